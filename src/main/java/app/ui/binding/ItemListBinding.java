/*
 * An abstract data-binding base for a list layout. It keeps six public view references that a
 * subclass supplies once through the protected constructor, after ViewDataBinding has been given
 * the binding component, the root and the local field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemListBinding extends ViewDataBinding {
    public final TextView titleText;

    public final RecyclerView itemList;

    public final LinearLayout actionPanel;

    public final TextView subtitleText;

    public final TextView timeText;

    public final TextView footerText;

    protected ItemListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText, RecyclerView itemList, LinearLayout actionPanel,
            TextView subtitleText, TextView timeText, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.itemList = itemList;
        this.actionPanel = actionPanel;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.footerText = footerText;
    }

}
