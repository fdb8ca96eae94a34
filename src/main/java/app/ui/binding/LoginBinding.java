/*
 * Abstract data-binding base for a layout with an input field. It holds ten views, among them an
 * EditText, a LinearLayout row and a RelativeLayout panel, as public final fields. Only the
 * constructor writes these fields, after forwarding bindingComponent, root and localFieldCount to
 * ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class LoginBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Declared in the same order as the constructor parameters that fill them.
   */
  public final TextView titleText;
  public final ConstraintLayout contentLayout;
  public final EditText inputField;
  public final ImageView logoImage;
  public final LinearLayout buttonRow;
  public final ConstraintLayout footerLayout;
  public final RelativeLayout panelLayout;
  public final TextView hintText;
  public final TextView errorText;
  public final View dividerView;

  /**
   * Views are matched to fields by position, and the parameter types are checked at compile time,
   * so the EditText must be the third view passed. Swapping two views of the same type, such as
   * the three TextViews, compiles but stores them in the wrong fields.
   */
  protected LoginBinding(Object bindingComponent, View root, int localFieldCount,
      android.widget.TextView titleText, androidx.constraintlayout.widget.ConstraintLayout contentLayout, android.widget.EditText inputField, android.widget.ImageView logoImage,
      android.widget.LinearLayout buttonRow,
      androidx.constraintlayout.widget.ConstraintLayout footerLayout, android.widget.RelativeLayout panelLayout, android.widget.TextView hintText, android.widget.TextView errorText, android.view.View dividerView
      ) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.inputField = inputField;
    this.logoImage = logoImage;
    this.buttonRow = buttonRow;
    this.footerLayout = footerLayout;
    this.panelLayout = panelLayout;
    this.hintText = hintText;
    this.errorText = errorText;
    this.dividerView = dividerView;
  }
}
