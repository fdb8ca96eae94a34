/*
 * Holds nine views as public final fields of a ViewDataBinding, among them a RecyclerView and
 * three ConstraintLayouts. ListBinding2 supplies them once through the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBaseBinding2 extends ViewDataBinding {
  public final ConstraintLayout bottomCard;

  public final TextView countText;

  public final ConstraintLayout footerLayout;

  public final ImageView actionImage;

  public final ImageView iconImage;

  public final RecyclerView itemList;

  public final View dividerView;

  public final TextView titleText;

  public final ConstraintLayout topCard;

  /**
   * The three ConstraintLayout arguments (topCard, bottomCard, footerLayout) and the two
   * ImageViews are positional and easily swapped. A subclass must follow the order here, not the
   * field order.
   */
  protected ListBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, ConstraintLayout topCard, ConstraintLayout bottomCard,
      RecyclerView itemList, ImageView iconImage, ImageView actionImage,
      ConstraintLayout footerLayout, TextView countText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomCard = bottomCard;
    this.countText = countText;
    this.footerLayout = footerLayout;
    this.actionImage = actionImage;
    this.iconImage = iconImage;
    this.itemList = itemList;
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.topCard = topCard;
  }
}
