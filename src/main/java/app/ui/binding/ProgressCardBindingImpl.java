/*
 * Fills a ProgressCardBinding from a view tree. The public constructor has mapBindings fill a
 * fourteen-slot array using viewIdMap, and the private constructor casts each slot into the
 * parent's fields. Slot 0 is the root and becomes progressLayout. The layout has no variables or
 * observed fields, so invalidateAll, hasPendingBindings and executeBindings only set, test and
 * clear dirtyFlags.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class ProgressCardBindingImpl extends ProgressCardBinding {

    /**
     * Thirteen ids take slots 1 to 13; slot 0 is the root, so mapBindings is asked for 14 slots.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        viewIdMap.put(ResourceIds.cardContainer, 1);
        viewIdMap.put(ResourceIds.iconImage, 2);
        viewIdMap.put(ResourceIds.bottomLabel, 3);
        viewIdMap.put(ResourceIds.divider, 4);
        viewIdMap.put(ResourceIds.progressCard, 5);
        viewIdMap.put(ResourceIds.progressRowTop, 6);
        viewIdMap.put(ResourceIds.progressValue, 7);
        viewIdMap.put(ResourceIds.progressLabel, 8);
        viewIdMap.put(ResourceIds.cardTitle, 9);
        viewIdMap.put(ResourceIds.cardSubtitle, 10);
        viewIdMap.put(ResourceIds.progressRowBottom, 11);
        viewIdMap.put(ResourceIds.progressHint, 12);
        viewIdMap.put(ResourceIds.progressBar, 13);
    }

    /**
     * Starts at -1 but becomes 0x1 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public ProgressCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIdMap));
    }
    private ProgressCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow viewIdMap. For example, cardTitle at 9 becomes titleText, progressRowTop at
        // 6 becomes rowOne, progressRowBottom at 11 becomes rowTwo, progressCard at 5 becomes
        // cardView and bottomLabel at 3 becomes footerText.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            );


        // The root's layout tag is cleared here; setRootTag then attaches the binding to the root
        // view.
        this.progressLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the binding dirty and requests a rebind pass, which later reaches executeBindings.
     */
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
        // Nothing is bound to views, so clearing the flag is the whole rebind.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without keeping the value, since there are no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered.
        return false;
    }
}
