/*
 * Abstract data-binding base for the toolbar layout, holding eight views as public final fields;
 * HeaderBindingImpl fills them. The static inflate method creates a detached instance for
 * XmlIds.toolbar through a two-argument inflateInternal overload, which forwards to the
 * five-argument ViewDataBinding method.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.XmlIds;

public abstract class ToolbarBinding extends androidx.databinding.ViewDataBinding {

  /**
   * Views are assigned by position; HeaderBindingImpl passes the root's slot 0 as toolbarLayout
   * and headerContainer's slot 1 as rootLayout.
   */
  protected ToolbarBinding(Object bindingComponent, View root, int localFieldCount
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.ImageView logoImage, android.widget.ImageView menuImage, androidx.constraintlayout.widget.ConstraintLayout toolbarLayout, android.widget.FrameLayout containerFrame, androidx.recyclerview.widget.RecyclerView recyclerView, android.widget.TextView titleText, android.view.View dividerView) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.logoImage = logoImage;
    this.menuImage = menuImage;
    this.toolbarLayout = toolbarLayout;
    this.containerFrame = containerFrame;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }

  /**
   * Resolves to the two-argument inflateInternal below, passing a null component.
   */
  @NonNull
  public static ToolbarBinding inflate(@NonNull final LayoutInflater inflater) {
    // The default component returned here is not kept.
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflateInternal(inflater, null);
  }

  /**
   * Always inflates with a null parent and attach false, so the returned root has no container.
   */
  @Nullable
  public static ToolbarBinding inflateInternal(@NonNull final LayoutInflater inflater,
      @Nullable final Object component) {
    // The call is qualified to reach ViewDataBinding's five-argument method, and the cast requires
    // that method to produce a ToolbarBinding for this layout.
    return (ToolbarBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, XmlIds.toolbar, null, false, component);
  }

  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  public final android.widget.ImageView logoImage;
  public final android.widget.ImageView menuImage;
  public final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout;
  public final android.widget.FrameLayout containerFrame;
  public final androidx.recyclerview.widget.RecyclerView recyclerView;
  public final android.widget.TextView titleText;
  public final android.view.View dividerView;
}
