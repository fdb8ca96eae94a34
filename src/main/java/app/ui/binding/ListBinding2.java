/*
 * Fills ListBaseBinding2 from an inflated tree, with eight ids in slots 1 to 8 and the root in
 * slot 0. It then tags the root with this binding and schedules one rebind, which only clears the
 * dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class ListBinding2 extends ListBaseBinding2 {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      sViewsWithIds.put(ResourceIds.headerLayout, 1);
      sViewsWithIds.put(ResourceIds.backImage, 2);
      sViewsWithIds.put(ResourceIds.listTitleText, 3);
      sViewsWithIds.put(ResourceIds.dividerView, 4);
      sViewsWithIds.put(ResourceIds.itemList, 5);
      sViewsWithIds.put(ResourceIds.topLayout, 6);
      sViewsWithIds.put(ResourceIds.iconImage, 7);
      sViewsWithIds.put(ResourceIds.countText, 8);
  }

  public ListBinding2(DataBindingComponent bindingComponent, View root) {
    // A mapped id absent from the tree leaves its slot, and so its field, null; no error is raised
    // here.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  private ListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bottomCard is the view with the headerLayout id, topCard the topLayout one, actionImage the
    // backImage one and titleText the listTitleText one. footerLayout is the root.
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
    this.footerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll and executeBindings use, so it sees
    // the value last written by either.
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
