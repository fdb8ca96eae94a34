/*
 * Binds the editor content layout through the data-binding runtime. A static id-to-index table
 * tells mapBindings where to put each tagged view, and the constructor casts the resulting array
 * into the typed fields of EditorBaseBinding. No variables or observable fields are declared, so
 * the dirty flag only tracks the rebind requested from the constructor, which executeBindings
 * clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class EditorContentBinding extends EditorBaseBinding {

    /**
     * Slot 0 of the bindings array is kept for the root, so the nine ids take slots 1 to 9 and
     * mapBindings needs an array of 10.
     */
    private static final SparseIntArray sViewsWithIds;
    // Maps view ids to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.contentLayout, 1);
        sViewsWithIds.put(ResourceIds.iconView, 2);
        sViewsWithIds.put(ResourceIds.labelEnd, 3);
        sViewsWithIds.put(ResourceIds.dividerView, 4);
        sViewsWithIds.put(ResourceIds.labelStart, 5);
        sViewsWithIds.put(ResourceIds.panelLayout, 6);
        sViewsWithIds.put(ResourceIds.inputField, 7);
        sViewsWithIds.put(ResourceIds.rowLayout, 8);
        sViewsWithIds.put(ResourceIds.titleText, 9);
    }

    /**
     * Starts non-zero so that hasPendingBindings reports work even before markAllDirty runs.
     * markAllDirty sets it to 1 and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
    public EditorContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private EditorContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must follow EditorBaseBinding's parameter order. For example, titleLabel takes
        // slot 9, which holds the view with id titleText, and footerLayout takes slot 0, which is
        // the root itself.
        super(bindingComponent, root, 0
            , (TextView) bindings[9]
            , (ConstraintLayout) bindings[1]
            , (EditText) bindings[7]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[8]
            , (ConstraintLayout) bindings[0]
            , (RelativeLayout) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (View) bindings[4]
            );
        // Clears the root's plain tag once mapping is done, and setRootTag then links the root
        // view back to this binding.
        this.footerLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        // The lock keeps this write and the read in hasPendingBindings consistent across threads.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Asks the runtime to schedule a rebind, which ends in executeBindings.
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
        // Clearing the flag is the whole job, because no view receives a bound value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        markAllDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, no observable change can arrive, so false is
        // returned.
        return false;
    }
}
