/*
 * Binds the toolbar layout through ToolbarBinding with no variables. mapBindings fills an
 * eight-slot array, slots 1 to 7 from sViewsWithIds and slot 0 for the root. The constructor
 * passes those views up in the order ToolbarBinding expects. A single dirty flag, set by
 * markAllDirty and cleared by executeBindings, is the only state.
 */
package app.ui.binding;

import app.resources.ResourceIds;

public class HeaderBindingImpl extends ToolbarBinding {

  /**
   * Seven child IDs map to slots 1 to 7; the root takes slot 0, which is not in this map.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.headerContainer, 1);
        sViewsWithIds.put(ResourceIds.headerIcon, 2);
        sViewsWithIds.put(ResourceIds.headerTitle, 3);
        sViewsWithIds.put(ResourceIds.toolbarLogo, 4);
        sViewsWithIds.put(ResourceIds.divider, 5);
        sViewsWithIds.put(ResourceIds.toolbarList, 6);
        sViewsWithIds.put(ResourceIds.frameContainer, 7);
    }

  /**
   * Initialised to -1 so that hasPendingBindings already reports true while the object is still
   * being constructed.
   */
  private long mDirtyFlags = -1L;
    public HeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The size 8 covers slots 0 to 7; lowering it below the highest mapped slot would make
        // mapBindings index past the array.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }  private HeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // ToolbarBinding receives bindings[1] (headerContainer) as rootLayout and bindings[0], the
        // root, as toolbarLayout. toolbarLogo goes to logoImage, headerIcon to menuImage, and
        // frameContainer to containerFrame.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[5]
            );
        // toolbarLayout is slot 0, the root, so this clears the root's mapping tag before
        // setRootTag stores the binding on it.
        this.toolbarLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Sets a full-rebind flag and schedules a rebind; the constructor and invalidateAll both call
     * it.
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
  /**
   * Only resets the flag, because this binding updates no views.
   */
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
