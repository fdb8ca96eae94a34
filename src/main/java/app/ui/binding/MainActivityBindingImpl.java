/*
 * Concrete binding for the main screen. It finds each view of an inflated tree by id, hands the
 * views to MainActivityBinding and tracks rebind state in a single dirty-flag word. The layout has
 * no bound variables, so a rebind only clears that word and writes to no view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources.ResourceIds;

public class MainActivityBindingImpl extends MainActivityBinding  {

    /**
     * Maps a view id to its slot in the bindings array. Slots 1 to 9 are listed here; slot 0 has
     * no entry and is filled by the library from the tagged view.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(ResourceIds.u0, 1);
        viewIdMap.put(ResourceIds.s3, 2);
        viewIdMap.put(ResourceIds.xb, 3);
        viewIdMap.put(ResourceIds.U2, 4);
        viewIdMap.put(ResourceIds.Hb, 5);
        viewIdMap.put(ResourceIds.M3, 6);
        viewIdMap.put(ResourceIds.N5, 7);
        viewIdMap.put(ResourceIds.Nb, 8);
        viewIdMap.put(ResourceIds.a5, 9);
    }

    public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills a 10-slot array. For example, the view
        // whose id is ResourceIds.U2 lands in slot 4 and is then passed on as firstIcon.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, viewIdMap));
     }
    private MainActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (FrameLayout) bindings[9]
            , (TabLayout) bindings[7]
            , (TextView) bindings[3]
            , (View) bindings[5]
            , (ViewPager2) bindings[8]
            );
        // Slot 0's tag is cleared once the lookup is done. setRootTag then ties root to this
        // binding, and invalidateAll schedules the first pass.
        this.contentLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value means a rebind is pending. Both reads and writes happen under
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
        // Only clears the flag; with no variables there is nothing to write into the views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs before the constructor body, whose invalidateAll call then replaces
     * this all-ones value with 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is accepted and the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers 0 observable fields, so no change ever asks for a rebind.
        return false;
    }
}
