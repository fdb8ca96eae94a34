/*
 * Stores references to the views of a list screen layout, plus a banner container passed as a
 * separate trailing parameter. Four extra fields alias views already held under other names. Each
 * alias is assigned the same constructor argument as its partner, so both names always point at
 * one view object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListFragmentBinding extends ViewDataBinding {
    public final FrameLayout containerFrame;
    public final Barrier barrier;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout mainLayout;
    public final ImageView iconImage;
    public final ImageView logoImage;
    public final ImageView closeImage;
    public final ConstraintLayout footerLayout;
    public final ImageView shareImage;
    public final ConstraintLayout bottomLayout;
    public final RecyclerView itemList;
    public final ImageView addImage;
    public final ImageView refreshImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final View divider;
    public final FrameLayout bannerContainer;
    /** The selection bar's views under the names the notes adapters use on the reminder screen. */
    public final ConstraintLayout normalToolbar;
    public final ConstraintLayout selectionToolbar;
    public final TextView selectedCountText;
    public final ImageView selectAllIcon;

    /**
     * Arguments map to fields by position, and seven ImageView and four ConstraintLayout
     * parameters appear among them, so a caller must pass views in exactly this order.
     * bannerContainer comes last, after the divider view.
     */
    protected ListFragmentBinding(Object bindingComponent, View view, int i, FrameLayout recyclerLayout, Barrier barrier, ConstraintLayout menuLayout, ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, ImageView imageView3, ConstraintLayout constraintLayout2, ImageView imageView4, ConstraintLayout actionLayout, RecyclerView itemList, ImageView imageView5, ImageView imageView6, TextView textView, TextView textView2, TextView textView3, View view2,
            FrameLayout bannerContainer) {
        super(bindingComponent, view, i);
        this.containerFrame = recyclerLayout;
        this.barrier = barrier;
        this.topLayout = menuLayout;
        this.mainLayout = constraintLayout;
        this.iconImage = imageView;
        this.logoImage = imageView2;
        this.closeImage = imageView3;
        this.footerLayout = constraintLayout2;
        this.shareImage = imageView4;
        this.bottomLayout = actionLayout;
        this.itemList = itemList;
        this.addImage = imageView5;
        this.refreshImage = imageView6;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.countText = textView3;
        this.divider = view2;
        this.bannerContainer = bannerContainer;
        // Each alias reuses an argument stored above: normalToolbar equals mainLayout,
        // selectionToolbar equals bottomLayout, selectedCountText equals subtitleText and
        // selectAllIcon equals addImage. A text or visibility change made through either name
        // shows on the same view.
        this.normalToolbar = constraintLayout;
        this.selectionToolbar = actionLayout;
        this.selectedCountText = textView2;
        this.selectAllIcon = imageView5;
    }
}
