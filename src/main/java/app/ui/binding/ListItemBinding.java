/*
 * Data binding for the list item layout behind BaseListItemBinding. mapBindings collects seven
 * slots: slot 0 is the root ConstraintLayout, and slots 1 to 6 are the views whose IDs sIdsMap
 * lists. The private constructor passes these to the base fields. No variables are bound, so
 * executeBindings just clears dirtyFlags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import app.resources.ResourceIds;

public class ListItemBinding extends BaseListItemBinding {
    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true until the first
     * executeBindings. invalidateAll sets it to 1, and executeBindings resets it to 0.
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
        // Maps each view ID to its slot in the bindings array. Slot 0 is not listed; it holds the
        // root.
        sIdsMap.put(ResourceIds.contentLayout, 1);
        sIdsMap.put(ResourceIds.starIcon, 2);
        sIdsMap.put(ResourceIds.listTitleText, 3);
        sIdsMap.put(ResourceIds.dividerBottom, 4);
        sIdsMap.put(ResourceIds.listRecycler, 5);
        sIdsMap.put(ResourceIds.listImage, 6);
    }

    public ListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root_) {
            this(bindingComponent, root_, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root_, 7, null, sIdsMap));
    }
    private ListItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // Slot order differs from parameter order. navLayout gets slot 1 (contentLayout), navIcon
        // slot 2 (starIcon), bottomLayout the root in slot 0, imageIcon slot 6 (listImage),
        // listView slot 5, titleView slot 3 and dividerView slot 4.
        super(bindingComponent, root_, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        // initialize components
        bottomLayout.setTag(null);
        setRootTag(root_);
        // Marks everything dirty and requests a rebind, so executeBindings runs once after
        // construction.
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
