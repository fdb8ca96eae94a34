/*
 * Inflates the dialog layout and resolves its required child views into final fields, failing fast
 * if any of them is absent. Both inflate overloads end in bind, which looks up each view by ID
 * inside a labeled block. The first lookup that returns null breaks out of the block while id
 * still holds the ID that failed. That ID's resource name then goes into the NullPointerException
 * message. A constructed binding keeps only fixed view references and has no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.ResourceIds;
import app.resources.XmlIds;
import viewutil.ViewFinder;

public final class DialogBinding {
  /**
   * The root view passed to bind, cast to ConstraintLayout; bind throws ClassCastException if the
   * inflated root is of any other type.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

  @NonNull
  public final android.widget.ImageView logoImage;

  @NonNull
  public final android.widget.ImageView menuImage;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.view.View dividerView;

  private DialogBinding(@NonNull final androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull final androidx.constraintlayout.widget.ConstraintLayout contentLayout,
      @NonNull final android.widget.ImageView logoImage,
      @NonNull final android.widget.ImageView menuImage,
      @NonNull final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout,
      @NonNull final androidx.recyclerview.widget.RecyclerView recyclerView,
      @NonNull final android.widget.TextView titleText, @NonNull final android.view.View dividerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.logoImage = logoImage;
    this.menuImage = menuImage;
    this.toolbarLayout = toolbarLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }

  /**
   * Returns the same root instance on every call, which is the view a caller adds to a window or
   * container.
   */
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static DialogBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false here and adding the view in a separate step lets the inflater take layout
    // params from parent when one is given, while the flag below alone decides attachment.
    final View root = inflater.inflate(XmlIds.dialog, parent, false);
    // attachToParent true requires a non-null parent; with null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull final View rootView) {
    // Declared outside the block so that after any break it still names the lookup that failed.
    // For example, if logoImage is missing, id equals ResourceIds.logoImage when the message is
    // built.
    int id;
    missingId : {
      id = ResourceIds.headerContainer;
      final androidx.constraintlayout.widget.ConstraintLayout contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.logoImage;
      final android.widget.ImageView logoImage = (android.widget.ImageView) ViewFinder.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ResourceIds.headerIcon;
      final android.widget.ImageView menuImage = (android.widget.ImageView) ViewFinder.findChildViewById(rootView, id);
      if (menuImage == null) {
        break missingId;
      }

      // There is no lookup and no null check here: the root itself serves as toolbarLayout, so
      // this step cannot break out.
      final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      id = ResourceIds.recyclerView;
      final androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.dialogTitle;
      final android.widget.TextView titleText = (android.widget.TextView) ViewFinder.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.headerDivider;
      final android.view.View dividerView = ViewFinder.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Reached only when all six child lookups succeeded; the root is cast again for the private
      // rootView field.
      return new DialogBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          contentLayout, logoImage, menuImage, toolbarLayout, recyclerView, titleText, dividerView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, and throws
    // Resources.NotFoundException if these resources do not know the ID.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
