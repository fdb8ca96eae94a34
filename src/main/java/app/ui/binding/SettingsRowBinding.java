/*
 * Binds the settings row layout, whose root is a ConstraintLayout, without data binding. bind
 * looks up twelve required children by id in a fixed order, takes the root itself as contentLayout
 * and throws with the first missing view's resource name; the inflate methods build the layout and
 * then call bind. Instances hold only view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class SettingsRowBinding {
  /**
   * The same object as contentLayout, since bind passes the root for both.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout headerLayout;

  public final ImageView iconStart;

  public final ImageView iconEnd;

  public final ConstraintLayout leftPanel;

  public final ConstraintLayout rightPanel;

  public final ConstraintLayout contentLayout;

  public final FrameLayout frameContainer;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView valueText;

  public final Switch toggleSwitch;

  /**
   * Filled from the captionText id, not from a hintText id.
   */
  public final TextView hintText;

  public final View dividerView;

  private SettingsRowBinding(ConstraintLayout rootView,
      ConstraintLayout headerLayout, ImageView iconStart,
      ImageView iconEnd, ConstraintLayout leftPanel,
      ConstraintLayout rightPanel, ConstraintLayout contentLayout,
      FrameLayout frameContainer, TextView titleText,
      TextView subtitleText, TextView valueText, Switch toggleSwitch,
      TextView hintText, View dividerView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.contentLayout = contentLayout;
    this.frameContainer = frameContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.toggleSwitch = toggleSwitch;
    this.hintText = hintText;
    this.dividerView = dividerView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach: the root gets no layout params from a parent, and the caller must add
   * it somewhere.
   */
  public static SettingsRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingsRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so attachment happens in one place below; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(XmlIds.settingsRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns only if every lookup finds a view. A root that is not a ConstraintLayout fails with
   * ClassCastException at the contentLayout cast, before the later lookups run.
   */
  public static SettingsRowBinding bind(View rootView) {
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      // Example: with headerLayout and iconStart present but iconEnd missing, the block breaks
      // with id set to ResourceIds.iconEnd, and the message carries that id's resource name.
      id = ResourceIds.headerLayout;
      ConstraintLayout headerLayout = ViewFinder.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.iconStart;
      ImageView iconStart = ViewFinder.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = ResourceIds.iconEnd;
      ImageView iconEnd = ViewFinder.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      id = ResourceIds.leftPanel;
      ConstraintLayout leftPanel = ViewFinder.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ResourceIds.rightPanel;
      ConstraintLayout rightPanel = ViewFinder.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      // The root is not searched for but cast and reused, so contentLayout and getRoot() return
      // the same view. A wrong root type throws here rather than reaching the missing-id message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds.frameContainer;
      FrameLayout frameContainer = ViewFinder.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ResourceIds.titleText;
      TextView titleText = ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.subtitleText;
      TextView subtitleText = ViewFinder.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.valueText;
      TextView valueText = ViewFinder.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.toggleSwitch;
      Switch toggleSwitch = ViewFinder.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ResourceIds.captionText;
      TextView hintText = ViewFinder.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // dividerView is the last lookup, so it is reported only when every earlier view exists.
      id = ResourceIds.dividerView;
      View dividerView = ViewFinder.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as contentLayout; the argument order must match
      // the constructor's parameter order.
      return new SettingsRowBinding((ConstraintLayout) rootView, headerLayout, iconStart, iconEnd,
          leftPanel, rightPanel, contentLayout, frameContainer, titleText, subtitleText, valueText,
          toggleSwitch, hintText, dividerView);
    }
    // Reached only by a break, with id still holding the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
