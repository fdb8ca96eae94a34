/*
 * Holds typed references to the tab strip, a placeholder view and the ViewPager2 of the tab pager
 * layout. inflate builds the layout, optionally adds it to a parent, and then calls bind. bind
 * finds the three views by id in order and throws a NullPointerException naming the first missing
 * one. The root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class TabPagerBinding2 {
    private final LinearLayout rootLayout;

    public final TabLayout tabLayout;

    public final View placeholderView;

    public final ViewPager2 pager;

    private TabPagerBinding2(LinearLayout rootLayout, TabLayout tabLayout, View placeholderView, ViewPager2 pager) {
        this.rootLayout = rootLayout;
        this.tabLayout = tabLayout;
        this.placeholderView = placeholderView;
        this.pager = pager;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static TabPagerBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TabPagerBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(XmlIds.tabPager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TabPagerBinding2 bind(View rootView) {
        int id;
        // Leaving this block means the view with the current id was not found.
        missingId: {
            id = ResourceIds.pagerTabs;
            TabLayout tabLayout = (TabLayout) ViewFinder.find(rootView, id);
            if (tabLayout != null) {
                id = ResourceIds.pagerPlaceholder;
                // Kept as a plain View, so any widget type is accepted under this id.
                View placeholderView = ViewFinder.find(rootView, id);
                // This check has no else. When placeholderView is null, control leaves the
                // tabLayout block and then the labeled block, reaching the throw with id set to
                // ResourceIds.pagerPlaceholder.
                if (placeholderView != null) {
                    id = ResourceIds.pager;
                    ViewPager2 pager = (ViewPager2) ViewFinder.find(rootView, id);
                    if (pager != null) {
                        return new TabPagerBinding2((LinearLayout) rootView, tabLayout, placeholderView, pager);
                    }
                    // Reached when pager is missing; id holds ResourceIds.pager.
                    break missingId;
                }
            } else {
                // tabLayout missing: nothing else was looked up, and id holds
                // ResourceIds.pagerTabs.
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
