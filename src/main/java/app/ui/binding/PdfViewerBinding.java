/*
 * Declares the views of the PDF viewer layout as final fields that a subclass fills once; among
 * them are a PdfRendererView for pages and a LottieAnimationView. It has no bound variables.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.rajat.pdfviewer.PdfRendererView;

public abstract class PdfViewerBinding extends ViewDataBinding {
  public final LottieAnimationView animationView;

  public final ImageView badgeImage;

  public final ConstraintLayout bottomLayout;

  public final ConstraintLayout contentLayout;

  public final View dividerView;

  public final ImageView iconImage;

  public final TextView pageText;

  /**
   * Filled from slot 9, the slot mapped to the pdfView id.
   */
  public final PdfRendererView pdfView;

  public final RelativeLayout overlayLayout;

  public final TextView titleText;

  public final ImageView thumbnailImage;

  /**
   * Arguments come by position from PdfViewerBindingImpl's slot array: contentLayout gets slot 0
   * (the root), bottomLayout the headerLayout view, thumbnailImage the iconEnd view and pageText
   * the captionText view. Field names therefore need not match layout ids.
   */
  protected PdfViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomLayout, LottieAnimationView animationView,
      ImageView thumbnailImage, RelativeLayout overlayLayout, ConstraintLayout contentLayout,
      ImageView iconImage, PdfRendererView pdfView, ImageView badgeImage,
      TextView titleText, TextView pageText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.animationView = animationView;
    this.thumbnailImage = thumbnailImage;
    this.overlayLayout = overlayLayout;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.pdfView = pdfView;
    this.badgeImage = badgeImage;
    this.titleText = titleText;
    this.pageText = pageText;
    this.dividerView = dividerView;
  }
}
