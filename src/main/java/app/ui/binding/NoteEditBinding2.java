/*
 * Binds a layout that holds an EditText, a Spinner and several text, image and container views.
 * mapBindings fills a 14-slot array from the id table, and the private constructor casts slots 0
 * to 13 and passes them to FormBaseBinding. A single dirty flag under the instance lock tracks
 * pending rebinds. No variables or observable fields are bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class NoteEditBinding2 extends FormBaseBinding  {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long dirtyFlags = -1L;

    public NoteEditBinding2(DataBindingComponent bindingComponent, View root) {
        // The 14 slots cover indices 0 to 13, so adding a table entry above 13 requires a higher
        // slot count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    /**
     * Each cast must match the view type at that slot. For example, ResourceIds.noteEditSpinner
     * maps to 9, so bindings[9] is cast to Spinner. Slot 0 is absent from the table and is cast to
     * ConstraintLayout.
     */
    private NoteEditBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[13]
            , (ConstraintLayout) bindings[1]
            , (EditText) bindings[11]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[12]
            , (ConstraintLayout) bindings[0]
            , (Spinner) bindings[9]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[10]
            , (RelativeLayout) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (View) bindings[4]
            );
        // Clears the tag on the base class's buttonLayout view once the array is built.
        this.buttonLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty so the first rebind gets scheduled.
        markDirty();
    }

    /**
     * Writes the flag under the instance lock, then requests a rebind after releasing it.
     */
    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag; nothing else is bound.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    static {
        // Slot values must stay unique and below 14. A repeated id would overwrite its earlier
        // slot.
        sViewsWithIds.put(ResourceIds.rootLayout, 1);
        sViewsWithIds.put(ResourceIds.actionImage, 2);
        sViewsWithIds.put(ResourceIds.dateText, 3);
        sViewsWithIds.put(ResourceIds.divider, 4);
        sViewsWithIds.put(ResourceIds.noteEditRelativeLayout5, 5);
        sViewsWithIds.put(ResourceIds.noteEditTextView6, 6);
        sViewsWithIds.put(ResourceIds.noteEditTextView7, 7);
        sViewsWithIds.put(ResourceIds.noteEditRelativeLayout8, 8);
        sViewsWithIds.put(ResourceIds.noteEditSpinner, 9);
        sViewsWithIds.put(ResourceIds.noteEditRelativeLayout10, 10);
        sViewsWithIds.put(ResourceIds.noteEditEditText, 11);
        sViewsWithIds.put(ResourceIds.noteEditLinearLayout, 12);
        sViewsWithIds.put(ResourceIds.noteEditTextView13, 13);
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
