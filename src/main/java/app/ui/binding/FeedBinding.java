/*
 * Abstract data-binding base that holds nine view references for a list screen, each assigned once
 * in the constructor and exposed as a public final field. Subclasses supply the views by position,
 * so argument order, not naming, decides which field gets which view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

public abstract class FeedBinding extends androidx.databinding.ViewDataBinding {

  /**
   * localFieldCount is passed straight to ViewDataBinding. SearchResultsBindingImpl passes 0, so
   * no observable fields are tracked for it.
   */
  protected FeedBinding(Object bindingComponent, View root, int localFieldCount
      , android.widget.TextView titleText, androidx.constraintlayout.widget.ConstraintLayout contentLayout, androidx.constraintlayout.widget.ConstraintLayout toolbarLayout, androidx.recyclerview.widget.RecyclerView itemList, android.widget.ImageView backButton, android.widget.ImageView closeButton, androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.TextView subtitleText, android.view.View dividerView
      ) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.toolbarLayout = toolbarLayout;
    this.itemList = itemList;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.subtitleText = subtitleText;
    this.dividerView = dividerView;
  }

  /**
   * Fields are declared in the same order as the constructor parameters that fill them.
   */
  public final TextView titleText;
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
  public final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout;
  public final androidx.recyclerview.widget.RecyclerView itemList;
  public final android.widget.ImageView backButton;
  public final android.widget.ImageView closeButton;
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  public final android.widget.TextView subtitleText;
  public final android.view.View dividerView;
}
