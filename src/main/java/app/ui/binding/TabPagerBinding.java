/*
 * Binds a tab layout, a view pager, a progress bar and a divider under a RelativeLayout root to
 * TabsBinding. It walks the root once with mapBindings into a five-slot array and casts each slot
 * for the parent constructor. It binds no variables and observes no fields, so a dirty flag is all
 * the state it keeps.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

public class TabPagerBinding extends TabsBinding {

    private static final android.util.SparseIntArray viewIndexMap;

    private long dirtyFlags = -1L;

    static {
        viewIndexMap = new android.util.SparseIntArray();
        viewIndexMap.put(ResourceIds.tabLayout, 1);
        viewIndexMap.put(ResourceIds.divider, 2);
        viewIndexMap.put(ResourceIds.progressBar, 3);
        viewIndexMap.put(ResourceIds.viewPager, 4);
    }

    public TabPagerBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Five slots: the root at 0 and the four ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }

    private TabPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.google.android.material.tabs.TabLayout) bindings[1], (android.widget.RelativeLayout) bindings[0], (android.widget.ProgressBar) bindings[3], (android.view.View) bindings[2], (androidx.viewpager2.widget.ViewPager2) bindings[4]);
        this.toolbarLayout.setTag(null);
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
        // requestRebind schedules executeBindings rather than running it now. Until it runs,
        // hasPendingBindings stays true.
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
