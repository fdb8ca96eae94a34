/*
 * Abstract data-binding base for a tabbed layout, holding a TabLayout, a ViewPager2, a
 * ProgressBar, a RelativeLayout and a divider view as public final fields. Its static inflate
 * methods create the binding for the tabs layout through ViewDataBinding.inflateInternal and cast
 * the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.XmlIds;

public abstract class TabsBinding extends androidx.databinding.ViewDataBinding {
public final com.google.android.material.tabs.TabLayout tabLayout;
public final android.widget.RelativeLayout toolbarLayout;
public final androidx.viewpager2.widget.ViewPager2 pager;
public final android.widget.ProgressBar progressBar;
public final android.view.View divider;
  /**
   * The parameter order (tabLayout, toolbarLayout, progressBar, divider, pager) differs from the
   * field order above; subclasses must follow the parameters.
   */
  protected TabsBinding(Object bindingComponent, View root, int localFieldCount
      , com.google.android.material.tabs.TabLayout tabLayout, android.widget.RelativeLayout toolbarLayout, android.widget.ProgressBar progressBar, android.view.View divider, ViewPager2 pager
      ) {
    super(bindingComponent, root, localFieldCount);
    this.tabLayout = tabLayout;
    this.toolbarLayout = toolbarLayout;
    this.pager = pager;
    this.progressBar = progressBar;
    this.divider = divider;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup viewGroup, final boolean attach) {
    // The returned default component is discarded, and null is passed as the component below.
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    return inflate(inflater, viewGroup, attach, null);
  }

  @NonNull
  public static TabsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup viewGroup, final boolean attach,
      @Nullable final Object component) {
    // The cast requires the binding that inflateInternal creates for XmlIds.tabs to be a
    // TabsBinding, or it throws ClassCastException. attach is passed through, so attaching with a
    // null viewGroup is left to the library.
    return (TabsBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, XmlIds.tabs, viewGroup, attach, component);
  }

}
