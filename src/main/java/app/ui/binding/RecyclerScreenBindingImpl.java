/*
 * Concrete binding for the recycler screen: it maps the inflated tree into a seven-slot array,
 * passes slots 1 to 6 to the base view fields and keeps slot 0, the root, in its own
 * RelativeLayout field. With no variables, its only state is a dirty flag that markDirty sets and
 * executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class RecyclerScreenBindingImpl extends RecyclerScreenBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(ResourceIds.listContainer, 1);
    VIEW_IDS.put(ResourceIds.screenTitleText, 2);
    VIEW_IDS.put(ResourceIds.actionText, 3);
    VIEW_IDS.put(ResourceIds.recyclerView, 4);
    VIEW_IDS.put(ResourceIds.footerText, 5);
    VIEW_IDS.put(ResourceIds.screenSubtitleText, 6);
  }

  /**
   * The root must be a RelativeLayout, or the cast in the constructor throws ClassCastException.
   */
  private final RelativeLayout rootLayout;

  private long dirtyFlags= -1L;

  public RecyclerScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, VIEW_IDS));
  }

  private RecyclerScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[3], (RecyclerView) bindings[4], (LinearLayout) bindings[1], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[2]);
    this.rootLayout = (RelativeLayout) bindings[0];
    // The root's tag is cleared before setRootTag stores this binding as the root's tag.
    this.rootLayout.setTag(null);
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
    // Reports success for any id and ignores the value; nothing is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
