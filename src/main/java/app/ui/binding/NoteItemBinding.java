/*
 * Binds a note item layout by looking up each required child view by id and casting it to its
 * widget type. The bind method stops at the first lookup that returns null and throws a
 * NullPointerException that names the missing resource. The inflate methods inflate
 * XmlIds.noteItem and then call bind. The returned object only holds final references; the root
 * ConstraintLayout is stored twice, as rootLayout and as contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

import com.airbnb.lottie.LottieAnimationView;

public final class NoteItemBinding {
    /**
     * The same object as contentLayout; both are the root view passed to bind.
     */
    private final ConstraintLayout rootLayout;

    public final Button actionButton;

    /**
     * Found through ResourceIds.iconImage, not a separate arrow id.
     */
    public final ImageView arrowImage;

    public final TextView badgeText;

    public final View bottomDivider;

    public final ConstraintLayout cardLayout;

    public final TextView captionText;

    public final TextView countText;

    public final TextView dateText;

    public final ConstraintLayout detailLayout;

    public final View dividerView;

    public final TextView dueText;

    public final ImageView iconImage;

    public final RecyclerView itemList;

    public final AppCompatTextView nameText;

    public final TextView noteText;

    public final TextView priceText;

    /**
     * Found through ResourceIds.bottomLabel.
     */
    public final TextView reminderText;

    public final LinearLayout rowFive;

    public final LinearLayout rowFour;

    public final LinearLayout rowOne;

    public final LinearLayout rowSix;

    public final LinearLayout rowThree;

    public final LinearLayout rowTwo;

    public final ConstraintLayout sectionLayout;

    public final TextView statusText;

    public final TextView summaryText;

    public final ImageView thumbImage;

    public final TextView timeText;

    public final TextView titleText;

    public final LottieAnimationView animationView;

    public final ConstraintLayout contentLayout;

    /**
     * Takes the root first and then each child in the same order in which bind looks them up;
     * contentLayout receives the root again.
     */
    private NoteItemBinding(ConstraintLayout rootView,
            TextView titleText,
            LottieAnimationView animationView,
            ImageView iconImage,
            ConstraintLayout cardLayout,
            Button actionButton,
            TextView summaryText,
            ConstraintLayout detailLayout,
            AppCompatTextView nameText,
            ImageView thumbImage,
            ImageView arrowImage,
            LinearLayout rowOne,
            LinearLayout rowTwo,
            LinearLayout rowThree,
            LinearLayout rowFour,
            LinearLayout rowFive,
            LinearLayout rowSix,
            ConstraintLayout sectionLayout,
            ConstraintLayout contentLayout, RecyclerView itemList, TextView countText, TextView dateText,
            TextView timeText,
            TextView priceText, TextView statusText, TextView badgeText, TextView captionText,
            TextView noteText, TextView dueText, TextView reminderText, View dividerView,
            View bottomDivider) {
        this.rootLayout = rootView;
        this.titleText = titleText;
        this.animationView = animationView;
        this.iconImage = iconImage;
        this.cardLayout = cardLayout;
        this.actionButton = actionButton;
        this.summaryText = summaryText;
        this.detailLayout = detailLayout;
        this.nameText = nameText;
        this.thumbImage = thumbImage;
        this.arrowImage = arrowImage;
        this.rowOne = rowOne;
        this.rowTwo = rowTwo;
        this.rowThree = rowThree;
        this.rowFour = rowFour;
        this.rowFive = rowFive;
        this.rowSix = rowSix;
        this.sectionLayout = sectionLayout;
        this.contentLayout = contentLayout;
        this.itemList = itemList;
        this.countText = countText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.priceText = priceText;
        this.statusText = statusText;
        this.badgeText = badgeText;
        this.captionText = captionText;
        this.noteText = noteText;
        this.dueText = dueText;
        this.reminderText = reminderText;
        this.dividerView = dividerView;
        this.bottomDivider = bottomDivider;
    }

    /**
     * Returns the root ConstraintLayout, which a caller adds to a hierarchy or returns as an item
     * view.
     */
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    public static NoteItemBinding inflate(LayoutInflater inflater) {
        // A null parent with attach false yields a detached root that the caller places.
        return inflate(inflater, null, false);
    }

    public static NoteItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and then adds the root by hand when asked. With
        // attachToParent true, parent must not be null or addView throws.
        View root = inflater.inflate(XmlIds.noteItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in turn; the first null found breaks out of the labeled block
     * with id still holding that view's resource id. A view of the wrong type throws
     * ClassCastException at its cast instead.
     */
    public static NoteItemBinding bind(View rootView) {
        int id;
        // The block is left only by break on a missing view; full success returns from inside it,
        // so the code after it runs only on failure.
        missingId: {
            // id is updated before every lookup so the failure message can name exactly the view
            // that was not found.
            id = ResourceIds.noteTitle;
            TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.noteAnimation;
            LottieAnimationView animationView = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = ResourceIds.noteIcon;
            ImageView iconImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds.cardContainer;
            ConstraintLayout cardLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            id = ResourceIds.actionButton;
            Button actionButton = (Button) ViewFinder.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ResourceIds.summaryLabel;
            TextView summaryText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = ResourceIds.detailContainer;
            ConstraintLayout detailLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            id = ResourceIds.nameLabel;
            // Cast to AppCompatTextView, so a plain TextView with this id would fail the cast.
            AppCompatTextView nameText = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ResourceIds.thumbnail;
            ImageView thumbImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (thumbImage == null) {
                break missingId;
            }

            id = ResourceIds.iconImage;
            // The arrow field reuses the iconImage resource id, separate from noteIcon looked up
            // above.
            ImageView arrowImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (arrowImage == null) {
                break missingId;
            }

            id = ResourceIds.rowOne;
            LinearLayout rowOne = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = ResourceIds.rowTwo;
            LinearLayout rowTwo = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = ResourceIds.rowThree;
            LinearLayout rowThree = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = ResourceIds.rowFour;
            LinearLayout rowFour = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (rowFour == null) {
                break missingId;
            }

            id = ResourceIds.rowFive;
            LinearLayout rowFive = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (rowFive == null) {
                break missingId;
            }

            id = ResourceIds.rowSix;
            LinearLayout rowSix = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (rowSix == null) {
                break missingId;
            }

            id = ResourceIds.sectionContainer;
            ConstraintLayout sectionLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (sectionLayout == null) {
                break missingId;
            }

            // The root itself becomes contentLayout, with no lookup or null check; a root that is
            // not a ConstraintLayout throws ClassCastException here, after the earlier views were
            // already found.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ResourceIds.itemList;
            // The RecyclerView is only referenced; its adapter and layout manager are left to the
            // caller.
            RecyclerView itemList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = ResourceIds.countLabel;
            TextView countText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = ResourceIds.dateLabel;
            TextView dateText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ResourceIds.timeLabel;
            TextView timeText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ResourceIds.priceLabel;
            TextView priceText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = ResourceIds.statusLabel;
            TextView statusText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ResourceIds.badgeLabel;
            TextView badgeText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (badgeText == null) {
                break missingId;
            }

            id = ResourceIds.captionLabel;
            TextView captionText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = ResourceIds.noteLabel;
            TextView noteText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = ResourceIds.dueLabel;
            TextView dueText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (dueText == null) {
                break missingId;
            }

            id = ResourceIds.bottomLabel;
            // reminderText is read from the bottomLabel id.
            TextView reminderText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (reminderText == null) {
                break missingId;
            }

            id = ResourceIds.divider;
            // The two dividers stay plain Views, so any view type with these ids passes.
            View dividerView = ViewFinder.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ResourceIds.bottomDivider;
            View bottomDivider = ViewFinder.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            // contentLayout is passed twice, once as the root and once as the content field, so
            // getRootLayout and contentLayout return the same object.
            return new NoteItemBinding(contentLayout, titleText, animationView, iconImage, cardLayout,
                    actionButton, summaryText, detailLayout, nameText, thumbImage, arrowImage,
                    rowOne, rowTwo, rowThree, rowFour, rowFive, rowSix, sectionLayout, contentLayout,
                    itemList, countText, dateText, timeText, priceText, statusText, badgeText,
                    captionText, noteText, dueText, reminderText, dividerView, bottomDivider);
        }
        // Runs only after a break. For example, if dateLabel is absent, id equals
        // ResourceIds.dateLabel here and the message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
