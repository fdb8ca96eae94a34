/*
 * Wraps a layout whose root is a FrameLayout and that has no named children. inflate creates the
 * view, can attach it, and hands it to bind, which only checks the root for null and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources.XmlIds;

public final class FrameRootBinding {
    private final FrameLayout rootView;

    private FrameRootBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FrameRootBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameRootBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with false and attaches by hand, so the returned view is always the layout's
        // own root.
        View root = inflater.inflate(XmlIds.frameRoot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameRootBinding bind(View rootView) {
        // Casting null would succeed in Java and yield a holder with no root, so null is rejected
        // here with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other type throws ClassCastException.
        return new FrameRootBinding((FrameLayout) rootView);
    }
}
