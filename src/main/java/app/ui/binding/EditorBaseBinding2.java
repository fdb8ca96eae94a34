/*
 * Keeps ten views as public final fields of a ViewDataBinding, including an EditText named
 * searchInput and a RecyclerView named suggestionList. EditorBinding locates them and passes them
 * to the constructor once.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EditorBaseBinding2 extends ViewDataBinding {
  public final ConstraintLayout bottomLayout;

  public final ImageView closeImage;

  public final View dividerView;

  public final LinearLayout contentBar;

  public final LinearLayout leftBar;

  public final LinearLayout rightBar;

  public final ImageView clearImage;

  public final EditText searchInput;

  public final ImageView micImage;

  public final RecyclerView suggestionList;

  /**
   * Argument order differs from field order. The three LinearLayouts (leftBar, rightBar,
   * contentBar) and the three ImageViews are easy to swap, and the compiler will not notice.
   */
  protected EditorBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchInput, ImageView clearImage, ImageView micImage, LinearLayout leftBar,
      LinearLayout rightBar, LinearLayout contentBar, ConstraintLayout bottomLayout,
      RecyclerView suggestionList, ImageView closeImage, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.closeImage = closeImage;
    this.dividerView = dividerView;
    this.contentBar = contentBar;
    this.leftBar = leftBar;
    this.rightBar = rightBar;
    this.clearImage = clearImage;
    this.searchInput = searchInput;
    this.micImage = micImage;
    this.suggestionList = suggestionList;
  }
}
