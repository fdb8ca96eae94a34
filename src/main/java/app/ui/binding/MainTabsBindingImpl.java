/*
 * Wires the tab screen's views into MainTabsBinding. mapBindings fills a four-slot array from the
 * root using the id table, and the constructor passes slot 0, the root RelativeLayout, as
 * tabContainer and the other slots by table entry. The binding's only state is one dirty flag;
 * there are no variables and no observed fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.resources.ResourceIds;

public class MainTabsBindingImpl extends MainTabsBinding {
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    /** Nonzero while bindings are pending. */
    private long dirtyFlags = -1;

    // View ids mapped to their index in the bindings array
    static {
        viewIdIndexes.put(ResourceIds.tab_layout, 1);
        // divider fills slot 2, which the constructor passes as the indicator view.
        viewIdIndexes.put(ResourceIds.divider, 2);
        viewIdIndexes.put(ResourceIds.view_pager, 3);
    }

    public MainTabsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A size of 4 covers the root in slot 0 plus slots 1 to 3 from the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdIndexes));
    }

    private MainTabsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TabLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (View) bindings[2]
            , (ViewPager) bindings[3]
            );
        // tabContainer is the root, and its tag is cleared after mapping.
        this.tabContainer.setTag(null);
        setRootTag(root);
        // Leaves the binding pending so a first executeBindings pass is requested at construction.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is reported as set; nothing is kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
