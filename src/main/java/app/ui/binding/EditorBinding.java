/*
 * Binds an inflated layout to EditorBaseBinding2, using nine ids mapped to slots 1 to 9 with the
 * root in slot 0. The constructor casts each slot into its field, tags the root and schedules one
 * rebind. executeBindings then only resets the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class EditorBinding extends EditorBaseBinding2 {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      // Slots 1 to 6 and slot 8 use the same ids as EditNoteBinding2's table. Slot 7 holds
      // suggestionList instead of resultList, and slot 9 (rightBar) is extra, which is why ten
      // slots are requested.
      sViewsWithIds.put(ResourceIds.contentBar, 1);
      sViewsWithIds.put(ResourceIds.backImage, 2);
      sViewsWithIds.put(ResourceIds.clearImage, 3);
      sViewsWithIds.put(ResourceIds.searchInput, 4);
      sViewsWithIds.put(ResourceIds.closeImage, 5);
      sViewsWithIds.put(ResourceIds.dividerView, 6);
      sViewsWithIds.put(ResourceIds.suggestionList, 7);
      sViewsWithIds.put(ResourceIds.leftBar, 8);
      sViewsWithIds.put(ResourceIds.rightBar, 9);
  }

  public EditorBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private EditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // micImage is the view with the backImage id, and bottomLayout is the root from slot 0. The
    // other fields come from ids of the same name.
    super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[6]
            );
    this.bottomLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    // requestRebind schedules executeBindings rather than running it now, so hasPendingBindings
    // reports true until that run clears the flag.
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

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
