/*
 * Binds the pager layout to PagerBinding with no variables. mapBindings gathers nine views, slots
 * 1 to 8 from sViewsWithIds and slot 0 for the root. The constructor casts each view and passes
 * them up in PagerBinding's parameter order. Pending-rebind state is a single long flag, guarded
 * by synchronized blocks and cleared when executeBindings runs.
 */
package app.ui.binding;

import androidx.viewpager.widget.ViewPager;

import app.resources.ResourceIds;

public class PagerBindingImpl extends PagerBinding {

  /**
   * Slot numbers chosen here must match the bindings[] indexes read by the private constructor
   * below.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.headerContainer, 1);
        sViewsWithIds.put(ResourceIds.headerIcon, 2);
        sViewsWithIds.put(ResourceIds.headerTitle, 3);
        sViewsWithIds.put(ResourceIds.headerDivider, 4);
        sViewsWithIds.put(ResourceIds.navLayout, 5);
        sViewsWithIds.put(ResourceIds.pagerList, 6);
        sViewsWithIds.put(ResourceIds.viewPager, 7);
        sViewsWithIds.put(ResourceIds.frameContainer, 8);
    }

  /**
   * Non-zero on creation, so hasPendingBindings is true until the first executeBindings.
   */
  private long mDirtyFlags = -1L;
    public PagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Nine slots: the root at 0 plus the eight mapped IDs at 1 to 8.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }  private PagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The root in slot 0 is passed third, so it lands in contentLayout, while headerContainer
        // in slot 1 becomes rootLayout. The ViewPager in slot 7 is cast to the androidx ViewPager
        // type.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (ViewPager) bindings[7]
            );
        // contentLayout holds the root from slot 0, so this clears the root's mapping tag.
        this.contentLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Runs from the constructor and from invalidateAll; the flag write is synchronized, the rebind
     * request is not.
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

  @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
  @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

  @Override
  public void invalidateAll() {
    markAllDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
