/*
 * Binds a layout to AbstractOptionsBinding. mapBindings walks the root once and fills a
 * fourteen-slot array with the root and thirteen views found by id. The private constructor then
 * casts each slot and passes them in the parent's parameter order. The binding declares no
 * variables and watches no observable fields, so its only state is a dirty flag set by
 * invalidateAll and cleared by executeBindings.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class ItemOptionsBinding extends AbstractOptionsBinding {

    private static final android.util.SparseIntArray viewIndexMap;

    private long dirtyFlags = -1L;

    static {
        // The indices alternate between rows and icons (row three at 4, icon three at 5, row one
        // at 6). They do not follow the order of the fields the views end up in.
        viewIndexMap = new android.util.SparseIntArray();
        viewIndexMap.put(ResourceIds.headerLayout, 1);
        viewIndexMap.put(ResourceIds.titleText, 2);
        viewIndexMap.put(ResourceIds.bottomBar, 3);
        viewIndexMap.put(ResourceIds.optionRowThree, 4);
        viewIndexMap.put(ResourceIds.optionIconThree, 5);
        viewIndexMap.put(ResourceIds.optionRowOne, 6);
        viewIndexMap.put(ResourceIds.optionIconOne, 7);
        viewIndexMap.put(ResourceIds.optionRowFive, 8);
        viewIndexMap.put(ResourceIds.optionIconFive, 9);
        viewIndexMap.put(ResourceIds.optionRowTwo, 10);
        viewIndexMap.put(ResourceIds.optionIconTwo, 11);
        viewIndexMap.put(ResourceIds.optionRowFour, 12);
        viewIndexMap.put(ResourceIds.optionIconFour, 13);
    }

    public ItemOptionsBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIndexMap));
    }

    private ItemOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered for the parent. It wants iconOne first among the icons, which is
        // slot 7 (optionIconOne), and rowOne first among the rows, which is slot 6. Slot 0, the
        // root, becomes contentLayout.
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (androidx.appcompat.widget.AppCompatImageView) bindings[7], (androidx.appcompat.widget.AppCompatImageView) bindings[11], (androidx.appcompat.widget.AppCompatImageView) bindings[5], (androidx.appcompat.widget.AppCompatImageView) bindings[13], (androidx.appcompat.widget.AppCompatImageView) bindings[9], (android.widget.LinearLayout) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.RelativeLayout) bindings[6], (android.widget.RelativeLayout) bindings[10], (android.widget.RelativeLayout) bindings[4], (android.widget.RelativeLayout) bindings[12], (android.widget.RelativeLayout) bindings[8], (android.widget.TextView) bindings[2]);
        // contentLayout is the root, so this clears the tag mapBindings read from it. setRootTag
        // then attaches this binding to the root view, so DataBindingUtil.getBinding on that view
        // returns it.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.dirtyFlags != 0);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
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
