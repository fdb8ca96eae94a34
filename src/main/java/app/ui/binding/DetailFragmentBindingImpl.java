/*
 * Builds the detail screen's binding from an inflated root view. A static table maps each view id
 * to a slot number, ViewDataBinding.mapBindings fills an eighteen-slot array from the view tree,
 * and the private constructor casts each slot into the matching superclass field. No data
 * variables are bound, so the only state is dirtyFlags: markDirty sets it, executeBindings clears
 * it and hasPendingBindings reads it, each under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class DetailFragmentBindingImpl extends DetailFragmentBinding {
    /**
     * Slot 0 is not listed here; it holds the layout root, which the constructor passes as
     * detailLayout.
     */
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    /** Nonzero while bindings are pending. */
    private long dirtyFlags = -1;

    // View ids mapped to their index in the bindings array
    static {
        viewIdIndexes.put(ResourceIds.toolbar_layout, 1);
        viewIdIndexes.put(ResourceIds.toolbar_image, 2);
        viewIdIndexes.put(ResourceIds.toolbar_title, 3);
        viewIdIndexes.put(ResourceIds.badge_image, 4);
        viewIdIndexes.put(ResourceIds.bottom_layout, 5);
        viewIdIndexes.put(ResourceIds.menu_image, 6);
        viewIdIndexes.put(ResourceIds.subtitle_text, 7);
        // Example: the view with id detail_arrow_image lands in slot 8, and bindings[8] is the
        // seventh view argument to the superclass, which becomes arrowImage; toolbar_image in slot
        // 2 is the eighth argument and becomes shareImage.
        viewIdIndexes.put(ResourceIds.detail_arrow_image, 8);
        viewIdIndexes.put(ResourceIds.thumbnail_image, 9);
        viewIdIndexes.put(ResourceIds.favorite_image, 10);
        viewIdIndexes.put(ResourceIds.barrier, 11);
        viewIdIndexes.put(ResourceIds.divider, 12);
        viewIdIndexes.put(ResourceIds.detail_item_list, 13);
        viewIdIndexes.put(ResourceIds.top_layout, 14);
        viewIdIndexes.put(ResourceIds.avatar_image, 15);
        viewIdIndexes.put(ResourceIds.title_text, 16);
        viewIdIndexes.put(ResourceIds.container_frame, 17);
    }

    public DetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 18 must be one more than the highest slot in viewIdIndexes (17); a new
        // slot number above that needs this size raised too.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, viewIdIndexes));
    }

    private DetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[17]
            , (Barrier) bindings[11]
            , (ConstraintLayout) bindings[14]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[15]
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[9]
            , (ConstraintLayout) bindings[5]
            , (RecyclerView) bindings[13]
            , (ImageView) bindings[10]
            , (ImageView) bindings[6]
            , (TextView) bindings[16]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (View) bindings[12]
            );
        // detailLayout is slot 0, the layout root, and its tag is cleared once mapping has read
        // it.
        this.detailLayout.setTag(null);
        // Records this binding on the root view, then marks it dirty so requestRebind schedules a
        // first executeBindings pass.
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so executing bindings only clears the pending
            // state. The lock orders this write with the write in markDirty and the read in
            // hasPendingBindings.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction (dirtyFlags starts at -1) or after any markDirty call, until
            // the next executeBindings resets the flags to 0.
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
        // The flag is set before the rebind is requested, so the pass that runs finds work
        // pending; the lock is already released at this point.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing the value, so every variable is reported as
        // accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given an observable field count of 0, so no field is observed and no
        // change ever asks for a rebind.
        return false;
    }
}
