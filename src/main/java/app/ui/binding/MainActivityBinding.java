/*
 * Holds typed, non-null references to the main screen's views, so callers reach them as fields
 * instead of looking them up by id. A concrete subclass locates the views and passes them once
 * through the protected constructor. After that the references never change. The two static
 * inflate methods build the view tree from the XmlIds.i layout through the data binding library
 * and cast the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources.XmlIds;

public abstract class MainActivityBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final RelativeLayout toolbarLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout adFrame;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final View overlayView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Stores each view the subclass has already located. The first three arguments go straight to
     * ViewDataBinding, where _localFieldCount is the number of observable fields the binding
     * tracks.
     */
    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , ImageView firstIcon
        , ImageView secondIcon
        , RelativeLayout toolbarLayout
        , ConstraintLayout contentLayout
        , FrameLayout adFrame
        , TabLayout tabLayout
        , TextView titleText
        , View overlayView
        , ViewPager2 viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.toolbarLayout = toolbarLayout;
        this.contentLayout = contentLayout;
        this.adFrame = adFrame;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.overlayView = overlayView;
        this.viewPager = viewPager;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater layoutInflater) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null binding component, so this form binds with no custom component.
        return inflate(layoutInflater, null);
    }
    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
        // The parent is null and attaching is off, so the returned root is detached and the caller
        // must place it in a window or view. The cast succeeds only if the library maps this
        // layout to a MainActivityBinding subclass.
        return (MainActivityBinding) ViewDataBinding.inflateInternal(layoutInflater, XmlIds.i, null, false, bindingComponent);
    }

}
