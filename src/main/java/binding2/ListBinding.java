/*
 * Binds a layout whose root is a LinearLayout holding one RecyclerView, either by inflating
 * R.layout.list or by wrapping a given view. getRoot hands back that LinearLayout for use as
 * content.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import viewutil.ViewFinder;

import androidx.recyclerview.widget.RecyclerView;

import com.brilarix.notebook.easynotes.lock.notes.R;

public final class ListBinding {
    public final RecyclerView recyclerView;

    private final LinearLayout rootView;

    private ListBinding(LinearLayout rootView,
            RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public static ListBinding bind(View view) {
        int id;
        id = R.id.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, id);
        // This is the only required child. If it is missing, the message names R.id.recyclerView
        // and the root cast below is never reached.
        if (recyclerView == null) {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new ListBinding((LinearLayout) view, recyclerView);
    }

    public static ListBinding inflate(LayoutInflater inflater) {
        // Passes no parent and false, so the view gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    public static ListBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
