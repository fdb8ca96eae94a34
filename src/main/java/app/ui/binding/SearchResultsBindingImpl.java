/*
 * Binds a nine-view list layout to FeedBinding with no variables. mapBindings builds the view
 * array, slots 1 to 8 from sViewsWithIds and slot 0 for the root. The constructor hands the views
 * to FeedBinding by position. A synchronized dirty flag, raised on construction and by
 * invalidateAll, reports a pending rebind until executeBindings clears it.
 */
package app.ui.binding;

import app.resources.ResourceIds;

public class SearchResultsBindingImpl extends FeedBinding {

  /**
   * Eight child IDs map to slots 1 to 8; the constructor reads exactly these slots plus slot 0.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.headerContainer, 1);
        sViewsWithIds.put(ResourceIds.headerIcon, 2);
        sViewsWithIds.put(ResourceIds.titleText, 3);
        sViewsWithIds.put(ResourceIds.divider, 4);
        sViewsWithIds.put(ResourceIds.itemList, 5);
        sViewsWithIds.put(ResourceIds.contentContainer, 6);
        sViewsWithIds.put(ResourceIds.mainImage, 7);
        sViewsWithIds.put(ResourceIds.subtitleText, 8);
    }

  /**
   * Non-zero from the start, so a pending rebind is reported before the constructor finishes.
   */
  private long mDirtyFlags = -1L;
    public SearchResultsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Nine slots: the root at 0 and the mapped IDs at 1 to 8.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }  private SearchResultsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // FeedBinding's parameter order decides the fields: mainImage (slot 7) becomes backButton,
        // headerIcon (2) becomes closeButton, headerContainer (1) becomes toolbarLayout,
        // contentContainer (6) becomes contentLayout, and the root (0) becomes rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[4]
            );
        // rootLayout is the root from slot 0, so this removes the tag that marked it during
        // mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Raises the flag under the lock, then requests a rebind outside the lock.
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
