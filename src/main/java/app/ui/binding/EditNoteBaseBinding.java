/*
 * Holds nine views of a note-editing screen as public final fields of a ViewDataBinding, among
 * them an EditText and a RecyclerView. EditNoteBinding2 supplies them once through the
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EditNoteBaseBinding extends ViewDataBinding {
  public final ConstraintLayout contentLayout;

  public final ImageView actionImage;

  public final View dividerView;

  public final LinearLayout rightLayout;

  public final LinearLayout leftLayout;

  public final ImageView firstImage;

  public final EditText inputText;

  public final ImageView secondImage;

  public final RecyclerView itemList;

  /**
   * Arguments run in a different order from the fields. The three ImageViews (firstImage,
   * secondImage, actionImage) and the two LinearLayouts can be swapped without a compile error,
   * and the result would wire the wrong views.
   */
  protected EditNoteBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputText, ImageView firstImage, ImageView secondImage, LinearLayout leftLayout,
      LinearLayout rightLayout, ConstraintLayout contentLayout, RecyclerView itemList,
      ImageView actionImage, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.actionImage = actionImage;
    this.dividerView = dividerView;
    this.rightLayout = rightLayout;
    this.leftLayout = leftLayout;
    this.firstImage = firstImage;
    this.inputText = inputText;
    this.secondImage = secondImage;
    this.itemList = itemList;
  }
}
