/*
 * Creates the filter dialog binding. mapBindings walks the root view and fills a twelve-slot array
 * using the id-to-slot table, then the private constructor casts each slot to the type its
 * superclass parameter expects. With no variables or observed fields, the binding's lifecycle
 * reduces to one dirty flag: it is set at construction and by invalidateAll, and cleared by
 * executeBindings.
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

public class FilterDialogBindingImpl extends FilterDialogBinding {
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    /** Nonzero while bindings are pending. */
    private long dirtyFlags = -1;

    // View ids mapped to their index in the bindings array
    static {
        viewIdIndexes.put(ResourceIds.toolbar_layout, 1);
        viewIdIndexes.put(ResourceIds.toolbar_image, 2);
        viewIdIndexes.put(ResourceIds.toolbar_title, 3);
        // Example: divider fills slot 4, and bindings[4] is the last constructor argument, so the
        // divider view is stored in the field named barrier; toolbar_image in slot 2 becomes
        // closeImage.
        viewIdIndexes.put(ResourceIds.divider, 4);
        viewIdIndexes.put(ResourceIds.body_layout, 5);
        viewIdIndexes.put(ResourceIds.footer_relative_layout, 6);
        viewIdIndexes.put(ResourceIds.sort_spinner, 7);
        viewIdIndexes.put(ResourceIds.header_layout, 8);
        viewIdIndexes.put(ResourceIds.search_edit, 9);
        viewIdIndexes.put(ResourceIds.chips_layout, 10);
        viewIdIndexes.put(ResourceIds.apply_text, 11);
    }

    public FilterDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 slots cover the root in slot 0 plus table slots 1 through 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, viewIdIndexes));
    }

    private FilterDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[11]
            , (ConstraintLayout) bindings[1]
            , (EditText) bindings[9]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[10]
            , (ConstraintLayout) bindings[0]
            , (Spinner) bindings[7]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[8]
            , (RelativeLayout) bindings[6]
            , (TextView) bindings[3]
            , (View) bindings[4]
            );
        // footerLayout is bindings[0], the root ConstraintLayout; its tag is cleared after the
        // views are mapped.
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding pending so a first binding pass is scheduled.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flag; there is nothing to write into the views.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Requests the rebind after the flag is set and the lock is released.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change never triggers a rebind.
        return false;
    }
}
