/*
 * Wraps an already inflated ConstraintLayout and exposes its three required TextViews, looked up
 * by id. It has no inflate method, so the view must come from elsewhere; EditDialogBinding passes
 * in the view it finds under R.id.header.
 */
package binding2;

import android.view.View;
import android.widget.TextView;
import viewutil.ViewFinder;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilarix.notebook.easynotes.lock.notes.R;

public final class ContentHeaderBinding {
    public final TextView bodyText;
    public final ConstraintLayout container;
    public final TextView subtitleText;
    public final TextView titleText;

    private final ConstraintLayout rootView;

    private ContentHeaderBinding(ConstraintLayout rootView,
            ConstraintLayout container,
            TextView titleText,
            TextView subtitleText,
            TextView bodyText) {
        this.rootView = rootView;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bodyText = bodyText;
    }

    public static ContentHeaderBinding bind(View view) {
        // The cast runs before any lookup, so a view that is not a ConstraintLayout fails with
        // ClassCastException rather than the missing-view error.
        ConstraintLayout container = (ConstraintLayout) view;
        int id;
        id = R.id.titleText;
        TextView titleText = (TextView) ViewFinder.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.subtitleText;
            TextView subtitleText = (TextView) ViewFinder.findChildViewById(view, id);
            if (subtitleText != null) {
                id = R.id.bodyText;
                TextView bodyText = (TextView) ViewFinder.findChildViewById(view, id);
                if (bodyText != null) {
                    // The same view is stored both as the private root and as the public container
                    // field.
                    return new ContentHeaderBinding(container, container, titleText, subtitleText, bodyText);
                }
            }
        }
        // id still holds the id that failed, so the message names the first missing child; for
        // example, it names R.id.subtitleText when the title was found but the subtitle was not.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
