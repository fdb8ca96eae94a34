/*
 * Binds an item layout that holds one ImageView and one TextView, either by inflating
 * R.layout.imageItem or by wrapping a given view. It has no one-argument inflate overload, so
 * callers always pass a parent and an attach flag.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import viewutil.ViewFinder;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilarix.notebook.easynotes.lock.notes.R;

public final class ImageItemBinding {
    public final ImageView imageView;

    public final TextView textView;

    private final ConstraintLayout rootView;

    private ImageItemBinding(ConstraintLayout rootView,
            ImageView imageView,
            TextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ImageItemBinding bind(View view) {
        int id;
        id = R.id.imageView;
        // The image is looked up first, so when both views are missing the error names
        // R.id.imageView.
        ImageView imageView = (ImageView) ViewFinder.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.textView;
            TextView textView = (TextView) ViewFinder.findChildViewById(view, id);
            if (textView != null) {
                return new ImageItemBinding((ConstraintLayout) view, imageView, textView);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the view is added only by the addView call below; a true
        // attachToParent with a null parent throws NullPointerException there.
        View root = inflater.inflate(R.layout.imageItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
