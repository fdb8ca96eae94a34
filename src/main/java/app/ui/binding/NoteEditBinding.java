/*
 * View binding for a form layout inflated from XmlIds.noteEdit. bind looks up twenty-three
 * required child views, among them EditTexts, a Switch and six plain Views, and stores them with
 * the root in public final fields. Several fields are found under IDs with different names, so the
 * field name is no guide to the resource. The first missing view ends the labeled block, and bind
 * throws a NullPointerException naming its ID. Once built, an instance holds only references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class NoteEditBinding {
    /**
     * The inflated root, returned by getRoot; the same object is also stored in rootContent.
     */
    private final ConstraintLayout rootView;
    public final ImageView backIcon;
    public final RelativeLayout headerLayout;
    public final LinearLayout buttonRow;
    public final FrameLayout adContainer;
    public final ConstraintLayout contentLayout;
    public final EditText titleInput;
    public final EditText bodyInput;
    public final ImageView coverImage;
    public final ConstraintLayout toolbarLayout;
    /**
     * This field is not looked up; bind passes the root layout for both this field and rootView.
     */
    public final ConstraintLayout rootContent;
    public final EditText passwordInput;
    public final EditText confirmInput;
    public final EditText hintInput;
    public final EditText answerInput;
    public final TextView statusText;
    public final Switch lockSwitch;
    public final TextView summaryText;
    public final View dividerTop;
    public final View dividerBottom;
    public final View spacerView;
    public final View overlayView;
    public final View shadowView;
    public final View tintView;
    public final EditText notesInput;

    private NoteEditBinding(ConstraintLayout rootView, ImageView backIcon,
            RelativeLayout headerLayout, LinearLayout buttonRow, FrameLayout adContainer,
            ConstraintLayout contentLayout, EditText titleInput, EditText bodyInput,
            ImageView coverImage, ConstraintLayout toolbarLayout, ConstraintLayout rootContent,
            EditText passwordInput, EditText confirmInput, EditText hintInput, EditText answerInput,
            TextView statusText, Switch lockSwitch, TextView summaryText, View dividerTop,
            View dividerBottom, View spacerView, View overlayView, View shadowView, View tintView,
            EditText notesInput) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.headerLayout = headerLayout;
        this.buttonRow = buttonRow;
        this.adContainer = adContainer;
        this.contentLayout = contentLayout;
        this.titleInput = titleInput;
        this.bodyInput = bodyInput;
        this.coverImage = coverImage;
        this.toolbarLayout = toolbarLayout;
        this.rootContent = rootContent;
        this.passwordInput = passwordInput;
        this.confirmInput = confirmInput;
        this.hintInput = hintInput;
        this.answerInput = answerInput;
        this.statusText = statusText;
        this.lockSwitch = lockSwitch;
        this.summaryText = summaryText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.spacerView = spacerView;
        this.overlayView = overlayView;
        this.shadowView = shadowView;
        this.tintView = tintView;
        this.notesInput = notesInput;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each step writes the ID into id before searching, so a break leaves id pointing at the
     * missing view. Views are checked in the order written, and only the first absent one is
     * reported. Example: if passwordInput is missing, the first nine lookups succeed, the root
     * cast passes, id becomes ResourceIds.passwordInput, the lookup returns null, and the
     * exception names that resource.
     */
    public static NoteEditBinding bind(View rootView) {
        int id;
        missingId: {
        id = ResourceIds.backIcon;
        ImageView backIcon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (backIcon == null) {
            break missingId;
        }

        // headerLayout is found under the topBarLayout ID.
        id = ResourceIds.topBarLayout;
        RelativeLayout headerLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
        if (headerLayout == null) {
            break missingId;
        }

        id = ResourceIds.buttonRow;
        LinearLayout buttonRow = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        if (buttonRow == null) {
            break missingId;
        }

        id = ResourceIds.adContainer;
        FrameLayout adContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
        if (adContainer == null) {
            break missingId;
        }

        id = ResourceIds.contentLayout;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
        if (contentLayout == null) {
            break missingId;
        }

        // The title and body EditTexts use the editTitleInput and editBodyInput IDs.
        id = ResourceIds.editTitleInput;
        EditText titleInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (titleInput == null) {
            break missingId;
        }

        id = ResourceIds.editBodyInput;
        EditText bodyInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (bodyInput == null) {
            break missingId;
        }

        // coverImage is found under the starIcon ID, and the view there must be an ImageView for
        // the cast to pass.
        id = ResourceIds.starIcon;
        ImageView coverImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (coverImage == null) {
            break missingId;
        }

        // toolbarLayout is found under the formLayout ID.
        id = ResourceIds.formLayout;
        ConstraintLayout toolbarLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
        if (toolbarLayout == null) {
            break missingId;
        }

        // The root must be a ConstraintLayout. The cast runs only after the first nine lookups
        // succeed, and a wrong root type throws ClassCastException, not the missing-view
        // exception.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        id = ResourceIds.passwordInput;
        EditText passwordInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (passwordInput == null) {
            break missingId;
        }

        id = ResourceIds.confirmInput;
        EditText confirmInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (confirmInput == null) {
            break missingId;
        }

        id = ResourceIds.hintInput;
        EditText hintInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (hintInput == null) {
            break missingId;
        }

        id = ResourceIds.answerInput;
        EditText answerInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (answerInput == null) {
            break missingId;
        }

        id = ResourceIds.statusText;
        TextView statusText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (statusText == null) {
            break missingId;
        }

        id = ResourceIds.lockSwitch;
        // The view under lockSwitch must be an android.widget.Switch; any other widget type makes
        // this cast throw ClassCastException.
        Switch lockSwitch = (Switch) ViewFinder.findChildViewById(rootView, id);
        if (lockSwitch == null) {
            break missingId;
        }

        id = ResourceIds.summaryText;
        TextView summaryText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (summaryText == null) {
            break missingId;
        }

        // This view and the five after it are kept as plain Views, so their lookups need no cast
        // and accept any widget type.
        id = ResourceIds.dividerTop;
        View dividerTop = ViewFinder.findChildViewById(rootView, id);
        if (dividerTop == null) {
            break missingId;
        }

        id = ResourceIds.dividerBottom;
        View dividerBottom = ViewFinder.findChildViewById(rootView, id);
        if (dividerBottom == null) {
            break missingId;
        }

        id = ResourceIds.spacerView;
        View spacerView = ViewFinder.findChildViewById(rootView, id);
        if (spacerView == null) {
            break missingId;
        }

        id = ResourceIds.overlayView;
        View overlayView = ViewFinder.findChildViewById(rootView, id);
        if (overlayView == null) {
            break missingId;
        }

        id = ResourceIds.shadowView;
        View shadowView = ViewFinder.findChildViewById(rootView, id);
        if (shadowView == null) {
            break missingId;
        }

        id = ResourceIds.tintView;
        View tintView = ViewFinder.findChildViewById(rootView, id);
        if (tintView == null) {
            break missingId;
        }

        id = ResourceIds.notesInput;
        EditText notesInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (notesInput == null) {
            break missingId;
        }

        // This line is reached only when every lookup succeeds. Arguments follow the constructor's
        // parameter order, with rootLayout passed twice, and many share a type, so a misplaced
        // argument compiles and binds the wrong view.
        return new NoteEditBinding(rootLayout, backIcon, headerLayout, buttonRow, adContainer, contentLayout, titleInput, bodyInput, coverImage, toolbarLayout, rootLayout, passwordInput, confirmInput, hintInput, answerInput, statusText, lockSwitch, summaryText, dividerTop, dividerBottom, spacerView, overlayView, shadowView, tintView, notesInput);
        }

        // This line is reached only through break. getResourceName converts the failing numeric ID
        // into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent and without attaching; the caller must add the returned root to a
     * view tree.
     */
    public static NoteEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NoteEditBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so the inflater returns the form root itself, which bind
        // needs. parent only supplies the LayoutParams for that root.
        View root = inflater.inflate(XmlIds.noteEdit, parent, false);
        // When this flag is true, parent must be non-null, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
