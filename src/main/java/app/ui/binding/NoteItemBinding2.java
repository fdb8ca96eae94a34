/*
 * Binds a note item layout without the data binding runtime. bind looks up eighteen child views by
 * id, casts each one to its field type and builds an immutable holder, throwing if any view is
 * missing. inflate creates the layout from XmlIds.noteItem and hands the root to bind, and getRoot
 * returns that root. The root itself must be a ConstraintLayout and also serves as contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class NoteItemBinding2 {
    /**
     * This is the same object as contentLayout, because bind passes the root for both.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout bottomLayout;
    public final ConstraintLayout contentLayout;
    public final FrameLayout frameLayout;
    public final ImageView fourthImage;
    public final TextView eighthText;
    public final TextView fifthText;
    public final TextView firstText;
    public final ImageView firstImage;
    public final TextView fourthText;
    public final AppCompatImageView secondImage;
    public final TextView secondText;
    public final ConstraintLayout topLayout;
    public final TextView seventhText;
    public final TextView sixthText;
    public final TextView ninthText;
    public final TextView tenthText;
    public final TextView thirdText;
    public final View divider;
    public final ImageView thirdImage;
    /**
     * Called only from bind after every lookup has succeeded, so no argument is null.
     */
    private NoteItemBinding2(ConstraintLayout rootView, ConstraintLayout bottomLayout, ConstraintLayout contentLayout, FrameLayout frameLayout, ImageView fourthImage, TextView eighthText, TextView fifthText, TextView firstText, ImageView firstImage, TextView fourthText, AppCompatImageView secondImage, TextView secondText, ConstraintLayout topLayout, TextView seventhText, TextView sixthText, TextView ninthText, TextView tenthText, TextView thirdText, View divider, ImageView thirdImage) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.contentLayout = contentLayout;
        this.frameLayout = frameLayout;
        this.fourthImage = fourthImage;
        this.eighthText = eighthText;
        this.fifthText = fifthText;
        this.firstText = firstText;
        this.firstImage = firstImage;
        this.fourthText = fourthText;
        this.secondImage = secondImage;
        this.secondText = secondText;
        this.topLayout = topLayout;
        this.seventhText = seventhText;
        this.sixthText = sixthText;
        this.ninthText = ninthText;
        this.tenthText = tenthText;
        this.thirdText = thirdText;
        this.divider = divider;
        this.thirdImage = thirdImage;
    }
    public ConstraintLayout getRoot() {
        return rootView;
    }
    /**
     * Inflates with no parent, so the root's layout_ attributes from XML are not applied. Callers
     * that need those attributes use the three-argument form.
     */
    public static NoteItemBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static NoteItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters. Attaching is done separately below, so
        // the returned binding wraps the item view itself and not the parent.
        View root = inflater.inflate(XmlIds.noteItem, parent, false);
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    /**
     * Throws NullPointerException naming the first missing id. A view that is found under an id
     * but has the wrong class throws ClassCastException instead.
     */
    public static NoteItemBinding2 bind(View rootView) {
        ConstraintLayout bottomLayout;
        ConstraintLayout contentLayout;
        FrameLayout frameLayout;
        ImageView fourthImage;
        TextView eighthText;
        TextView fifthText;
        TextView firstText;
        ImageView firstImage;
        TextView fourthText;
        AppCompatImageView secondImage;
        TextView secondText;
        ConstraintLayout topLayout;
        TextView seventhText;
        TextView sixthText;
        TextView ninthText;
        TextView tenthText;
        TextView thirdText;
        View divider;
        ImageView thirdImage;
        int resourceId;
        // Each lookup stores its id in resourceId before searching, so a break out of this block
        // leaves resourceId at the id that failed, and the code after the block can name it.
        // Lookups run in a fixed order and stop at the first miss.
        missingId: {
            resourceId = ResourceIds.frameContainer;
            frameLayout = ((FrameLayout) ViewFinder.findChildViewById(rootView, resourceId));
            if (frameLayout == null) {
                break missingId;
            }

            resourceId = ResourceIds.firstText;
            firstText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (firstText == null) {
                break missingId;
            }

            resourceId = ResourceIds.secondText;
            secondText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (secondText == null) {
                break missingId;
            }

            resourceId = ResourceIds.thirdText;
            thirdText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (thirdText == null) {
                break missingId;
            }

            resourceId = ResourceIds.fourthText;
            fourthText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (fourthText == null) {
                break missingId;
            }

            resourceId = ResourceIds.fifthText;
            fifthText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (fifthText == null) {
                break missingId;
            }

            resourceId = ResourceIds.sixthText;
            sixthText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (sixthText == null) {
                break missingId;
            }

            resourceId = ResourceIds.seventhText;
            seventhText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (seventhText == null) {
                break missingId;
            }

            resourceId = ResourceIds.topLayout;
            topLayout = ((ConstraintLayout) ViewFinder.findChildViewById(rootView, resourceId));
            if (topLayout == null) {
                break missingId;
            }

            // bottomLayout is the view with the headerLayout id. In the same way, thirdImage,
            // fourthImage, ninthText and divider come from the iconImage, backImage, countText and
            // dividerView ids.
            resourceId = ResourceIds.headerLayout;
            bottomLayout = ((ConstraintLayout) ViewFinder.findChildViewById(rootView, resourceId));
            if (bottomLayout == null) {
                break missingId;
            }

            resourceId = ResourceIds.eighthText;
            eighthText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (eighthText == null) {
                break missingId;
            }

            resourceId = ResourceIds.firstImage;
            firstImage = ((ImageView) ViewFinder.findChildViewById(rootView, resourceId));
            if (firstImage == null) {
                break missingId;
            }

            resourceId = ResourceIds.secondImage;
            secondImage = ((AppCompatImageView) ViewFinder.findChildViewById(rootView, resourceId));
            if (secondImage == null) {
                break missingId;
            }

            resourceId = ResourceIds.iconImage;
            thirdImage = ((ImageView) ViewFinder.findChildViewById(rootView, resourceId));
            if (thirdImage == null) {
                break missingId;
            }

            resourceId = ResourceIds.backImage;
            fourthImage = ((ImageView) ViewFinder.findChildViewById(rootView, resourceId));
            if (fourthImage == null) {
                break missingId;
            }

            // There is no lookup here: the root is cast, so a root that is not a ConstraintLayout
            // throws ClassCastException rather than a missing-view error.
            contentLayout = ((ConstraintLayout) rootView);

            resourceId = ResourceIds.countText;
            ninthText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (ninthText == null) {
                break missingId;
            }

            resourceId = ResourceIds.tenthText;
            tenthText = ((TextView) ViewFinder.findChildViewById(rootView, resourceId));
            if (tenthText == null) {
                break missingId;
            }

            resourceId = ResourceIds.dividerView;
            divider = ViewFinder.findChildViewById(rootView, resourceId);
            if (divider == null) {
                break missingId;
            }
            // All eighteen lookups have succeeded. The root is passed twice, as rootView and as
            // contentLayout.
            return new NoteItemBinding2(((ConstraintLayout) rootView), bottomLayout, contentLayout, frameLayout, fourthImage, eighthText, fifthText, firstText, firstImage, fourthText, secondImage, secondText, topLayout, seventhText, sixthText, ninthText, tenthText, thirdText, divider, thirdImage);
        }

        // Reached only through a break. getResourceName turns the failed id into its full resource
        // name for the message; for example, a missing countText view is reported by that name.
        android.content.res.Resources resources = rootView.getResources();
        String resourceName = resources.getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
