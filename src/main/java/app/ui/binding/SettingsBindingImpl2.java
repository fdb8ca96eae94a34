/*
 * Concrete binding for SettingsBinding2. It finds the settings layout's 21 views by id, hands them
 * to the superclass in its parameter order and keeps one dirty-flag word for rebind state. The
 * layout has no bound variables, so executeBindings only clears that word.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class SettingsBindingImpl2 extends SettingsBinding2  {

    /**
     * Assigns each view id a slot from 1 to 20. Slot 0 has no entry and is filled by the library
     * from the tagged header layout.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ResourceIds.b9, 1);
        viewIdMap.put(ResourceIds.u0, 2);
        viewIdMap.put(ResourceIds.s3, 3);
        viewIdMap.put(ResourceIds.xb, 4);
        viewIdMap.put(ResourceIds.Hb, 5);
        viewIdMap.put(ResourceIds.C2, 6);
        viewIdMap.put(ResourceIds.f7, 7);
        viewIdMap.put(ResourceIds.T3, 8);
        viewIdMap.put(ResourceIds.T0, 9);
        viewIdMap.put(ResourceIds.G9, 10);
        viewIdMap.put(ResourceIds.l7, 11);
        viewIdMap.put(ResourceIds.O5, 12);
        viewIdMap.put(ResourceIds.P5, 13);
        viewIdMap.put(ResourceIds.m7, 14);
        viewIdMap.put(ResourceIds.e9, 15);
        viewIdMap.put(ResourceIds.f9, 16);
        viewIdMap.put(ResourceIds.U3, 17);
        viewIdMap.put(ResourceIds.E1, 18);
        viewIdMap.put(ResourceIds.F1, 19);
        viewIdMap.put(ResourceIds.a5, 20);
    }

    public SettingsBindingImpl2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 21 slots. For example, ResourceIds.F1 maps to slot 19, which is cast
        // to Switch and passed as soundSwitch, the fourth view argument.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, viewIdMap));
     }
    private SettingsBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not passed in index order. rootLayout is slot 2, headerLayout is slot 0, and
        // scrollView is slot 1, so the argument order must follow the superclass constructor, not
        // the map.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[18]
            , (Switch) bindings[19]
            , (ImageView) bindings[6]
            , (ImageView) bindings[3]
            , (RelativeLayout) bindings[8]
            , (RelativeLayout) bindings[17]
            , (ConstraintLayout) bindings[0]
            , (FrameLayout) bindings[20]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[11]
            , (RelativeLayout) bindings[14]
            , (ScrollView) bindings[1]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (Switch) bindings[10]
            , (TextView) bindings[4]
            , (View) bindings[5]
            );
        // headerLayout is bindings[0]; its tag is cleared after lookup, then root is tied to this
        // binding and the first pass is scheduled.
        this.headerLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A non-zero value means a rebind is pending. The flag is read and written only under
            // this object's lock.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; with no variables nothing is written to the views.
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs before the constructor body, whose invalidateAll call replaces this
     * all-ones value with 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is accepted and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no field change ever triggers a
        // rebind.
        return false;
    }
}
