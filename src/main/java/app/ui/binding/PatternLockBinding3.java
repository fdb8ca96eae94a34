/*
 * Binds the pattern-lock layout through the data-binding runtime. A static table gives each tagged
 * view an index, and mapBindings fills an array of 8 slots: the root at 0 plus seven ids. The
 * constructor then casts those slots into the arguments BasePatternLockBinding expects. With no
 * variables or observable fields, the only state is a dirty flag that markAllDirty sets and
 * executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView;

import app.resources.ResourceIds;

public class PatternLockBinding3 extends BasePatternLockBinding {

    /**
     * Indices start at 1 because slot 0 holds the root, which is why mapBindings is asked for 8
     * slots.
     */
    private static final SparseIntArray sViewsWithIds;
    // Maps view ids to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.topPanel, 1);
        sViewsWithIds.put(ResourceIds.iconView, 2);
        sViewsWithIds.put(ResourceIds.separatorView, 3);
        sViewsWithIds.put(ResourceIds.promptText, 4);
        sViewsWithIds.put(ResourceIds.bottomPanel, 5);
        sViewsWithIds.put(ResourceIds.patternLockView, 6);
        sViewsWithIds.put(ResourceIds.headingText, 7);
    }

    /**
     * Starts non-zero so that pending work is reported before the first markAllDirty. It holds 1
     * until executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
    public PatternLockBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private PatternLockBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the base constructor's parameter order. Slot 0 is the root, cast to
        // ConstraintLayout, and slot 6 is the library's PatternLockView.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[4]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[1]
            , (View) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (PatternLockView) bindings[6]
            );
        // Clears the plain tag of the inherited buttonLayout view before setRootTag links the root
        // to this binding.
        this.buttonLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        // The lock keeps this write consistent with the read in hasPendingBindings.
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
        synchronized(this) {
            // Resetting the flag is all it does, since no view takes a bound value.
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
        // No observable fields are registered, so no change is ever reported.
        return false;
    }
}
