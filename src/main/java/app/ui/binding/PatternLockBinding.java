/*
 * Binds a layout to AbstractPatternLockBinding. mapBindings walks the root once into an eight-slot
 * array holding the root plus seven views found by id. The private constructor casts each slot to
 * the parent's parameter types. No variables or observable fields are bound, so the only state is
 * a dirty flag set by invalidateAll and cleared by executeBindings.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class PatternLockBinding extends AbstractPatternLockBinding {

    private static final android.util.SparseIntArray viewIndexMap;

    private long dirtyFlags = -1L;

    static {
        viewIndexMap = new android.util.SparseIntArray();
        viewIndexMap.put(ResourceIds.secondLayout, 1);
        viewIndexMap.put(ResourceIds.iconImage, 2);
        viewIndexMap.put(ResourceIds.separator, 3);
        viewIndexMap.put(ResourceIds.secondText, 4);
        viewIndexMap.put(ResourceIds.firstLayout, 5);
        viewIndexMap.put(ResourceIds.patternLockView, 6);
        // firstText is slot 7, the highest index, which is why the array has 8 slots.
        viewIndexMap.put(ResourceIds.firstText, 7);
    }

    public PatternLockBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIndexMap));
    }

    private PatternLockBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The view with id separator (slot 3) is passed as divider. Slot 0, the root, is passed as
        // rootLayout, whose tag is cleared next.
        super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatTextView) bindings[7], (androidx.appcompat.widget.AppCompatTextView) bindings[4], (android.widget.ImageView) bindings[2], (android.widget.RelativeLayout) bindings[5], (android.widget.RelativeLayout) bindings[1], (android.view.View) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView) bindings[6]);
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, which is the link DataBindingUtil.getBinding
        // follows back from the view.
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
