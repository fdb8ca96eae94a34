/*
 * Wires the calendar layout into CalendarBaseBinding. A static id-to-slot table drives
 * mapBindings, and the private constructor casts the resulting array into the superclass fields.
 * The binding then marks itself dirty and requests one rebind. Rebinding only clears the dirty
 * flag, since the class stores no variables and observes no fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

import com.brilarix.notebook.easynotes.lock.notes.R;

public class CalendarBinding extends CalendarBaseBinding {
  /**
   * Id-to-slot table for mapBindings. Ids use slots 1 to 13. Slot 0 is the tagged root, which
   * becomes footerLayout.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      sViewsWithIds.put(ResourceIds.headerLayout, 1);
      sViewsWithIds.put(ResourceIds.backImage, 2);
      sViewsWithIds.put(ResourceIds.titleText, 3);
      sViewsWithIds.put(ResourceIds.lineView, 4);
      sViewsWithIds.put(ResourceIds.addImage, 5);
      sViewsWithIds.put(ResourceIds.monthText, 6);
      sViewsWithIds.put(ResourceIds.nextImage, 7);
      sViewsWithIds.put(ResourceIds.calendarLayout, 8);
      sViewsWithIds.put(ResourceIds.calendarView, 9);
      sViewsWithIds.put(ResourceIds.listLayout, 10);
      sViewsWithIds.put(ResourceIds.eventsList, 11);
      sViewsWithIds.put(ResourceIds.headerImage, 12);
      sViewsWithIds.put(R.id.eventsLayout, 13);
  }

  public CalendarBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings returns 14 slots. A table id that is not found under root leaves its slot null,
    // so the matching field is null and no error is raised.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }

  private CalendarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots follow the table, not the argument order: dateText is the view with the titleText id
    // (slot 3), and emptyView is the lineView one (slot 4). A view of another class under a mapped
    // id throws ClassCastException at its cast.
    super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[12]
            , (com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarLayout) bindings[8]
            , (com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[13]
            );
    // Clears the layout tag that mapBindings read to put the root in slot 0. setRootTag then tags
    // root with this binding, so the binding can be looked up from the view.
    this.footerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value means pending work; 1 is enough because executeBindings only resets it.
      mDirtyFlags = 1;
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

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts every variable id and keeps nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
