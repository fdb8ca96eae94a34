/*
 * Holds the four views of a tab screen, a TabLayout, its RelativeLayout container, an indicator
 * view and a ViewPager, each assigned once from a constructor argument in parameter order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class MainTabsBinding extends ViewDataBinding {
    public final TabLayout tabLayout;
    public final RelativeLayout tabContainer;
    public final View indicator;
    public final ViewPager viewPager;

    /**
     * The int goes to ViewDataBinding as the number of observable local fields.
     */
    protected MainTabsBinding(Object bindingComponent, View root, int i, TabLayout tabLayout, RelativeLayout tabContainer, View indicator, ViewPager viewPager) {
        super(bindingComponent, root, i);
        this.tabLayout = tabLayout;
        this.tabContainer = tabContainer;
        this.indicator = indicator;
        this.viewPager = viewPager;
    }
}
