/*
 * Keeps references to the twelve views of a filter dialog layout in public final fields, each set
 * once from a constructor argument. The fields are declared in a different order from the
 * parameters, and the constructor body maps each parameter to its field explicitly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FilterDialogBinding extends ViewDataBinding {
    public final TextView applyText;
    public final ConstraintLayout contentLayout;
    public final ImageView closeImage;
    public final LinearLayout chipsLayout;
    public final RelativeLayout bodyLayout;
    public final Spinner sortSpinner;
    public final ConstraintLayout footerLayout;
    public final TextView titleText;
    public final EditText searchEdit;
    public final RelativeLayout headerLayout;
    public final View barrier;
    public final RelativeLayout footerRelativeLayout;

    /**
     * Arguments bind by position and type only: the three RelativeLayout parameters become
     * bodyLayout, headerLayout and footerRelativeLayout in that order, so a caller that swaps two
     * of them still compiles. The int goes to ViewDataBinding as the observable local field count.
     */
    protected FilterDialogBinding(Object bindingComponent, View view, int i, TextView textView, ConstraintLayout constraintLayout, EditText editText, ImageView imageView, LinearLayout linearLayout, ConstraintLayout constraintLayout2, Spinner spinner, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, RelativeLayout relativeLayout3, TextView textView2, View view2) {
        super(bindingComponent, view, i);
        this.applyText = textView;
        this.contentLayout = constraintLayout;
        this.searchEdit = editText;
        this.closeImage = imageView;
        this.chipsLayout = linearLayout;
        this.footerLayout = constraintLayout2;
        this.sortSpinner = spinner;
        this.bodyLayout = relativeLayout;
        this.headerLayout = relativeLayout2;
        this.footerRelativeLayout = relativeLayout3;
        this.titleText = textView2;
        this.barrier = view2;
    }
}
