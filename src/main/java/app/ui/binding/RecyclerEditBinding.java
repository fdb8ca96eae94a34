/*
 * Holds typed references to an editable list layout: an EditText, a FlexboxLayout, a RecyclerView
 * and four TextViews, each assigned once to a final public field. Both static inflate methods lead
 * to the data binding library's inflateInternal for XmlIds.recyclerEdit. The inflated root is not
 * attached to any parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.XmlIds;

import com.google.android.flexbox.FlexboxLayout;

public abstract class RecyclerEditBinding extends ViewDataBinding {
    public final EditText editText;
    public final FlexboxLayout flexTags;
    /**
     * Only referenced here; adapter and layout manager setup is left to callers.
     */
    public final RecyclerView itemList;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView footerText;
    public final TextView hintText;

    /**
     * Argument order must match the casts in the subclass constructor, which read slots 2, 5, 3,
     * 1, 4, 6 and 7 in that order.
     */
    protected RecyclerEditBinding(Object bindingComponent, View root, int localFieldCount, EditText editText, FlexboxLayout flexTags, RecyclerView itemList, TextView titleText, TextView subtitleText, TextView footerText, TextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.editText = editText;
        this.flexTags = flexTags;
        this.itemList = itemList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.hintText = hintText;
    }


    /**
     * Hands a null binding component to the two-argument inflate.
     */
    public static RecyclerEditBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }


    public static RecyclerEditBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // A null parent and a false attach flag leave adding the root to a hierarchy to the
        // caller.
        return ViewDataBinding.<RecyclerEditBinding>inflateInternal(inflater, XmlIds.recyclerEdit, null, false, bindingComponent);
    }
}
