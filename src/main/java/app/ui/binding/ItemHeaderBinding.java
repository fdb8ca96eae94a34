/*
 * Wraps a header row whose root is a LinearLayout holding a title TextView, and exposes both
 * views. inflate creates the view tree and hands it to bind, which looks up the title and throws
 * at once if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class ItemHeaderBinding {

    private final LinearLayout rootView;

    public final LinearLayout headerLayout;

    public final TextView titleText;

    private ItemHeaderBinding(
        LinearLayout rootView,
        LinearLayout headerLayout,
        TextView titleText
    ) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemHeaderBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and never attaches.
        return inflate(inflater, null, false);
    }

    public static ItemHeaderBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean attachToParent
    ) {
        // Always inflated with attachToParent false and added manually when requested; passing
        // true with a null parent fails at addView with a NullPointerException.
        View root = inflater.inflate(XmlIds.item_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemHeaderBinding bind(View rootView) {
        // The root itself is the header layout, so rootView and headerLayout refer to the same
        // LinearLayout; a root of any other type throws ClassCastException here.
        LinearLayout rootLayout = (LinearLayout) rootView;

        int titleText_id = ResourceIds.header_title;
        TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, titleText_id);

        if (titleText == null) {
            // The message uses the resource name of header_title, so the missing view is
            // identifiable in the exception.
            String missingName = rootView.getResources().getResourceName(titleText_id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingName));
        }

        return new ItemHeaderBinding(
            rootLayout,
            rootLayout,
            titleText
        );
    }
}
