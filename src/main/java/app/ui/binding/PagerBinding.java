/*
 * Abstract data-binding base holding nine views, including a ViewPager and a RecyclerView, as
 * public final fields. The constructor maps several parameters to fields with different names, so
 * the field a subclass argument lands in follows its position, not its parameter name.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class PagerBinding extends androidx.databinding.ViewDataBinding {

  /**
   * The first parameter goes to rootLayout and the third to contentLayout; PagerBindingImpl passes
   * slot 1 first and the root slot 0 third.
   */
  protected PagerBinding(Object bindingComponent, View root, int localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.ImageView iconImage, androidx.constraintlayout.widget.ConstraintLayout headerLayout, android.widget.FrameLayout frameContainer, android.widget.RelativeLayout bottomNavigationBar,
      androidx.recyclerview.widget.RecyclerView itemList, android.widget.TextView titleText, android.view.View dividerView, androidx.viewpager.widget.ViewPager viewPager
      ) {
    super(bindingComponent, root, localFieldCount);
    // The parameter headerLayout is stored in the field contentLayout; likewise
    // bottomNavigationBar goes to navLayout, titleText to tabTitle, and dividerView to divider.
    this.contentLayout = headerLayout;
    this.frameContainer = frameContainer;
    this.rootLayout = rootLayout;
    this.navLayout = bottomNavigationBar;
    this.itemList = itemList;
    this.tabTitle = titleText;
    this.divider = dividerView;
    this.iconImage = iconImage;
    this.viewPager = viewPager;
  }

  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  public final android.widget.ImageView iconImage;
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
  public final android.widget.FrameLayout frameContainer;
  public final android.widget.RelativeLayout navLayout;
  public final androidx.recyclerview.widget.RecyclerView itemList;
  public final android.widget.TextView tabTitle;
  public final android.view.View divider;
  public final ViewPager viewPager;
}
