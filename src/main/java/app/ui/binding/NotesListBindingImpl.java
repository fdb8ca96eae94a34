/*
 * Concrete binding for the notes list layout, built on ListBaseBinding. It finds the layout's
 * views by id into an 11-slot array and passes them in the superclass's constructor order. It
 * tracks rebind state in one dirty-flag word. With no bound variables, a rebind only resets that
 * flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class NotesListBindingImpl extends ListBaseBinding  {

    /**
     * Assigns each view id a slot from 1 to 10. Slot 0 has no entry and is filled by the library
     * from the tagged view.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ResourceIds.u0, 1);
        viewIdMap.put(ResourceIds.s3, 2);
        viewIdMap.put(ResourceIds.xb, 3);
        viewIdMap.put(ResourceIds.Hb, 4);
        viewIdMap.put(ResourceIds.N8, 5);
        viewIdMap.put(ResourceIds.t0, 6);
        viewIdMap.put(ResourceIds.w2, 7);
        viewIdMap.put(ResourceIds.hb, 8);
        viewIdMap.put(ResourceIds.q7, 9);
        viewIdMap.put(ResourceIds.a5, 10);
    }

    public NotesListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 11 slots under root. For example, the view with id ResourceIds.N8 goes
        // to slot 5 and is passed to the superclass as its RecyclerView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, viewIdMap));
     }
    private NotesListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[6]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[7]
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (FrameLayout) bindings[10]
            , (ImageView) bindings[9]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[8]
            , (TextView) bindings[3]
            , (View) bindings[4]
            );
        // Clears the tag once lookup is done. setRootTag then ties root to this binding, and
        // invalidateAll schedules the first binding pass.
        this.layoutMiddle.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value marks a rebind as pending. The lock guards every read and write
            // of the flag.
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
            // Only resets the flag; with no variables there is nothing to copy into the views.
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs before the constructor body, so its invalidateAll call replaces this
     * all-ones value with 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id is accepted and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observable fields, so no field change ever requests a rebind.
        return false;
    }
}
