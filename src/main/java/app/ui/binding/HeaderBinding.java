/*
 * Abstract data-binding base that exposes eighteen views, including a ConstraintLayout Barrier, as
 * public final fields set once by the constructor. Subclasses supply every view positionally, and
 * PlayerBindingImpl fills them from an eighteen-slot bindings array.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

public abstract class HeaderBinding extends androidx.databinding.ViewDataBinding {

  /**
   * The parameter order differs from the field declaration order below, and subclasses must follow
   * the parameter list. For example, PlayerBindingImpl passes its overlay frame first and its
   * divider last.
   */
  protected HeaderBinding(Object bindingComponent, View root, int localFieldCount
      , android.widget.FrameLayout frameContainer, androidx.constraintlayout.widget.Barrier barrier
      , androidx.constraintlayout.widget.ConstraintLayout headerLayout, androidx.constraintlayout.widget.ConstraintLayout bodyLayout, android.widget.ImageView avatarImage, android.widget.ImageView bannerImage, android.widget.ImageView badgeImage, androidx.constraintlayout.widget.ConstraintLayout statusLayout, android.widget.ImageView iconImage, androidx.constraintlayout.widget.ConstraintLayout footerLayout, android.widget.ImageView thumbnailImage, androidx.recyclerview.widget.RecyclerView listView, android.widget.ImageView closeImage, android.widget.ImageView shareImage, android.widget.TextView titleText, android.widget.TextView subtitleText, android.widget.TextView captionText, android.view.View dividerView
      ) {
    super(bindingComponent, root, localFieldCount);
    this.frameContainer = frameContainer;
    this.barrier = barrier;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.avatarImage = avatarImage;
    this.bannerImage = bannerImage;
    this.badgeImage = badgeImage;
    this.statusLayout = statusLayout;
    this.iconImage = iconImage;
    this.footerLayout = footerLayout;
    this.thumbnailImage = thumbnailImage;
    this.listView = listView;
    this.closeImage = closeImage;
    this.shareImage = shareImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.dividerView = dividerView;
  }
  /**
   * Declared after the constructor and in a different order from it; the order of these fields has
   * no effect on which view each one receives.
   */
  public final FrameLayout frameContainer;
  /**
   * A Barrier is a ConstraintLayout helper that positions itself against the views it references;
   * here it is held like any other view.
   */
  public final androidx.constraintlayout.widget.Barrier barrier;
  public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;
  public final androidx.constraintlayout.widget.ConstraintLayout bodyLayout;
  public final android.widget.ImageView closeImage;
  public final android.widget.ImageView bannerImage;
  public final android.view.View dividerView;
  public final android.widget.ImageView iconImage;
  public final android.widget.ImageView thumbnailImage;
  public final android.widget.ImageView avatarImage;
  public final androidx.constraintlayout.widget.ConstraintLayout statusLayout;
  public final android.widget.ImageView badgeImage;
  public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
  public final androidx.recyclerview.widget.RecyclerView listView;
  public final android.widget.TextView subtitleText;
  public final android.widget.ImageView shareImage;
  public final android.widget.TextView captionText;
  public final android.widget.TextView titleText;
}
