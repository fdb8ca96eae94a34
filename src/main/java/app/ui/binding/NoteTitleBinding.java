/*
 * Data binding for a dialog layout with one edit field and three text views, built on
 * EditorDialogBinding. The public constructor maps the views into a five-slot array through
 * sIdsMap, keeps slot 0 as the root RelativeLayout and passes the rest upward. There are no
 * variables or observed fields, so a rebind only resets dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import app.resources.ResourceIds;

public class NoteTitleBinding extends EditorDialogBinding {
    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true until the first
     * executeBindings. invalidateAll sets it to 1, and executeBindings sets it back to 0.
     */
    private long dirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        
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

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    private static final SparseIntArray sIdsMap;
    static {
        sIdsMap = new SparseIntArray();
        // Slots 1 to 4 come from these IDs. Slot 0 is not listed; the constructor casts it to the
        // root RelativeLayout.
        sIdsMap.put(ResourceIds.dialogTitle, 1);
        sIdsMap.put(ResourceIds.noteTitleEdit, 2);
        sIdsMap.put(ResourceIds.dialogSubtitle, 3);
        sIdsMap.put(ResourceIds.noteTitleAction, 4);
    }

    // views
    private final RelativeLayout mainLayout;

    public NoteTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root_) {
            this(bindingComponent, root_, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root_, 5, null, sIdsMap));
    }
    private NoteTitleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Slot 2, the noteTitleEdit view, goes first as the EditText; slots 1, 3 and 4 follow as
        // the three TextViews.
        super(bindingComponent, root_, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // initialize components
        mainLayout = (RelativeLayout) bindings[0];
        mainLayout.setTag(null);
        setRootTag(root_);
        // Marks all bindings dirty and asks for a rebind, so the layout goes through
        // executeBindings once after construction.
        invalidateAll();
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
