/*
 * View binding for the loading layout that finds its views by ID without data binding. bind looks
 * up four child views in turn and builds the binding when all are present. Otherwise it throws
 * with the resource name of the first missing one. inflate and inflateWithParent inflate the
 * layout and then call bind, and the root view must be a ConstraintLayout because it serves as
 * both root and contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class LoadingBinding {
      
    @NonNull
    private final ConstraintLayout rootView;
   
    @NonNull
    public final ImageView iconView;
   
    @NonNull
    public final LinearLayout containerLayout;
    
    @NonNull
    public final ConstraintLayout contentLayout;
   
    @NonNull
    public final ProgressBar progressBar;
    
    @NonNull
    public final TextView messageText;

    private LoadingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView, @NonNull LinearLayout containerLayout, @NonNull ConstraintLayout contentLayout, @NonNull ProgressBar progressBar, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.containerLayout = containerLayout;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }
    
    @NonNull
    public static LoadingBinding bind(@NonNull View root) {
        // id holds the last looked-up view ID so the error names the missing one.
        int id = ResourceIds.icon_image;
        // Lookups are nested so each runs only if the previous view was found; a null result ends
        // the chain with id still naming the missing view.
        ImageView iconView = ((ImageView) ViewFinder.findChildViewById(root, id));
        if (iconView != null) {
            id = ResourceIds.container_layout;
            LinearLayout containerLayout = ((LinearLayout) ViewFinder.findChildViewById(root, id));
            if (containerLayout != null) {
                // Casts the root itself rather than a child, so contentLayout and getRoot return
                // the same object; a root of another type throws ClassCastException.
                ConstraintLayout rootLayout = (ConstraintLayout) root;
                id = ResourceIds.progress_bar;
                ProgressBar progressBar = ((ProgressBar) ViewFinder.findChildViewById(root, id));
                if (progressBar != null) {
                    id = ResourceIds.title_text;
                    // The message text is found under the title_text ID.
                    TextView messageText = ((TextView) ViewFinder.findChildViewById(root, id));
                    if (messageText != null) {
                        return new LoadingBinding((ConstraintLayout) root, iconView, containerLayout, rootLayout, progressBar, messageText);
                    }
                }
            }
        }
        // Reached only after a null lookup; if progress_bar is absent, id was last set to it and
        // the message names it.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    
    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }
    
    @NonNull
    public static LoadingBinding inflateWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the root explicitly when attachToParent is
        // true, which requires a non-null parent.
        View root = inflater.inflate(XmlIds.loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return (this.rootView);
    }
}
