/*
 * Binds a layout of 24 views into the fields declared by ContentBindingBase. mapBindings walks the
 * root view with the id table below to fill a 24-slot array. The private constructor casts each
 * slot and passes it in the base class's parameter order. A single dirty flag guarded by the
 * instance lock tracks whether a rebind is pending, and rebinding only clears it. No variables or
 * observable fields are bound.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class ProgressBinding extends ContentBindingBase  {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long dirtyFlags = -1L;

    public ProgressBinding(DataBindingComponent bindingComponent, View root) {
        // The 24 slots hold indices 0 to 23. The table uses 1 to 23, and slot 0 has no table
        // entry.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }

    private ProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Tracing one field: the table maps ResourceIds.barrier to 13, so bindings[13] is cast to
        // Barrier and becomes the barrier field. Slot numbers and argument positions don't line
        // up; ResourceIds.titleText is slot 12 but goes in as the fifth view argument. Any edit
        // must therefore be checked against both the table and the base constructor.
        super(bindingComponent, root, 0
            , (Barrier) bindings[13]
            , (RelativeLayout) bindings[15]
            , (RelativeLayout) bindings[18]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (ImageView) bindings[7]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[21]
            , (ConstraintLayout) bindings[0]
            , (ProgressBar) bindings[23]
            , (TextView) bindings[22]
            , (TextView) bindings[20]
            , (TextView) bindings[19]
            , (RelativeLayout) bindings[10]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[17]
            , (TextView) bindings[16]
            , (TextView) bindings[5]
            , (TextView) bindings[14]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (View) bindings[4]
            );
        // contentLayout comes from slot 0, and its tag is cleared here.
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty so the first rebind is requested.
        markDirty();
    }

    /**
     * Writes the flag under the lock; requestRebind runs after the lock is released.
     */
    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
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
        // Values must be unique and below 24. Reusing an id would replace its earlier slot.
        sViewsWithIds.put(ResourceIds.rootLayout, 1);
        sViewsWithIds.put(ResourceIds.actionImage, 2);
        sViewsWithIds.put(ResourceIds.dateText, 3);
        sViewsWithIds.put(ResourceIds.divider, 4);
        sViewsWithIds.put(ResourceIds.statusText, 5);
        sViewsWithIds.put(ResourceIds.listLayout, 6);
        sViewsWithIds.put(ResourceIds.iconImage, 7);
        sViewsWithIds.put(ResourceIds.extraText, 8);
        sViewsWithIds.put(ResourceIds.countText, 9);
        sViewsWithIds.put(ResourceIds.headerLayout, 10);
        sViewsWithIds.put(ResourceIds.subtitleText, 11);
        sViewsWithIds.put(ResourceIds.titleText, 12);
        sViewsWithIds.put(ResourceIds.barrier, 13);
        sViewsWithIds.put(ResourceIds.timeText, 14);
        sViewsWithIds.put(ResourceIds.topLayout, 15);
        sViewsWithIds.put(ResourceIds.detailText, 16);
        sViewsWithIds.put(ResourceIds.captionText, 17);
        sViewsWithIds.put(ResourceIds.bottomLayout, 18);
        sViewsWithIds.put(ResourceIds.hintText, 19);
        sViewsWithIds.put(ResourceIds.valueText, 20);
        sViewsWithIds.put(ResourceIds.footerLayout, 21);
        sViewsWithIds.put(ResourceIds.labelText, 22);
        sViewsWithIds.put(ResourceIds.progressBar, 23);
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
