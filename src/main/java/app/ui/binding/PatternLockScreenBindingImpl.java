/*
 * Concrete binding for PatternLockItemBinding. It finds the layout's views by id into a 9-slot
 * array, passes them to the superclass in its parameter order and keeps one dirty-flag word for
 * rebind state. With no bound variables, a rebind only resets that word.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView;

public class PatternLockScreenBindingImpl extends PatternLockItemBinding  {

    /**
     * Gives each view id a slot from 1 to 8. Slot 0 has no entry and is filled by the library from
     * the tagged root layout.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ResourceIds.z4, 1);
        viewIdMap.put(ResourceIds.s3, 2);
        viewIdMap.put(ResourceIds.B4, 3);
        viewIdMap.put(ResourceIds.V1, 4);
        viewIdMap.put(ResourceIds.kb, 5);
        viewIdMap.put(ResourceIds.t4, 6);
        viewIdMap.put(ResourceIds.R5, 7);
        viewIdMap.put(ResourceIds.P1, 8);
    }

    public PatternLockScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 9 slots. For example, ResourceIds.z4 maps to slot 1, which becomes
        // secondRow, while slot 6 becomes firstRow.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewIdMap));
     }
    private PatternLockScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[4]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[1]
            , (View) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (PatternLockView) bindings[7]
            , (TextView) bindings[5]
            );
        // rootLayout is bindings[0]; its tag is cleared after lookup, before root is tied to this
        // binding and the first pass is scheduled.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value marks a pending rebind. The lock guards the flag on every access.
            mDirtyFlags = 0x1L;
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
            // Only resets the flag; no variables exist to write into the views.
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs first, then the constructor's invalidateAll replaces this value with 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id and ignores the value, since the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }
}
