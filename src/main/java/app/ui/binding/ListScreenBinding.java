/*
 * Declares the views of the list screen layout as final fields that a subclass fills once from its
 * mapped view array; it holds no bound variables.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding extends ViewDataBinding {
  public final ImageView iconView;

  public final ConstraintLayout contentLayout;

  public final ConstraintLayout rootLayout;

  public final RecyclerView recyclerList;

  public final FrameLayout frameLayout;

  public final ImageView imageIcon;

  public final View dividerView;

  public final TextView labelText;

  /**
   * The parameter order differs from the field order. ListScreenBindingImpl passes the root view
   * as contentLayout and the headerLayout view as rootLayout, so match arguments by position, not
   * by name.
   */
  protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView imageIcon, ConstraintLayout contentLayout,
      FrameLayout frameLayout, ImageView iconView, RecyclerView recyclerList,
      TextView labelText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.imageIcon = imageIcon;
    this.contentLayout = contentLayout;
    this.frameLayout = frameLayout;
    this.iconView = iconView;
    this.recyclerList = recyclerList;
    this.labelText = labelText;
    this.dividerView = dividerView;
  }
}
