/*
 * Holds typed references to the 21 views of the settings layout as public final fields. The views
 * include two Switch controls, several clickable-looking RelativeLayout rows, a ScrollView and a
 * FrameLayout. SettingsBindingImpl2 finds every view and passes it once through the protected
 * constructor. The fields never change after that.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsBinding2 extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final Switch soundSwitch;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final RelativeLayout backupRow;

    @NonNull
    public final RelativeLayout restoreRow;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView versionText;

    @NonNull
    public final RelativeLayout themeRow;

    @NonNull
    public final RelativeLayout lockRow;

    @NonNull
    public final RelativeLayout exportRow;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final TextView privacyText;

    @NonNull
    public final Switch notifySwitch;

    @NonNull
    public final TextView languageText;

    @NonNull
    public final View divider;

    /**
     * The parameter order here is the order a subclass must follow. Each view is stored under the
     * same name, so swapping two arguments of the same type would compile without error.
     */
    protected SettingsBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , TextView titleView
        , TextView subtitleView
        , Switch soundSwitch
        , ImageView arrowImage
        , ImageView iconImage
        , RelativeLayout backupRow
        , RelativeLayout restoreRow
        , ConstraintLayout headerLayout
        , FrameLayout adContainer
        , TextView summaryText
        , TextView versionText
        , RelativeLayout themeRow
        , RelativeLayout lockRow
        , RelativeLayout exportRow
        , ScrollView scrollView
        , TextView emailText
        , TextView privacyText
        , Switch notifySwitch
        , TextView languageText
        , View divider
    ) {
        // The first three arguments go to ViewDataBinding, where _localFieldCount is the number of
        // observable fields the binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.soundSwitch = soundSwitch;
        this.arrowImage = arrowImage;
        this.iconImage = iconImage;
        this.backupRow = backupRow;
        this.restoreRow = restoreRow;
        this.headerLayout = headerLayout;
        this.adContainer = adContainer;
        this.summaryText = summaryText;
        this.versionText = versionText;
        this.themeRow = themeRow;
        this.lockRow = lockRow;
        this.exportRow = exportRow;
        this.scrollView = scrollView;
        this.emailText = emailText;
        this.privacyText = privacyText;
        this.notifySwitch = notifySwitch;
        this.languageText = languageText;
        this.divider = divider;
    }

}
