/*
 * Declares an abstract data-binding holder that keeps ten typed views of an editor layout in
 * public final fields. A subclass such as EditorContentBinding finds the views and passes them in,
 * and the binding component, root and observable-field count go on to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Leaves ViewDataBinding's abstract rebinding methods to subclasses. Each view field is set once
 * in the constructor and never reassigned.
 */
public abstract class EditorBaseBinding extends ViewDataBinding {
    public final TextView titleLabel;

    public final ConstraintLayout contentLayout;

    public final EditText inputField;

    public final ImageView iconView;

    public final LinearLayout rowLayout;

    public final ConstraintLayout footerLayout;

    public final RelativeLayout panelLayout;

    public final TextView labelStart;

    public final TextView labelEnd;

    public final View dividerView;

    protected EditorBaseBinding(Object bindingComponent, View root, int localFieldCount,
            TextView titleLabel, ConstraintLayout contentLayout, EditText inputField, ImageView iconView,
            LinearLayout rowLayout, ConstraintLayout footerLayout, RelativeLayout panelLayout,
            TextView labelStart, TextView labelEnd, View dividerView) {
        // Java requires the super call first, and localFieldCount tells the runtime how many
        // observable fields the subclass tracks.
        super(bindingComponent, root, localFieldCount);
        this.titleLabel = titleLabel;
        this.contentLayout = contentLayout;
        this.inputField = inputField;
        this.iconView = iconView;
        this.rowLayout = rowLayout;
        this.footerLayout = footerLayout;
        this.panelLayout = panelLayout;
        this.labelStart = labelStart;
        this.labelEnd = labelEnd;
        this.dividerView = dividerView;
    }
}
