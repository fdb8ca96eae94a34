/*
 * Holds direct references to the eighteen views of a detail screen layout as public final fields,
 * so callers reach each view without a lookup. The class only stores what it is given: a subclass
 * constructor finds the views and passes them in, in the exact order of this constructor's
 * parameters, and each one is assigned once to its field.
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

public abstract class DetailFragmentBinding extends ViewDataBinding {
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
     * Views are matched to fields purely by position, so two same-typed parameters (there are
     * seven ImageView and four ConstraintLayout) can be swapped without a compile error and the
     * views would then sit under each other's names. A caller must keep its argument order aligned
     * with this list. The int is forwarded to ViewDataBinding as the number of observable local
     * fields the binding tracks.
     */
    protected DetailFragmentBinding(Object bindingComponent, View root, int i, FrameLayout containerFrame, Barrier barrier, ConstraintLayout topLayout, ConstraintLayout mainLayout, ImageView avatarImage, ImageView badgeImage, ImageView arrowImage, ImageView shareImage, ConstraintLayout detailLayout, ImageView thumbnailImage, ConstraintLayout bottomLayout, RecyclerView itemList, ImageView favoriteImage, ImageView menuImage, TextView titleText, TextView subtitleText, TextView countText, View separator) {
        super(bindingComponent, root, i);
        this.containerFrame = containerFrame;
        this.barrier = barrier;
        this.topLayout = topLayout;
        this.mainLayout = mainLayout;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.arrowImage = arrowImage;
        this.shareImage = shareImage;
        this.detailLayout = detailLayout;
        this.thumbnailImage = thumbnailImage;
        this.bottomLayout = bottomLayout;
        this.itemList = itemList;
        this.favoriteImage = favoriteImage;
        this.menuImage = menuImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.separator = separator;
    }
}
