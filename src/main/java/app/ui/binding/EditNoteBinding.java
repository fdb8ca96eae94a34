/*
 * Binds a layout of ten views to LoginBinding: the root plus nine views looked up by id, one of
 * them an EditText. It binds no variables and observes no fields. The constructor walks the view
 * tree once through mapBindings, passes the results up, tags the root and requests a first rebind.
 * After that, the only state is a dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class EditNoteBinding extends LoginBinding {

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 holds the root, so the ids start
     * at 1.
     */
    private static final android.util.SparseIntArray viewIndexMap;

    private long dirtyFlags = -1L;

    static {
        viewIndexMap = new android.util.SparseIntArray();
        viewIndexMap.put(ResourceIds.headerLayout, 1);
        viewIndexMap.put(ResourceIds.iconImage, 2);
        viewIndexMap.put(ResourceIds.titleText, 3);
        viewIndexMap.put(ResourceIds.divider, 4);
        viewIndexMap.put(ResourceIds.detailText, 5);
        viewIndexMap.put(ResourceIds.editLayout, 6);
        viewIndexMap.put(ResourceIds.editText, 7);
        viewIndexMap.put(ResourceIds.footerBar, 8);
        viewIndexMap.put(ResourceIds.actionText, 9);
    }

    public EditNoteBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The size 10 is one more than the highest index in viewIndexMap (9), which leaves room
        // for the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewIndexMap));
    }

    private EditNoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[9], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (android.widget.EditText) bindings[7], (android.widget.ImageView) bindings[2], (android.widget.LinearLayout) bindings[8], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.RelativeLayout) bindings[6], (android.widget.TextView) bindings[5], (android.widget.TextView) bindings[3], (android.view.View) bindings[4]);
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the flag to 1 marks bindings as pending. hasPendingBindings reports true
            // until the requested rebind runs executeBindings and resets the flag to 0.
            this.dirtyFlags = 1;
        }
        this.requestRebind();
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
