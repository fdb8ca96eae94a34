/*
 * Data binding for a layout with an edit field found under passwordEdit, built on BaseFormBinding.
 * mapBindings fills five slots: slot 0 is the root RelativeLayout, and slots 1 to 4 are the IDs in
 * sIdsMap. The constructor hands those four slots to the base fields. No variables or observable
 * fields exist, so each rebind only clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import app.resources.ResourceIds;

public class PasswordFormBinding extends BaseFormBinding {
    /**
     * Starts at -1 so that a binding is pending before the first executeBindings. invalidateAll
     * sets it to 1, and executeBindings clears it.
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
        sIdsMap.put(ResourceIds.dialogTitle, 1);
        sIdsMap.put(ResourceIds.passwordEdit, 2);
        sIdsMap.put(ResourceIds.dialogSubtitle, 3);
        sIdsMap.put(ResourceIds.passwordAction, 4);
    }

    // views
    private final RelativeLayout mainLayout;

    public PasswordFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root_) {
            this(bindingComponent, root_, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root_, 5, null, sIdsMap));
    }
    private PasswordFormBinding(androidx.databinding.DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Maps slots to base fields: passwordEdit (slot 2) becomes titleInput, dialogTitle (slot
        // 1) titleText, dialogSubtitle (slot 3) subtitleText, and passwordAction (slot 4)
        // actionText.
        super(bindingComponent, root_, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // initialize components
        mainLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag once mapping is done, then setRootTag stores this binding on the
        // root view.
        mainLayout.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variable ID and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, so no field change schedules a rebind.
        return false;
    }
}
