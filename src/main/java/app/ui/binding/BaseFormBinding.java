/*
 * Abstract data-binding base that exposes one EditText and three TextViews as public final fields.
 * Subclasses locate these views and pass them in through the constructor, which hands the
 * remaining arguments to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class BaseFormBinding extends androidx.databinding.ViewDataBinding {

    public final EditText titleInput;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView actionText;

    protected BaseFormBinding(Object bindingComponent, View root, int localFieldCount
        , EditText titleInput, TextView titleText, TextView subtitleText, TextView actionText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleInput = titleInput;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
    }
}
