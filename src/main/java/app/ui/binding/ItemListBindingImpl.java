/*
 * A concrete binding for the list layout. mapBindings collects views under rootView into a
 * seven-slot array, and the private constructor hands them to ItemListBinding by slot. The
 * dirty-flag methods report and clear a single pending rebind; with no variables bound,
 * executeBindings only clears the flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class ItemListBindingImpl extends ItemListBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
     * which the constructor casts to RelativeLayout, so the root has no entry here.
     */
    private static final SparseIntArray viewIdsByTag;
    static {
        viewIdsByTag = new SparseIntArray();
        viewIdsByTag.put(ResourceIds.listActionPanel, 1);
        viewIdsByTag.put(ResourceIds.listFooterText, 2);
        viewIdsByTag.put(ResourceIds.listTitleText, 3);
        viewIdsByTag.put(ResourceIds.listRecycler, 4);
        viewIdsByTag.put(ResourceIds.listTimeText, 5);
        viewIdsByTag.put(ResourceIds.listSubtitleText, 6);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starts at -1 so every bit reads as dirty. invalidateAll narrows it to 1, and executeBindings
     * clears it to 0.
     */
    private long dirtyFlags = -1L;

    public ItemListBindingImpl(DataBindingComponent component, View rootView) {
        this(component, rootView, mapBindings(component, rootView, 7, null, viewIdsByTag));
    }

    private ItemListBindingImpl(DataBindingComponent component, View rootView,
            Object[] boundComponents) {
        super(component, rootView, 0, (TextView) boundComponents[3], (RecyclerView) boundComponents[4],
                (LinearLayout) boundComponents[1], (TextView) boundComponents[6],
                (TextView) boundComponents[5], (TextView) boundComponents[2]);
        this.rootLayout = (RelativeLayout) boundComponents[0];
        // Clears the root's tag before setRootTag stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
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
