/*
 * Stores the eighteen views of a home screen layout in public final fields, with the same field
 * set and constructor shape as the detail screen binding. A subclass locates the views and passes
 * them in parameter order. Each parameter is then copied once to its field; several parameters
 * carry longer names than their fields, such as bodyRecyclerView, which becomes itemList.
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

public abstract class HomeFragmentBinding extends ViewDataBinding {
    public final FrameLayout containerFrame;
    public final Barrier barrier;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout mainLayout;
    public final ImageView avatarImage;
    public final ImageView badgeImage;
    public final ImageView arrowImage;
    public final ImageView shareImage;
    public final ConstraintLayout detailLayout;
    public final ImageView thumbnailImage;
    public final ConstraintLayout bottomLayout;
    public final RecyclerView itemList;
    public final ImageView favoriteImage;
    public final ImageView menuImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;
    public final View separator;

    /**
     * Positional matching is the only link between caller and field: swapping any of the seven
     * ImageView arguments compiles but stores each image under another view's name. The int is
     * handed to ViewDataBinding as the number of observable local fields.
     */
    protected HomeFragmentBinding(Object bindingComponent, View rootView, int i, FrameLayout containerFrameLayout, Barrier barrier, ConstraintLayout topLayout, ConstraintLayout mainConstraintLayout, ImageView avatarImageView, ImageView badgeImageView, ImageView arrowImageView, ImageView shareImageView, ConstraintLayout detailLayout, ImageView thumbnailImageView, ConstraintLayout bottomLayout, RecyclerView bodyRecyclerView, ImageView favoriteImageView, ImageView menuImageView, TextView titleTextView, TextView subtitleTextView, TextView countTextView, View separator) {
        super(bindingComponent, rootView, i);
        this.containerFrame = containerFrameLayout;
        this.barrier = barrier;
        this.topLayout = topLayout;
        this.mainLayout = mainConstraintLayout;
        this.avatarImage = avatarImageView;
        this.badgeImage = badgeImageView;
        this.arrowImage = arrowImageView;
        this.shareImage = shareImageView;
        this.detailLayout = detailLayout;
        this.thumbnailImage = thumbnailImageView;
        this.bottomLayout = bottomLayout;
        this.itemList = bodyRecyclerView;
        this.favoriteImage = favoriteImageView;
        this.menuImage = menuImageView;
        this.titleText = titleTextView;
        this.subtitleText = subtitleTextView;
        this.countText = countTextView;
        this.separator = separator;
    }
}
