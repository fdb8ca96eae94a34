/*
 * Binds a nine-view layout that has no variables or expressions. mapBindings collects the views
 * into an array indexed by sViewsWithIds, and the private constructor hands them to ItemBinding in
 * fixed positions. The dirty-flag methods only record whether a rebind is pending: markAllDirty
 * sets the flag and asks the framework to rebind, and executeBindings clears it without touching
 * any view.
 */
package app.ui.binding;

import app.resources.ResourceIds;

public class FeedBindingImpl extends ItemBinding {

  /**
   * Maps each child view ID to its slot in the bindings array. Slot 0 is left out of the map
   * because it is reserved for the root view.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.headerContainer, 1);
        sViewsWithIds.put(ResourceIds.headerIcon, 2);
        sViewsWithIds.put(ResourceIds.titleText, 3);
        sViewsWithIds.put(ResourceIds.contentContainer, 4);
        sViewsWithIds.put(ResourceIds.mainImage, 5);
        sViewsWithIds.put(ResourceIds.subtitleText, 6);
        sViewsWithIds.put(ResourceIds.divider, 7);
        sViewsWithIds.put(ResourceIds.itemList, 8);
    }

  /**
   * Starts non-zero, so the binding counts as pending even before the constructor's markAllDirty
   * runs. A value of 0 means bound, and 0x1 means a full rebind is due.
   */
  private long mDirtyFlags = -1L;
    public FeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The array size must exceed the highest slot in sViewsWithIds. Slots run from 1 to 8,
        // plus slot 0, which gives 9.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }  private FeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Each cast reads the slot assigned in sViewsWithIds, for example bindings[3] for the
        // titleText ID and bindings[8] for itemList. The super constructor's parameter order
        // decides which field receives each view, and a view of the wrong type fails here with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            );
        // Clears the tag on the view in slot 0 once mapping is done, so the tag used to locate it
        // does not stay on the view.
        this.headerLayout.setTag(null);
        // Stores this binding on the root view so that the binding can later be retrieved from
        // that view.
        setRootTag(root);
        markAllDirty();
    }

    /**
     * The flag is written under the lock, and requestRebind is called outside it; requestRebind
     * schedules executeBindings on the library's own timing.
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
   * There is nothing to bind, so running the bindings only resets the flag. hasPendingBindings
   * then returns false until the next markAllDirty.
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
