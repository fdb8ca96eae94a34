/*
 * Binds a layout of 25 views to AbstractNoteListBinding. mapBindings walks the root once and fills
 * a 25-slot array with the root and 24 views found by id. The private constructor then casts each
 * slot in the order the parent constructor expects. The binding has no variables and observes no
 * fields, so its only state is the dirty flag set by invalidateAll and cleared by executeBindings.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class MainScreenBinding extends AbstractNoteListBinding {

    /**
     * Each id maps to its own slot, from 1 to 24. An id that is missing from the inflated layout
     * leaves its slot null, and the cast in the constructor passes that null through to the field.
     */
    private static final android.util.SparseIntArray viewIndexMap;

    private long dirtyFlags = -1L;

    static {
        viewIndexMap = new android.util.SparseIntArray();
        viewIndexMap.put(ResourceIds.headerLayout, 1);
        viewIndexMap.put(ResourceIds.iconImage, 2);
        viewIndexMap.put(ResourceIds.titleText, 3);
        viewIndexMap.put(ResourceIds.iconTwo, 4);
        viewIndexMap.put(ResourceIds.divider, 5);
        viewIndexMap.put(ResourceIds.iconOne, 6);
        viewIndexMap.put(ResourceIds.rowTwo, 7);
        viewIndexMap.put(ResourceIds.cardView, 8);
        viewIndexMap.put(ResourceIds.iconThree, 9);
        viewIndexMap.put(ResourceIds.sectionThree, 10);
        viewIndexMap.put(ResourceIds.textFour, 11);
        viewIndexMap.put(ResourceIds.textThree, 12);
        viewIndexMap.put(ResourceIds.rowOne, 13);
        viewIndexMap.put(ResourceIds.sectionTwo, 14);
        viewIndexMap.put(ResourceIds.labelOne, 15);
        viewIndexMap.put(ResourceIds.labelTwo, 16);
        viewIndexMap.put(ResourceIds.sectionOne, 17);
        viewIndexMap.put(ResourceIds.dateText, 18);
        viewIndexMap.put(ResourceIds.textOne, 19);
        viewIndexMap.put(ResourceIds.headingText, 20);
        viewIndexMap.put(ResourceIds.subtitleText, 21);
        viewIndexMap.put(ResourceIds.sectionFour, 22);
        viewIndexMap.put(ResourceIds.countText, 23);
        viewIndexMap.put(ResourceIds.progressBar, 24);
    }

    public MainScreenBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 25 is the highest index (24, for progressBar) plus one for the root at 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, viewIndexMap));
    }

    private MainScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to match the parent's parameters. For example, slot 20 goes
        // first as titleText, slot 0 (the root) goes sixteenth as footerLayout, and slot 2
        // (iconImage) becomes iconFour.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[20], (android.widget.TextView) bindings[21], (androidx.cardview.widget.CardView) bindings[8], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (android.widget.TextView) bindings[18], (android.widget.ImageView) bindings[6], (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[15], (android.widget.TextView) bindings[16], (android.widget.LinearLayout) bindings[17], (android.widget.LinearLayout) bindings[14], (android.widget.LinearLayout) bindings[10], (android.widget.LinearLayout) bindings[22], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.widget.ProgressBar) bindings[24], (android.widget.TextView) bindings[23], (android.widget.RelativeLayout) bindings[13], (android.widget.RelativeLayout) bindings[7], (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[11], (android.view.View) bindings[5]);
        // footerLayout holds the root, so this clears the tag that mapBindings used to find it.
        // setRootTag then stores this binding on the root.
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind. The next frame runs executeBindings,
        // which here only resets the flag.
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
