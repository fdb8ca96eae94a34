/*
 * Declares the recycler screen's views as final fields: a RecyclerView, a LinearLayout and four
 * text views. It builds the layout through ViewDataBinding.inflateInternal with no parent and
 * returns the result cast to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.XmlIds;

public abstract class RecyclerScreenBinding extends ViewDataBinding {
  public final TextView actionText;

  public final TextView footerText;

  public final LinearLayout listContainer;

  public final RecyclerView recyclerView;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Filled by position by RecyclerScreenBindingImpl; titleText and subtitleText come from the
   * screenTitleText and screenSubtitleText ids. The root view is not among these fields.
   */
  protected RecyclerScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionText, RecyclerView recyclerView, LinearLayout listContainer,
      TextView subtitleText, TextView footerText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.recyclerView = recyclerView;
    this.listContainer = listContainer;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.titleText = titleText;
  }

  public static RecyclerScreenBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  public static RecyclerScreenBinding inflate(LayoutInflater inflater,
      Object component) {
    // The inflated root is not attached, so the caller must add it to a parent.
    return (RecyclerScreenBinding) ViewDataBinding.inflateInternal(inflater, XmlIds.recyclerScreen, null, false, component);
  }
}
