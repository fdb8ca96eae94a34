/*
 * Holds the views of the editor dialog layout for data binding: one edit field and three text
 * views, kept as final fields that the constructor sets once. The static inflate methods build the
 * layout through ViewDataBinding.inflateInternal with no parent and cast the result to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources.XmlIds;

public abstract class EditorDialogBinding extends ViewDataBinding {
  public final EditText editText;

  public final TextView hintText;

  public final TextView labelText;

  public final TextView errorText;

  protected EditorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editText, TextView hintText, TextView labelText, TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.hintText = hintText;
    this.labelText = labelText;
    this.errorText = errorText;
  }

  public static EditorDialogBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  public static EditorDialogBinding inflate(LayoutInflater inflater,
      Object component) {
    // With no parent and attachToParent false, the returned root is not attached, so the caller
    // must add it to a view hierarchy.
    return (EditorDialogBinding) ViewDataBinding.inflateInternal(inflater, XmlIds.editorDialog, null, false, component);
  }
}
