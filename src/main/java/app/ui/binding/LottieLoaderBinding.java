/*
 * Binds an already inflated layout with a ConstraintLayout root and six required child views, one
 * of them a Lottie animation view, without the data binding runtime. inflate creates the view tree
 * and hands it to bind. bind looks up each id in turn and builds the binding only when every view
 * is present; otherwise it names the first missing id in an exception. An instance keeps no state
 * beyond its view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class LottieLoaderBinding {

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    @NonNull
    public final android.widget.LinearLayout topBar;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animationView;
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout footerLayout;

    private LottieLoaderBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.widget.LinearLayout topBar, @NonNull com.airbnb.lottie.LottieAnimationView animationView, @NonNull android.widget.LinearLayout emptyLayout, @NonNull android.widget.LinearLayout contentLayout, @NonNull TextView titleText, @NonNull LinearLayout footerLayout) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.animationView = animationView;
        this.emptyLayout = emptyLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.footerLayout = footerLayout;
    }

    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LottieLoaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and the root is added by hand afterwards. When
     * attachToParent is true, parent must not be null.
     */
    @NonNull
    public static LottieLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(XmlIds.lottieLoader, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static LottieLoaderBinding bind(@NonNull View rootView) {
        // id always holds the resource being looked up, so when the block is left early it names
        // the view that was missing.
        int id = ResourceIds.topBar;
        // A break leaves the labeled block, skips the constructor and falls through to the throw.
        // The normal path returns from inside the block.
        missingId: {
            android.widget.LinearLayout topBar = (android.widget.LinearLayout) ViewFinder.findRequiredView(rootView, id);
            if (topBar == null) break missingId;

            id = ResourceIds.animationView;
            com.airbnb.lottie.LottieAnimationView animationView = (com.airbnb.lottie.LottieAnimationView) ViewFinder.findRequiredView(rootView, id);
            if (animationView == null) break missingId;

            id = ResourceIds.emptyLayout;
            android.widget.LinearLayout emptyLayout = (android.widget.LinearLayout) ViewFinder.findRequiredView(rootView, id);
            if (emptyLayout == null) break missingId;

            id = ResourceIds.contentLayout;
            android.widget.LinearLayout contentLayout = (android.widget.LinearLayout) ViewFinder.findRequiredView(rootView, id);
            if (contentLayout == null) break missingId;

            // The view with id messageText is the one stored as titleText.
            id = ResourceIds.messageText;
            TextView titleText = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (titleText == null) break missingId;

            id = ResourceIds.footerLayout;
            LinearLayout footerLayout = (LinearLayout) ViewFinder.findRequiredView(rootView, id);
            if (footerLayout == null) break missingId;

            // The root is cast without a check, so a root that is not a ConstraintLayout throws
            // ClassCastException here, after all six lookups have succeeded.
            return new LottieLoaderBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, topBar, animationView, emptyLayout, contentLayout, titleText, footerLayout);
        }
        // For example, if emptyLayout is absent, the first two lookups pass and id holds
        // emptyLayout's id when the break happens. The message then carries that resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
