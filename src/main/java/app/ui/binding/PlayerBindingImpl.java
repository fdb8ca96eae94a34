/*
 * Binds an eighteen-view layout to HeaderBinding with no variables. mapBindings fills slots 1 to
 * 17 from sViewsWithIds and slot 0 with the root, and the constructor passes them up in
 * HeaderBinding's parameter order. A synchronized dirty flag, set on construction and on
 * invalidateAll, tells the framework a rebind is pending. executeBindings only clears that flag.
 */
package app.ui.binding;

import app.resources.ResourceIds;

public class PlayerBindingImpl extends HeaderBinding {

  /**
   * Seventeen IDs map to slots 1 to 17, one slot per child the constructor reads.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.headerContainer, 1);
        sViewsWithIds.put(ResourceIds.headerIcon, 2);
        sViewsWithIds.put(ResourceIds.headerTitle, 3);
        sViewsWithIds.put(ResourceIds.actionIcon, 4);
        sViewsWithIds.put(ResourceIds.footerLayout, 5);
        sViewsWithIds.put(ResourceIds.shareImage, 6);
        sViewsWithIds.put(ResourceIds.secondaryText, 7);
        sViewsWithIds.put(ResourceIds.iconImage, 8);
        sViewsWithIds.put(ResourceIds.thumbnailImage, 9);
        sViewsWithIds.put(ResourceIds.closeImage, 10);
        sViewsWithIds.put(ResourceIds.barrier, 11);
        sViewsWithIds.put(ResourceIds.headerDivider, 12);
        sViewsWithIds.put(ResourceIds.listView, 13);
        sViewsWithIds.put(ResourceIds.contentContainer, 14);
        sViewsWithIds.put(ResourceIds.mainImage, 15);
        sViewsWithIds.put(ResourceIds.subtitleText, 16);
        sViewsWithIds.put(ResourceIds.overlayFrame, 17);
    }

  /**
   * Set to -1 before the constructor body, then replaced by 0x1 through markAllDirty.
   */
  private long mDirtyFlags = -1L;
    public PlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 18 slots cover index 0 for the root plus the 17 mapped IDs.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }  private PlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Positions decide the fields. overlayFrame (slot 17) becomes frameContainer,
        // contentContainer (14) becomes headerLayout, headerContainer (1) becomes bodyLayout, and
        // the root (0) becomes statusLayout. The subtitleText ID's view (16) is stored in
        // titleText, secondaryText (7) in subtitleText, and headerTitle (3) in captionText.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[17]
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[12]
            );
        // statusLayout received slot 0, the root, so this clears the root's mapping tag.
        this.statusLayout.setTag(null);
        // Attaches this binding to the root so it can be fetched from the view later.
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Marks everything dirty and queues executeBindings through requestRebind.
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
   * Resets the flag only; no view is written.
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
