/*
 * Abstract data-binding base that holds 24 public final view references for one layout and hands
 * the binding component, root view and observed-field count up to ViewDataBinding. A concrete
 * subclass resolves each view from the array that mapBindings builds and passes them to the
 * constructor in parameter order. Callers then read the fields directly. Nothing here inflates
 * views, binds variables or tracks dirty state, so all of that lives in the subclasses.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ContentBindingBase extends ViewDataBinding {

    /**
     * There is no null check, so each field holds exactly what the subclass passed and is never
     * reassigned after construction.
     */
    public final Barrier barrier;
    public final RelativeLayout topLayout;
    public final RelativeLayout bottomLayout;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView iconImage;
    public final ImageView actionImage;
    public final LinearLayout footerLayout;
    public final ConstraintLayout contentLayout;
    public final ProgressBar progressBar;
    public final TextView labelText;
    public final TextView valueText;
    public final TextView hintText;
    public final RelativeLayout headerLayout;
    public final LinearLayout listLayout;
    public final TextView captionText;
    public final TextView detailText;
    public final TextView statusText;
    public final TextView timeText;
    public final TextView dateText;
    public final TextView countText;
    public final TextView extraText;
    public final View divider;

    /**
     * Fields are copied strictly by position. Twelve parameters are TextViews, and several other
     * view types repeat, so a subclass that swaps two same-typed arguments still compiles but
     * wires the wrong view to the field.
     */
    protected ContentBindingBase(Object bindingComponent, View root, int localFieldCount
        , Barrier barrier
        , RelativeLayout topLayout
        , RelativeLayout bottomLayout
        , ConstraintLayout rootLayout
        , TextView titleText
        , TextView subtitleText
        , ImageView iconImage
        , ImageView actionImage
        , LinearLayout footerLayout
        , ConstraintLayout contentLayout
        , ProgressBar progressBar
        , TextView labelText
        , TextView valueText
        , TextView hintText
        , RelativeLayout headerLayout
        , LinearLayout listLayout
        , TextView captionText
        , TextView detailText
        , TextView statusText
        , TextView timeText
        , TextView dateText
        , TextView countText
        , TextView extraText
        , View divider
    ) {
        // Java requires this call first. localFieldCount sizes ViewDataBinding's observable-field
        // slots, and the subclass in this package passes 0.
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.actionImage = actionImage;
        this.footerLayout = footerLayout;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.labelText = labelText;
        this.valueText = valueText;
        this.hintText = hintText;
        this.headerLayout = headerLayout;
        this.listLayout = listLayout;
        this.captionText = captionText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.countText = countText;
        this.extraText = extraText;
        this.divider = divider;
    }
}
