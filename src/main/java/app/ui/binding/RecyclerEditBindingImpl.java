/*
 * Fills a RecyclerEditBinding from a view tree. mapBindings gathers eight slots using viewIdMap,
 * and the private constructor casts each slot into the parent's fields and keeps slot 0 as the
 * root RelativeLayout. There are no variables or observed fields, so the rebind cycle only sets
 * dirtyFlags to 0x1 in invalidateAll and clears it in executeBindings.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class RecyclerEditBindingImpl extends RecyclerEditBinding {

    /**
     * Seven ids take slots 1 to 7; slot 0 is the root, so the array size is 8.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        viewIdMap.put(ResourceIds.headerTitle, 1);
        viewIdMap.put(ResourceIds.listTextInput, 2);
        viewIdMap.put(ResourceIds.entryList, 3);
        viewIdMap.put(ResourceIds.headerSubtitle, 4);
        viewIdMap.put(ResourceIds.tagFlexbox, 5);
        viewIdMap.put(ResourceIds.footerLabel, 6);
        viewIdMap.put(ResourceIds.hintLabel, 7);
    }

    private final android.widget.RelativeLayout rootLayout;

    /**
     * Replaced by 0x1 during construction through invalidateAll.
     */
    private long dirtyFlags = -1;

    public RecyclerEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIdMap));
    }
    private RecyclerEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, listTextInput at 2 becomes editText, entryList at 3 becomes itemList,
        // tagFlexbox at 5 becomes flexTags and hintLabel at 7 becomes hintText.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (com.google.android.flexbox.FlexboxLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );

        this.rootLayout = (android.widget.RelativeLayout) bindings[0];

        // Clears the root's layout tag before setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1;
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
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variable id and keeps nothing, because this layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this returns false.
        return false;
    }
}
