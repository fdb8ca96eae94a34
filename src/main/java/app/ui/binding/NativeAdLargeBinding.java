/*
 * Inflates the XmlIds.F1 ad layout and binds six child views: the five text, button and icon
 * views, plus a MediaView. The inflate overloads end in bind, which either returns a binding whose
 * every field is set or throws naming the first absent view. The root view must be a NativeAdView;
 * getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.resources.XmlIds;
import app.resources.ResourceIds;
import viewutil.ViewFinder;

public final class NativeAdLargeBinding {

    /**
     * The root of the inflated tree, reachable only through getRoot.
     */
    @NonNull
    private final NativeAdView adView;

    @NonNull
    public final TextView headlineView;

    @NonNull
    public final TextView bodyView;

    @NonNull
    public final Button callToActionButton;

    @NonNull
    public final TextView advertiserView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final MediaView mediaView;

    /**
     * Called only from bind, after every view has been found, so no field is ever left null.
     */
    private NativeAdLargeBinding(@NonNull NativeAdView rootView, @NonNull TextView headlineView,
            @NonNull TextView bodyView, @NonNull Button callToActionButton,
            @NonNull TextView advertiserView, @NonNull ImageView iconView,
            @NonNull MediaView mediaView) {
        this.adView = rootView;
        this.headlineView = headlineView;
        this.bodyView = bodyView;
        this.callToActionButton = callToActionButton;
        this.advertiserView = advertiserView;
        this.iconView = iconView;
        this.mediaView = mediaView;
    }

    @NonNull
    public NativeAdView getRoot() {
        return adView;
    }

    @NonNull
    public static NativeAdLargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeAdLargeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params during inflation. The view is added
        // afterwards only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(XmlIds.F1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeAdLargeBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in a fixed order: headline, body, call-to-action, advertiser, icon,
        // media. id is updated before each one, so a break leaves it set to the first missing
        // view.
        missingId: {
            id = ResourceIds.f;
            TextView headlineView = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (headlineView == null) {
                break missingId;
            }

            id = ResourceIds.K;
            TextView bodyView = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (bodyView == null) {
                break missingId;
            }

            id = ResourceIds.f0;
            Button callToActionButton = (Button) ViewFinder.findRequiredView(rootView, id);
            if (callToActionButton == null) {
                break missingId;
            }

            id = ResourceIds.X1;
            TextView advertiserView = (TextView) ViewFinder.findRequiredView(rootView, id);
            if (advertiserView == null) {
                break missingId;
            }

            id = ResourceIds.b2;
            ImageView iconView = (ImageView) ViewFinder.findRequiredView(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // The MediaView lookup comes last, so a layout missing both the icon and the media
            // view reports the icon's id.
            id = ResourceIds.T4;
            MediaView mediaView = (MediaView) ViewFinder.findRequiredView(rootView, id);
            if (mediaView == null) {
                break missingId;
            }

            // The root is cast as it is handed to the constructor; a root that is not a
            // NativeAdView throws ClassCastException here.
            return new NativeAdLargeBinding((NativeAdView) rootView, headlineView, bodyView,
                callToActionButton, advertiserView, iconView, mediaView);
        }
        // getResourceName turns the numeric id into its resource name, so the NullPointerException
        // message names the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
