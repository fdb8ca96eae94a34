/*
 * Fills a PatternLockCardBinding from a view tree: mapBindings gathers ten slots through
 * viewIdMap, and the private constructor casts them into the parent's fields, with slot 0, the
 * root, becoming contentLayout. No variables or observed fields exist, so rebinding only moves
 * dirtyFlags between 0x1 after invalidateAll and 0 after executeBindings.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class PatternLockCardBindingImpl extends PatternLockCardBinding {

    /**
     * Ids go to slots 1 to 9; slot 0 holds the root, giving the array size of 10.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        viewIdMap.put(ResourceIds.rightPanel, 1);
        viewIdMap.put(ResourceIds.iconImage, 2);
        viewIdMap.put(ResourceIds.patternDivider, 3);
        viewIdMap.put(ResourceIds.patternSubtitle, 4);
        viewIdMap.put(ResourceIds.patternDescription, 5);
        viewIdMap.put(ResourceIds.patternStatus, 6);
        viewIdMap.put(ResourceIds.leftPanel, 7);
        viewIdMap.put(ResourceIds.patternLockView, 8);
        viewIdMap.put(ResourceIds.patternTitle, 9);
    }

    /**
     * Set to 0x1 by the constructor's invalidateAll, so -1 is never seen after construction.
     */
    private long dirtyFlags = -1;

    public PatternLockCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewIdMap));
    }
    private PatternLockCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow viewIdMap. For example, patternTitle at 9 becomes titleText,
        // patternLockView at 8 becomes patternLock, leftPanel at 7 becomes leftPanel and
        // rightPanel at 1 becomes rightPanel.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView) bindings[8]
            , (android.widget.TextView) bindings[6]
            );


        // contentLayout is the root here, so its layout tag is cleared before setRootTag attaches
        // this binding to root.
        this.contentLayout.setTag(null);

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
        // True between invalidateAll and the next executeBindings.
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
        // Reports every variable id as handled while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }
}
