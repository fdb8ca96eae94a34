/*
 * Concrete binding for the list screen: its constructor maps the inflated tree into an eight-slot
 * array and hands each slot to a base field. It has no variables or observed fields, so its only
 * state is the dirty flag, which markDirty sets and executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class ListScreenBindingImpl extends ListScreenBinding {
  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is not listed; it holds the root,
   * which the constructor casts to contentLayout.
   */
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(ResourceIds.headerLayout, 1);
    VIEW_IDS.put(ResourceIds.iconEnd, 2);
    VIEW_IDS.put(ResourceIds.captionText, 3);
    VIEW_IDS.put(ResourceIds.dividerView, 4);
    VIEW_IDS.put(ResourceIds.recyclerList, 5);
    VIEW_IDS.put(ResourceIds.listIcon, 6);
    VIEW_IDS.put(ResourceIds.frameContainer, 7);
  }

  /**
   * Starts at -1, with all bits set, so a new binding reports pending bindings until its first
   * executeBindings runs.
   */
  private long dirtyFlags= -1L;

  public ListScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eight slots: the seven mapped ids plus the root in slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, VIEW_IDS));
  }

  private ListScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0], (FrameLayout) bindings[7], (ImageView) bindings[6], (RecyclerView) bindings[5], (TextView) bindings[3], (View) bindings[4]);
    this.contentLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  public void markDirty() {
    synchronized(this) {
      dirtyFlags = 0x1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    markDirty();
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
