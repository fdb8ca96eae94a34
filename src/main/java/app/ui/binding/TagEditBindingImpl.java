/*
 * Fills a TagEditBinding from a view tree. mapBindings collects seven slots using viewIdMap, and
 * the private constructor casts them into the parent's fields and keeps slot 0 as the root
 * RelativeLayout. There are no variables or observed fields, so rebinding only sets dirtyFlags to
 * 0x1 and clears it to 0.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class TagEditBindingImpl extends TagEditBinding {

    /**
     * Six ids take slots 1 to 6; slot 0 is the root, so seven slots are requested.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        viewIdMap.put(ResourceIds.headerTitle, 1);
        viewIdMap.put(ResourceIds.textInput, 2);
        viewIdMap.put(ResourceIds.headerSubtitle, 3);
        viewIdMap.put(ResourceIds.tagFlexbox, 4);
        viewIdMap.put(ResourceIds.footerLabel, 5);
        viewIdMap.put(ResourceIds.hintLabel, 6);
    }

    private final android.widget.RelativeLayout rootLayout;

    /**
     * Overwritten with 0x1 by invalidateAll in the constructor.
     */
    private long dirtyFlags = -1;

    public TagEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }
    private TagEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, textInput at 2 becomes editText, tagFlexbox at 4 becomes flexTags,
        // hintLabel at 6 becomes hintText and footerLabel at 5 becomes footerText.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (com.google.android.flexbox.FlexboxLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );

        this.rootLayout = (android.widget.RelativeLayout) bindings[0];

        // Clears the root's layout tag; setRootTag then attaches this binding to the root.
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
            // True after invalidateAll until executeBindings clears the flag.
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
        // Returns true for every id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields are observed.
        return false;
    }
}
