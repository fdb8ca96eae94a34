/*
 * Concrete binding for the PDF viewer: the constructor collects the root and ten mapped views into
 * an array and passes them to the base fields in constructor order. Without variables, its only
 * state is the dirty flag, which markDirty sets and executeBindings clears.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.rajat.pdfviewer.PdfRendererView;

import app.resources.ResourceIds;

public class PdfViewerBindingImpl extends PdfViewerBinding {
  /**
   * Slot numbers 1 to 10 index the array that mapBindings returns. The root is not listed here; it
   * sits in slot 0 and becomes contentLayout.
   */
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();

  static {
    VIEW_IDS.put(ResourceIds.headerLayout, 1);
    VIEW_IDS.put(ResourceIds.iconEnd, 2);
    VIEW_IDS.put(ResourceIds.captionText, 3);
    VIEW_IDS.put(ResourceIds.overlayLayout, 4);
    VIEW_IDS.put(ResourceIds.pdfBadgeImage, 5);
    VIEW_IDS.put(ResourceIds.animationView, 6);
    VIEW_IDS.put(ResourceIds.pdfIconImage, 7);
    VIEW_IDS.put(ResourceIds.dividerView, 8);
    VIEW_IDS.put(ResourceIds.pdfView, 9);
    VIEW_IDS.put(ResourceIds.pdfTitleText, 10);
  }

  /**
   * -1 marks every bit dirty, so hasPendingBindings is true from construction until the first
   * executeBindings.
   */
  private long dirtyFlags= -1L;

  public PdfViewerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 11 is the ten listed ids plus the root slot; the array has this many slots, so every slot
    // number in VIEW_IDS must stay below it.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, VIEW_IDS));
  }

  private PdfViewerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (LottieAnimationView) bindings[6], (ImageView) bindings[2], (RelativeLayout) bindings[4], (ConstraintLayout) bindings[0], (ImageView) bindings[7], (PdfRendererView) bindings[9], (ImageView) bindings[5], (TextView) bindings[10], (TextView) bindings[3], (View) bindings[8]);
    this.contentLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  public void markDirty() {
    // Flag writes happen under the instance lock, and requestRebind is called only after the lock
    // is released.
    synchronized(this) {
      dirtyFlags = 0x1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    markDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
