/*
 * Holds typed references to an edit layout's views: one EditText, one FlexboxLayout and four
 * TextViews, all set once in the constructor and exposed as final public fields. Both static
 * inflate methods end in the data binding library's inflateInternal for the XmlIds.flexEdit
 * layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.XmlIds;

import com.google.android.flexbox.FlexboxLayout;

public abstract class FlexEditBinding extends ViewDataBinding {
    public final EditText editText;
    public final FlexboxLayout flexTags;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView hintText;
    public final TextView footerText;

    protected FlexEditBinding(Object bindingComponent, View root, int localFieldCount, EditText editText, FlexboxLayout flexTags, TextView titleText, TextView subtitleText, TextView hintText, TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.editText = editText;
        this.flexTags = flexTags;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
        this.footerText = footerText;
    }


    /**
     * Passes a null binding component on to the two-argument inflate, so that overload alone
     * decides how the layout is built.
     */
    public static FlexEditBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }


    public static FlexEditBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // The parent is null and the attach flag is false, so the caller must add the returned
        // root view to a hierarchy itself.
        return ViewDataBinding.<FlexEditBinding>inflateInternal(inflater, XmlIds.flexEdit, null, false, bindingComponent);
    }
}
