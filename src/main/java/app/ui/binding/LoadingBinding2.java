/*
 * Binds a loading layout whose ConstraintLayout root contains an animation view and an icon. bind
 * requires both children and otherwise throws, naming the first one it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class LoadingBinding2 {
    private final ConstraintLayout rootLayout;
    public final LottieAnimationView animationView;
    public final ImageView iconImage;

    private LoadingBinding2(ConstraintLayout rootLayout, LottieAnimationView animationView, ImageView iconImage) {
        this.rootLayout = rootLayout;
        this.animationView = animationView;
        this.iconImage = iconImage;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static LoadingBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind receives the layout's own root; the attach is
        // done afterwards by addView, which needs a non-null parent when the flag is true.
        View root = inflater.inflate(XmlIds.loading_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadingBinding2 bind(View rootView) {
        // Holds the id of the view currently being looked up, reported if it is missing
        int missingId = ResourceIds.animation_view;
        LottieAnimationView animationView = (LottieAnimationView) ViewFinder.findChildViewById(rootView, missingId);
        // Lookups run in order and stop at the first miss. For example, if the animation view is
        // present but the icon is absent, missingId has already moved to icon_image, and that name
        // is the one reported.
        if (animationView != null) {
            missingId = ResourceIds.icon_image;
            ImageView iconImage = (ImageView) ViewFinder.findChildViewById(rootView, missingId);
            if(iconImage != null) {
                // The root is cast only after both children are found; a root that is not a
                // ConstraintLayout throws ClassCastException.
                return new LoadingBinding2((ConstraintLayout) rootView, animationView, iconImage);
            }
        }

        String missingName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
