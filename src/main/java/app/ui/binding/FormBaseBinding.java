/*
 * Stores fourteen views of a form as final fields of a ViewDataBinding, for a subclass to fill
 * through the constructor. Among them are an EditText, a Spinner, three RelativeLayout rows, three
 * TextView labels and two ConstraintLayouts.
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

public abstract class FormBaseBinding extends ViewDataBinding {
  public final RelativeLayout secondRow;

  public final TextView titleText;

  public final RelativeLayout firstRow;

  public final EditText inputField;

  public final TextView firstLabel;

  public final RelativeLayout thirdRow;

  public final ConstraintLayout formLayout;

  public final LinearLayout fieldLayout;

  public final Spinner categorySpinner;

  public final TextView secondLabel;

  public final ImageView iconImage;

  public final TextView thirdLabel;

  public final ConstraintLayout buttonLayout;

  public final View separatorView;

  /**
   * Argument order differs from field order: titleText comes first, and the rows and labels come
   * last. Same-typed arguments, such as the four TextViews or the three RelativeLayouts, compile
   * in any order, so a caller must follow this list exactly.
   */
  protected FormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ConstraintLayout formLayout, EditText inputField, ImageView iconImage,
      LinearLayout fieldLayout, ConstraintLayout buttonLayout, Spinner categorySpinner,
      RelativeLayout firstRow, RelativeLayout secondRow, RelativeLayout thirdRow, TextView firstLabel,
      TextView secondLabel, TextView thirdLabel, View separatorView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secondRow = secondRow;
    this.titleText = titleText;
    this.firstRow = firstRow;
    this.inputField = inputField;
    this.firstLabel = firstLabel;
    this.thirdRow = thirdRow;
    this.formLayout = formLayout;
    this.fieldLayout = fieldLayout;
    this.categorySpinner = categorySpinner;
    this.secondLabel = secondLabel;
    this.iconImage = iconImage;
    this.thirdLabel = thirdLabel;
    this.buttonLayout = buttonLayout;
    this.separatorView = separatorView;
  }
}
