/*
 * Concrete binding for the list layout. A static table gives twenty-two resource IDs the indices 1
 * to 22, and mapBindings collects the views into a 23-slot array. The private constructor casts
 * each slot into the matching ListBinding field. Setup then clears the root-level panel's tag,
 * tags the root and marks the binding dirty to request a first rebind. Afterwards, state is one
 * dirty flag under the instance lock: markDirty sets it, executeBindings clears it, and no
 * variable or field change sets it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class ListBindingImpl extends ListBinding {
        
    /**
     * Starts at -1, so a binding is pending before the first executeBindings runs.
     */
    private long dirtyFlags = -1L;
    
    // Maps view IDs to their index in the bound views array.
    private static final SparseIntArray sViewIds;
    
    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(ResourceIds.main_panel, 1);
        sViewIds.put(ResourceIds.close_image, 2);
        sViewIds.put(ResourceIds.list_subtitle_text, 3);
        sViewIds.put(ResourceIds.toolbar_layout, 4);
        sViewIds.put(ResourceIds.logo_image, 5);
        sViewIds.put(ResourceIds.right_icon, 6);
        sViewIds.put(ResourceIds.info_panel, 7);
        sViewIds.put(ResourceIds.arrow_image, 8);
        sViewIds.put(ResourceIds.caption_text, 9);
        sViewIds.put(ResourceIds.thumbnail_image, 10);
        sViewIds.put(ResourceIds.barrier, 11);
        sViewIds.put(ResourceIds.divider_view, 12);
        sViewIds.put(ResourceIds.scroll_view, 13);
        sViewIds.put(ResourceIds.footer_layout, 14);
        sViewIds.put(ResourceIds.grid_view, 15);
        sViewIds.put(ResourceIds.badge_image, 16);
        sViewIds.put(ResourceIds.list_view, 17);
        sViewIds.put(ResourceIds.top_panel, 18);
        sViewIds.put(ResourceIds.left_icon, 19);
        sViewIds.put(ResourceIds.title_text, 20);
        sViewIds.put(ResourceIds.background_image, 21);
        sViewIds.put(ResourceIds.frame_container, 22);
    }

    public ListBindingImpl(DataBindingComponent bindings, View root) {
        // Size 23 is one more than the largest table index, 22; an ID given a higher index needs
        // this number raised.
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 23, null, sViewIds));
    }

    private ListBindingImpl(DataBindingComponent bindings, View root, Object[] os) {
        // Each cast reads the slot the table gave that ID: left_icon is 19, so os[19] becomes
        // iconLeft, and main_panel is 1, so os[1] becomes bottomPanel; a slot with no matching
        // view stays null.
        super(bindings, root, 0, (ImageView) os[21], (FrameLayout) os[22], (Barrier) os[11], (ConstraintLayout) os[18], (ConstraintLayout) os[1], (ImageView) os[10], (RecyclerView) os[17], (ConstraintLayout) os[7], (ImageView) os[16], (HorizontalScrollView) os[13], (RelativeLayout) os[14], (RecyclerView) os[15], (ImageView) os[19], (ImageView) os[6], (AppCompatImageView) os[5], (ImageView) os[2], (RelativeLayout) os[4], (ConstraintLayout) os[0], (ImageView) os[8], (TextView) os[20], (TextView) os[3], (TextView) os[9], (View) os[12]);
        // contentPanel is the slot-0 view; its tag is cleared after mapping, before the root is
        // tagged with this binding.
        this.contentPanel.setTag(null);
        this.setRootTag(root);
        this.markDirty();
    }
    
    @Override
    protected void executeBindings() {
        // Only clears the flag; no view values are written here.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }
    
    public void markDirty() {
        // The lock keeps this write ordered with the read in hasPendingBindings and the clear in
        // executeBindings.
        synchronized (this) {
            dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any ID and discards the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount 0), so this never asks for a
        // rebind.
        return false;
    }
}
