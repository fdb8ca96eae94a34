/*
 * Declares an abstract data-binding holder for a list layout. A subclass passes in eleven views it
 * has already located, along with the binding component, root and observable-field count. The
 * constructor forwards the last three to ViewDataBinding and stores each view in a public final
 * field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewDataBinding's abstract rebinding methods are left to subclasses. The view fields are
 * read-only once constructed.
 */
public abstract class ListBaseBinding extends ViewDataBinding {
    public final ConstraintLayout layoutTop;

    public final ConstraintLayout layoutBottom;

    public final ImageView iconStart;

    public final ImageView iconEnd;

    public final ConstraintLayout layoutMiddle;

    public final FrameLayout frameContainer;

    public final ImageView iconCenter;

    public final RecyclerView recyclerView;

    public final TextView titleLabel;

    public final TextView subtitleLabel;

    public final View dividerView;

    protected ListBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout layoutTop, ConstraintLayout layoutBottom, ImageView iconStart,
            ImageView iconEnd, ConstraintLayout layoutMiddle, FrameLayout frameContainer,
            ImageView iconCenter, RecyclerView recyclerView, TextView titleLabel,
            TextView subtitleLabel, View dividerView) {
        // Must come first in Java. localFieldCount sizes the runtime's tracking of observable
        // fields for the subclass.
        super(bindingComponent, root, localFieldCount);
        // Views are stored exactly as given. No null check happens here, so any null a subclass
        // passes stays in the field.
        this.layoutTop = layoutTop;
        this.layoutBottom = layoutBottom;
        this.iconStart = iconStart;
        this.iconEnd = iconEnd;
        this.layoutMiddle = layoutMiddle;
        this.frameContainer = frameContainer;
        this.iconCenter = iconCenter;
        this.recyclerView = recyclerView;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;
        this.dividerView = dividerView;
    }
}
