/*
 * Data binding for a layout whose views are found once by ID and handed to the RecyclerBindingBase
 * constructor. The public constructor calls ViewDataBinding.mapBindings with the sViewIds table to
 * fill an array indexed by the table's numbers. The private constructor then casts each slot to
 * its view type. Binding state is one dirty flag: markDirty sets it and requests a rebind,
 * executeBindings clears it and hasPendingBindings reports it, and no variable or observable field
 * sets it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

public class ContentBindingImpl extends RecyclerBindingBase  {

    /**
     * Starts at -1, so hasPendingBindings is true before the first executeBindings; any nonzero
     * value means pending.
     */
    private long dirtyFlags = -1;
    
    // Maps view IDs to their index in the bound views array.
    private static final SparseIntArray sViewIds;
    
    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(ResourceIds.main_panel, 1);
        sViewIds.put(ResourceIds.close_image, 2);
        sViewIds.put(ResourceIds.content_title_text, 3);
        sViewIds.put(ResourceIds.divider_view, 4);
        sViewIds.put(ResourceIds.content_container, 5);
        sViewIds.put(ResourceIds.content_list, 6);
        sViewIds.put(ResourceIds.secondary_list, 7);
        sViewIds.put(ResourceIds.top_panel, 8);
        sViewIds.put(ResourceIds.icon_image, 9);
        sViewIds.put(ResourceIds.title_text, 10);
        sViewIds.put(ResourceIds.content_subtitle_text, 11);
        sViewIds.put(ResourceIds.content_background_image, 12);
    }

    public ContentBindingImpl(DataBindingComponent bindings, View root) {
        // The array size 13 must exceed the largest table index, 12, so adding a view needs both a
        // new table entry and a larger size.
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 13, null, sViewIds));
    }
    
    private ContentBindingImpl(DataBindingComponent bindings, View root, Object[] os) {
        // Slot 0 has no entry in the ID table; every other slot holds the view whose ID the table
        // maps to that index, e.g. content_list is 6 and arrives as the RecyclerView in os[6].
        super(bindings, root, 0, (ImageView) os[12], (ConstraintLayout) os[8], (ConstraintLayout) os[1], (ImageView) os[9], (ImageView) os[2], (ConstraintLayout) os[0], (RelativeLayout) os[5], (RecyclerView) os[6], (RecyclerView) os[7], (TextView) os[11], (TextView) os[10], (TextView) os[3], (View) os[4]);
        this.emptyLayout.setTag(null);
        this.setRootTag(root);
        // Sets the flag and requests a rebind, so a binding pass is scheduled from construction.
        this.markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
    
    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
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
