/*
 * View binding for an editor layout inflated from XmlIds.editorFragment. bind looks up sixteen
 * required child views, among them a RichEditText, four RecyclerViews and a NestedScrollView, and
 * stores them with the root in public final fields. The lookup order is not the field order: bind
 * checks views in its own sequence, and the constructor call maps them back by position. The first
 * view not found ends the labeled block, and bind throws a NullPointerException naming that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetix.are.RichEditText;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class EditorFragmentBinding {
    /**
     * The inflated root, returned by getRoot; the same object is also stored in rootContent.
     */
    private final ConstraintLayout rootView;
    public final ConstraintLayout contentLayout;
    public final ImageView photoImage;
    /**
     * This field is not looked up by ID; bind passes the root layout for both this field and
     * rootView.
     */
    public final ConstraintLayout rootContent;
    public final RecyclerView tagList;
    public final EditText titleInput;
    public final RecyclerView itemList;
    public final RecyclerView attachmentList;
    public final ConstraintLayout toolbarLayout;
    public final RelativeLayout dateLayout;
    public final RelativeLayout remindLayout;
    public final RelativeLayout lockLayout;
    public final TextView titleText;
    public final TextView dateText;
    public final TextView timeText;
    public final NestedScrollView scrollView;
    public final RecyclerView colorList;
    public final RichEditText contentEditor;

    private EditorFragmentBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
            ImageView photoImage, ConstraintLayout rootContent, RecyclerView tagList,
            EditText titleInput, RecyclerView itemList, RecyclerView attachmentList,
            ConstraintLayout toolbarLayout, RelativeLayout dateLayout,
            RelativeLayout remindLayout, RelativeLayout lockLayout, TextView titleText,
            TextView dateText, TextView timeText, NestedScrollView scrollView,
            RecyclerView colorList, RichEditText contentEditor) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.photoImage = photoImage;
        this.rootContent = rootContent;
        this.tagList = tagList;
        this.titleInput = titleInput;
        this.itemList = itemList;
        this.attachmentList = attachmentList;
        this.toolbarLayout = toolbarLayout;
        this.dateLayout = dateLayout;
        this.remindLayout = remindLayout;
        this.lockLayout = lockLayout;
        this.titleText = titleText;
        this.dateText = dateText;
        this.timeText = timeText;
        this.scrollView = scrollView;
        this.colorList = colorList;
        this.contentEditor = contentEditor;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * id is overwritten before every lookup, so after a break it names the view that failed.
     * Example: with every view present except dateLayout, the first nine lookups succeed, id is
     * left at ResourceIds.dateLayout, and the message ends with that resource's name. Views after
     * it, such as photoImage, are never searched.
     */
    public static EditorFragmentBinding bind(View rootView) {
        int id;
        missingId: {
        id = ResourceIds.contentLayout;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
        if (contentLayout == null) {
            break missingId;
        }

        id = ResourceIds.toolbarLayout;
        ConstraintLayout toolbarLayout = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
        if (toolbarLayout == null) {
            break missingId;
        }

        id = ResourceIds.tagList;
        RecyclerView tagList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
        if (tagList == null) {
            break missingId;
        }

        id = ResourceIds.titleInput;
        EditText titleInput = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (titleInput == null) {
            break missingId;
        }

        id = ResourceIds.titleText;
        TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (titleText == null) {
            break missingId;
        }

        id = ResourceIds.itemList;
        RecyclerView itemList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
        if (itemList == null) {
            break missingId;
        }

        // The root must be a ConstraintLayout. This cast runs only after the first six lookups
        // succeed, and a wrong root type throws ClassCastException rather than the missing-view
        // exception.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        id = ResourceIds.scrollView;
        NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(rootView, id);
        if (scrollView == null) {
            break missingId;
        }

        // The view under this ID must be a RichEditText; a plain EditText with the same ID would
        // make the cast throw ClassCastException.
        id = ResourceIds.contentEditor;
        RichEditText contentEditor = (RichEditText) ViewFinder.findChildViewById(rootView, id);
        if (contentEditor == null) {
            break missingId;
        }

        id = ResourceIds.attachmentList;
        RecyclerView attachmentList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
        if (attachmentList == null) {
            break missingId;
        }

        id = ResourceIds.dateLayout;
        RelativeLayout dateLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
        if (dateLayout == null) {
            break missingId;
        }

        id = ResourceIds.remindLayout;
        RelativeLayout remindLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
        if (remindLayout == null) {
            break missingId;
        }

        id = ResourceIds.photoImage;
        ImageView photoImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (photoImage == null) {
            break missingId;
        }

        id = ResourceIds.lockLayout;
        RelativeLayout lockLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
        if (lockLayout == null) {
            break missingId;
        }

        id = ResourceIds.dateText;
        TextView dateText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (dateText == null) {
            break missingId;
        }

        id = ResourceIds.timeText;
        TextView timeText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (timeText == null) {
            break missingId;
        }

        id = ResourceIds.colorList;
        RecyclerView colorList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
        if (colorList == null) {
            break missingId;
        }

        // Arguments follow the constructor's parameter order, not the lookup order. The four
        // RecyclerView arguments share one type, so swapping two of them would still compile but
        // wire the wrong views to the fields.
        return new EditorFragmentBinding(rootLayout, contentLayout, photoImage, rootLayout, tagList, titleInput, itemList, attachmentList, toolbarLayout, dateLayout, remindLayout, lockLayout, titleText, dateText, timeText, scrollView, colorList, contentEditor);
        }

        // This line is reached only through break. It converts the failing numeric ID into its
        // resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EditorFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the view is added to it
     * directly.
     */
    public static EditorFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachment off, so the inflater returns the editor root itself, which bind
        // requires. parent only supplies the LayoutParams for that root.
        View root = inflater.inflate(XmlIds.editorFragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
