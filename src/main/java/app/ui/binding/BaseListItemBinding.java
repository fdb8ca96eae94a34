/*
 * Abstract data-binding base for a list item layout. It holds two ConstraintLayouts, two
 * ImageViews, a nested RecyclerView, a title TextView and a divider as public final fields. A
 * subclass such as ListItemBinding maps the views and passes them in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseListItemBinding extends androidx.databinding.ViewDataBinding {

    public final ConstraintLayout navLayout;
    public final ImageView navIcon;
    public final ConstraintLayout bottomLayout;
    public final ImageView imageIcon;
    public final RecyclerView listView;
    public final TextView titleView;
    public final View dividerView;

    /**
     * Each view is stored exactly as passed, with no null checks. localFieldCount goes straight to
     * ViewDataBinding as the number of observed fields.
     */
    protected BaseListItemBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout navLayout, ImageView navIcon, ConstraintLayout bottomLayout, ImageView imageIcon
        , RecyclerView listView, TextView titleView, View dividerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.navLayout = navLayout;
        this.navIcon = navIcon;
        this.bottomLayout = bottomLayout;
        this.imageIcon = imageIcon;
        this.listView = listView;
        this.titleView = titleView;
        this.dividerView = dividerView;
    }
}
