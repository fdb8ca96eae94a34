/*
 * Abstract data-binding base for a profile-style screen. It holds twenty-five views, including
 * CardViews, a ProgressBar and several LinearLayout rows, as public final fields. The constructor
 * assigns every field once from its parameters after passing bindingComponent, root and
 * localFieldCount to ViewDataBinding. ProfileBindingImpl fills those parameters from a
 * twenty-five-slot array.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

public abstract class ProfileBinding extends androidx.databinding.ViewDataBinding {
  // views
  public final TextView titleText;
  public final TextView subtitleText;
  /**
   * avatarCard and settingsCard are androidx CardView instances; a subclass must pass CardView or
   * a subclass of it for these two parameters.
   */
  public final androidx.cardview.widget.CardView avatarCard;
  public final androidx.constraintlayout.widget.ConstraintLayout profileLayout;
  public final TextView followersText;
  public final android.widget.ImageView coverImage;
  public final android.widget.ImageView editButton;
  public final android.widget.ImageView shareButton;
  public final android.widget.ImageView moreButton;
  public final TextView postsText;
  public final TextView likesText;
  public final android.widget.LinearLayout statsRow;
  public final android.widget.LinearLayout iconLayout;
  public final android.widget.LinearLayout menuContainer;
  public final android.widget.LinearLayout actionRow;
  public final androidx.constraintlayout.widget.ConstraintLayout bodyLayout;
  public final android.widget.ProgressBar progressBar;
  /**
   * A TextView like the other text fields, filled from the configText slot by ProfileBindingImpl.
   */
  public final TextView config;
  public final androidx.cardview.widget.CardView settingsCard;
  public final android.widget.RelativeLayout menuLayout;
  public final TextView emailText;
  public final TextView phoneText;
  public final TextView addressText;
  public final TextView webText;
  public final android.view.View dividerView;

  /**
   * Takes twenty-five views in the same order as the fields above. Subclasses must keep that
   * order, because several adjacent parameters share a type, for example eight TextViews and four
   * LinearLayouts, and a swap would still compile.
   */
  protected ProfileBinding(Object bindingComponent, View root, int localFieldCount
      , TextView titleText, TextView subtitleText, androidx.cardview.widget.CardView avatarCard, androidx.constraintlayout.widget.ConstraintLayout profileLayout, TextView followersText, android.widget.ImageView coverImage, android.widget.ImageView editButton, android.widget.ImageView shareButton, android.widget.ImageView moreButton, TextView postsText, TextView likesText, android.widget.LinearLayout statsRow, android.widget.LinearLayout iconLayout, android.widget.LinearLayout menuContainer, android.widget.LinearLayout actionRow, androidx.constraintlayout.widget.ConstraintLayout bodyLayout, android.widget.ProgressBar progressBar, TextView config, androidx.cardview.widget.CardView settingsCard, android.widget.RelativeLayout menuLayout, TextView emailText, TextView phoneText, TextView addressText, TextView webText, android.view.View dividerView
      ) {
    super(bindingComponent, root, localFieldCount);
    // Each assignment copies a reference only; the views remain part of the inflated hierarchy
    // under root.
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.avatarCard = avatarCard;
    this.profileLayout = profileLayout;
    this.followersText = followersText;
    this.coverImage = coverImage;
    this.editButton = editButton;
    this.shareButton = shareButton;
    this.moreButton = moreButton;
    this.postsText = postsText;
    this.likesText = likesText;
    this.statsRow = statsRow;
    this.iconLayout = iconLayout;
    this.menuContainer = menuContainer;
    this.actionRow = actionRow;
    this.bodyLayout = bodyLayout;
    this.progressBar = progressBar;
    this.config = config;
    this.settingsCard = settingsCard;
    this.menuLayout = menuLayout;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.webText = webText;
    this.dividerView = dividerView;
  }
}
