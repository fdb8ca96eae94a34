/*
 * View binding for a card item layout: it finds eighteen required child views by resource ID and
 * keeps them in public final fields next to the root ConstraintLayout. The inflate overloads
 * create the layout from XmlIds.cardItem and hand its root to bind. bind checks the views one at a
 * time inside a labeled block; the first view not found aborts the block, and bind throws a
 * NullPointerException naming the missing ID. Once built, an instance only holds references and
 * keeps no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class CardItemBinding2 {
    /**
     * The inflated root; it is private, so callers reach it only through getRoot.
     */
    private final ConstraintLayout rootView;
    public final ImageView iconImage;
    public final Barrier endBarrier;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout bodyLayout;
    public final ImageView checkIcon;
    public final ImageView arrowIcon;
    public final ImageView starIcon;
    /**
     * This field is never looked up: bind passes the root ConstraintLayout here too, so rowLayout
     * and getRoot() return the same object.
     */
    public final ConstraintLayout rowLayout;
    public final ImageView avatarImage;
    public final ImageView badgeImage;
    public final ConstraintLayout footerLayout;
    public final RecyclerView chipList;
    public final ImageView closeIcon;
    public final ImageView moreIcon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView countText;
    public final View separatorView;

    private CardItemBinding2(ConstraintLayout rootView, ImageView iconImage, Barrier endBarrier,
            ConstraintLayout headerLayout, ConstraintLayout bodyLayout, ImageView checkIcon,
            ImageView arrowIcon, ImageView starIcon, ConstraintLayout rowLayout,
            ImageView avatarImage, ImageView badgeImage, ConstraintLayout footerLayout,
            RecyclerView chipList, ImageView closeIcon, ImageView moreIcon, TextView titleText,
            TextView subtitleText, TextView timeText, TextView countText, View separatorView) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.endBarrier = endBarrier;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.checkIcon = checkIcon;
        this.arrowIcon = arrowIcon;
        this.starIcon = starIcon;
        this.rowLayout = rowLayout;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.footerLayout = footerLayout;
        this.chipList = chipList;
        this.closeIcon = closeIcon;
        this.moreIcon = moreIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.countText = countText;
        this.separatorView = separatorView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup writes its ID into id before searching, so when a lookup returns null, id still
     * holds that view's ID for the error message after the block. Views are checked in the order
     * written, and only the first missing one is reported. Example: if avatarImage is absent, the
     * seven earlier lookups succeed, break leaves the block with id equal to
     * ResourceIds.avatarImage, and the exception names that resource.
     */
    public static CardItemBinding2 bind(View rootView) {
        int id;
        missingId: {
        id = ResourceIds.iconImage;
        ImageView iconImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (iconImage == null) {
            break missingId;
        }

        id = ResourceIds.endBarrier;
        Barrier endBarrier = (Barrier) ViewFinder.findChildViewById(rootView, id);
        if (endBarrier == null) {
            break missingId;
        }

        id = ResourceIds.headerLayout;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
        if (headerLayout == null) {
            break missingId;
        }

        // bodyLayout is found under the contentLayout ID, so here the field name and the resource
        // ID differ.
        id = ResourceIds.contentLayout;
        ConstraintLayout bodyLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
        if (bodyLayout == null) {
            break missingId;
        }

        id = ResourceIds.checkIcon;
        ImageView checkIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (checkIcon == null) {
            break missingId;
        }

        id = ResourceIds.arrowIcon;
        ImageView arrowIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (arrowIcon == null) {
            break missingId;
        }

        id = ResourceIds.starIcon;
        ImageView starIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (starIcon == null) {
            break missingId;
        }

        // The root itself must be a ConstraintLayout. Otherwise this cast throws
        // ClassCastException before any later lookup runs, instead of the missing-view exception.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        id = ResourceIds.avatarImage;
        ImageView avatarImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (avatarImage == null) {
            break missingId;
        }

        id = ResourceIds.badgeImage;
        ImageView badgeImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (badgeImage == null) {
            break missingId;
        }

        id = ResourceIds.footerLayout;
        ConstraintLayout footerLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
        if (footerLayout == null) {
            break missingId;
        }

        id = ResourceIds.chipList;
        RecyclerView chipList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
        if (chipList == null) {
            break missingId;
        }

        id = ResourceIds.closeIcon;
        ImageView closeIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (closeIcon == null) {
            break missingId;
        }

        id = ResourceIds.moreIcon;
        ImageView moreIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (moreIcon == null) {
            break missingId;
        }

        id = ResourceIds.cardTitleText;
        TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (titleText == null) {
            break missingId;
        }

        id = ResourceIds.cardSubtitleText;
        TextView subtitleText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (subtitleText == null) {
            break missingId;
        }

        id = ResourceIds.cardTimeText;
        TextView timeText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (timeText == null) {
            break missingId;
        }

        id = ResourceIds.cardCountText;
        TextView countText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (countText == null) {
            break missingId;
        }

        // The separator is kept as a plain View, so it needs no cast; it is found under the
        // dividerTop ID.
        id = ResourceIds.dividerTop;
        View separatorView = ViewFinder.findChildViewById(rootView, id);
        if (separatorView == null) {
            break missingId;
        }

        // This line is reached only when all eighteen lookups succeed. rootLayout fills both the
        // root slot and the rowLayout slot.
        return new CardItemBinding2(rootLayout, iconImage, endBarrier, headerLayout, bodyLayout, checkIcon, arrowIcon, starIcon, rootLayout, avatarImage, badgeImage, footerLayout, chipList, closeIcon, moreIcon, titleText, subtitleText, timeText, countText, separatorView);
        }

        // This path is reached only through break. getResourceName turns the numeric ID into its
        // full resource name, and it throws Resources.NotFoundException if the ID is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and without attaching; the caller must add the returned root to a
     * view tree.
     */
    public static CardItemBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CardItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The call always passes false and adds the view by hand below, so the inflater returns
        // the new root rather than the parent, and bind receives the card layout itself. parent is
        // still passed so that LayoutParams for the root can be generated from it.
        View root = inflater.inflate(XmlIds.cardItem, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null; otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
