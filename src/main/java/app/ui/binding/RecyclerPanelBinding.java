/*
 * Holds a FrameLayout root and one RecyclerView found inside it. inflate builds the layout and can
 * attach it, then bind finds the RecyclerView by id and throws a NullPointerException naming that
 * id when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class RecyclerPanelBinding {
    private final android.widget.FrameLayout rootView;

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    private RecyclerPanelBinding(android.widget.FrameLayout rootView, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static RecyclerPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with false and attaches by hand, so bind always receives the layout's own root,
        // with layout parameters shaped by parent.
        android.view.View root = inflater.inflate(XmlIds.recyclerPanel, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerPanelBinding bind(View rootView) {
        int id;
        // Success returns from inside the block. A null lookup breaks out to the throw, with id
        // still holding ResourceIds.panelRecycler.
        missingId: {
            id = ResourceIds.panelRecycler;
            androidx.recyclerview.widget.RecyclerView recyclerView = ViewFinder.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root is cast without a check, so a root that is not a FrameLayout raises
            // ClassCastException instead.
            return new RecyclerPanelBinding((android.widget.FrameLayout) rootView, recyclerView);
        }
        // getResourceName gives the id's package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
