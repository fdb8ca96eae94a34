/*
 * Abstract base for a list layout binding that keeps twenty-three view references as public final
 * fields, each set once by the constructor. ListBindingImpl supplies them from its ID lookup
 * array. Each field is therefore tied to a resource ID by that table and the cast order, not by
 * its own name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding extends ViewDataBinding {
   
    public final ImageView backgroundImage;
    
    public final FrameLayout frameContainer;
    
    /**
     * A ConstraintLayout Barrier is a layout helper, not a drawn view; it positions other views
     * against the edge of a group of referenced views.
     */
    public final Barrier barrier;
    
    public final ConstraintLayout topPanel;
    
    /**
     * Filled from the view with ID main_panel, index 1 in ListBindingImpl.
     */
    public final ConstraintLayout bottomPanel;
    
    public final ImageView thumbnailImage;
    
    public final RecyclerView listView;
    
    public final ConstraintLayout infoPanel;
    
    public final ImageView badgeImage;
    
    public final HorizontalScrollView scrollView;
    
    public final RelativeLayout footerLayout;
    
    public final RecyclerView gridView;
    
    public final ImageView iconLeft;
    
    public final ImageView iconRight;
    
    public final AppCompatImageView logoImage;
    
    public final ImageView closeImage;
    
    public final RelativeLayout toolbarLayout;
    
    /**
     * Filled from slot 0 of the lookup array, which has no ID in the table; ListBindingImpl clears
     * its tag after mapping.
     */
    public final ConstraintLayout contentPanel;
    
    public final ImageView arrowImage;
    
    public final TextView titleText;
    
    public final TextView subtitleText;
    
    public final TextView captionText;
    
    /**
     * Filled from the view with ID divider_view, index 12.
     */
    public final View spacerView;

    /**
     * Parameter order must match the casts in ListBindingImpl; swapping two parameters of the same
     * type still compiles but binds the wrong views.
     */
    protected ListBinding(Object bindingComponent, View root, int localFieldCount, ImageView backgroundImage, FrameLayout frameContainer, Barrier barrier, ConstraintLayout topPanel, ConstraintLayout bottomPanel, ImageView thumbnailImage, RecyclerView listView, ConstraintLayout infoPanel, ImageView badgeImage, HorizontalScrollView scrollView, RelativeLayout footerLayout, RecyclerView gridView, ImageView iconLeft, ImageView iconRight, AppCompatImageView logoImage, ImageView closeImage, RelativeLayout toolbarLayout, ConstraintLayout contentPanel, ImageView arrowImage, TextView titleText, TextView subtitleText, TextView captionText, View spacerView) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.frameContainer = frameContainer;
        this.barrier = barrier;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.thumbnailImage = thumbnailImage;
        this.listView = listView;
        this.infoPanel = infoPanel;
        this.badgeImage = badgeImage;
        this.scrollView = scrollView;
        this.footerLayout = footerLayout;
        this.gridView = gridView;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.logoImage = logoImage;
        this.closeImage = closeImage;
        this.toolbarLayout = toolbarLayout;
        this.contentPanel = contentPanel;
        this.arrowImage = arrowImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.spacerView = spacerView;
    }

}
