/*
 * Holds a FrameLayout root and the single RecyclerView found in it by the secondaryRecycler id.
 * inflate creates the layout and can attach it to a parent before calling bind. bind returns the
 * holder, or throws a NullPointerException naming the id when the list view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class SecondaryRecyclerBinding {
    private final FrameLayout rootView;

    public final RecyclerView recyclerView;
    private SecondaryRecyclerBinding(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so nothing is attached and layout parameters are not resolved
     * against a container.
     */
    public static SecondaryRecyclerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SecondaryRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so that the layout's own root, not the parent, goes to bind.
        View root = inflater.inflate(XmlIds.secondaryRecyclerPanel, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and then parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static SecondaryRecyclerBinding bind(View rootView) {
        int id;
        // Only one lookup runs. A null result breaks to the throw, and the success path returns
        // from inside the block.
        missingId: {
            id = ResourceIds.secondaryRecycler;
            RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The cast assumes a FrameLayout root, and any other root type throws
            // ClassCastException.
            return new SecondaryRecyclerBinding((FrameLayout) rootView, recyclerView);
        }
        // Runs only after a break. It turns the numeric id into its resource name so the message
        // is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
