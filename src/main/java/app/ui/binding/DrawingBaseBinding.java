/*
 * Exposes the views of the XmlIds.drawing screen as final fields of a ViewDataBinding, among them
 * a DrawingView, a BrushView, three SeekBars and two RecyclerViews. The static inflate methods
 * inflate that layout through the data binding library, which builds the concrete subclass. That
 * subclass finds the views and passes them to the protected constructor, and the fields never
 * change after that.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.XmlIds;

import com.brilarix.notebook.easynotes.lock.notes.drawview.BrushView;
import com.brilarix.notebook.easynotes.lock.notes.drawview.DrawingView;

/**
 * Views of the XmlIds.drawing layout, including the custom DrawingView and BrushView. All 42
 * fields are final and set once by the constructor.
 */
public abstract class DrawingBaseBinding extends ViewDataBinding {
  public final LinearLayout colorLayout;

  public final RelativeLayout penLayout;

  public final ImageView colorImage;

  public final ImageView eraserImage;

  public final RelativeLayout textLayout;

  public final LinearLayout sizeOptionLayout;

  public final LinearLayout fillLayout;

  public final ConstraintLayout bottomBar;

  public final RelativeLayout shapeLayout;

  public final ImageView shareImage;

  public final ImageView exportImage;

  public final RelativeLayout toolbarLayout;

  public final RelativeLayout undoLayout;

  public final ImageView saveImage;

  public final ImageView fillImage;

  public final DrawingView drawingView;

  public final TextView pageText;

  public final BrushView brushView;

  public final RecyclerView toolList;

  /**
   * alphaSeekBar, strokeSeekBar and sizeSeekBar are all SeekBars, so the compiler cannot catch a
   * subclass that passes them in the wrong positions.
   */
  public final SeekBar alphaSeekBar;

  public final ImageView eraseImage;

  public final ConstraintLayout optionsLayout;

  public final RelativeLayout redoLayout;

  public final ImageView backImage;

  public final ImageView undoImage;

  public final ImageView lockImage;

  public final SeekBar strokeSeekBar;

  public final FrameLayout canvasFrame;

  public final ImageView redoImage;

  /**
   * sizeLayout, sizeOptionLayout and sizePreview are separate views: sizeLayout is the 7th
   * argument, sizeOptionLayout the 27th and sizePreview the 40th.
   */
  public final LinearLayout sizeLayout;

  public final ImageView textImage;

  /** The same view as drawingView, under the name DrawingActivity uses. */
  public final DrawingView drawingview;

  public final FrameLayout bannerContainer;

  public final ImageView markerImage;

  public final ImageView pencilImage;

  public final ImageView calligraphyImage;

  public final ImageView dashedImage;

  public final ImageView whiteBrushImage;

  public final ImageView clearImage;

  public final RecyclerView colorRecyclerView;

  public final View sizePreview;

  public final SeekBar sizeSeekBar;

  /**
   * All 41 views are positional and ordered differently from the fields, so a subclass must pass
   * them in exactly this order. eraseImage and eraserImage sit at different positions and are easy
   * to swap.
   */
  protected DrawingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout toolbarLayout, ImageView backImage, FrameLayout canvasFrame,
      BrushView brushView, ImageView colorImage, RecyclerView toolList, LinearLayout sizeLayout,
      RelativeLayout undoLayout, ImageView undoImage, RelativeLayout redoLayout,
      DrawingView drawingView, ImageView redoImage, TextView pageText, ImageView eraseImage,
      RelativeLayout penLayout, RelativeLayout shapeLayout, SeekBar strokeSeekBar,
      RelativeLayout textLayout, ImageView textImage, ConstraintLayout bottomBar,
      ImageView saveImage, ImageView shareImage, ImageView exportImage,
      ConstraintLayout optionsLayout, ImageView lockImage, LinearLayout colorLayout,
      LinearLayout sizeOptionLayout, SeekBar alphaSeekBar, ImageView eraserImage,
      LinearLayout fillLayout, ImageView fillImage,
      FrameLayout bannerContainer, ImageView markerImage, ImageView pencilImage,
      ImageView calligraphyImage, ImageView dashedImage, ImageView whiteBrushImage,
      ImageView clearImage, RecyclerView colorRecyclerView, View sizePreview, SeekBar sizeSeekBar) {
    // _localFieldCount is handed to ViewDataBinding as the number of observable fields it tracks.
    // The view arguments are not checked, so a null argument leaves its field null.
    super(_bindingComponent, _root, _localFieldCount);
    this.colorLayout = colorLayout;
    this.penLayout = penLayout;
    this.colorImage = colorImage;
    // eraserImage comes from the 29th argument and eraseImage from the 14th. Both are ImageViews.
    this.eraserImage = eraserImage;
    this.textLayout = textLayout;
    this.sizeOptionLayout = sizeOptionLayout;
    this.fillLayout = fillLayout;
    this.bottomBar = bottomBar;
    this.shapeLayout = shapeLayout;
    this.shareImage = shareImage;
    this.exportImage = exportImage;
    this.toolbarLayout = toolbarLayout;
    this.undoLayout = undoLayout;
    this.saveImage = saveImage;
    this.fillImage = fillImage;
    this.drawingView = drawingView;
    this.pageText = pageText;
    this.brushView = brushView;
    this.toolList = toolList;
    this.alphaSeekBar = alphaSeekBar;
    this.eraseImage = eraseImage;
    this.optionsLayout = optionsLayout;
    this.redoLayout = redoLayout;
    this.backImage = backImage;
    this.undoImage = undoImage;
    this.lockImage = lockImage;
    this.strokeSeekBar = strokeSeekBar;
    this.canvasFrame = canvasFrame;
    this.redoImage = redoImage;
    this.sizeLayout = sizeLayout;
    this.textImage = textImage;
    // There is no separate argument for drawingview; it receives the drawingView argument again.
    this.drawingview = drawingView;
    this.bannerContainer = bannerContainer;
    this.markerImage = markerImage;
    this.pencilImage = pencilImage;
    this.calligraphyImage = calligraphyImage;
    this.dashedImage = dashedImage;
    this.whiteBrushImage = whiteBrushImage;
    this.clearImage = clearImage;
    this.colorRecyclerView = colorRecyclerView;
    this.sizePreview = sizePreview;
    this.sizeSeekBar = sizeSeekBar;
  }

  /**
   * Inflates the drawing layout with no parent and no binding component.
   */
  public static DrawingBaseBinding inflate(LayoutInflater inflater) {
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  public static DrawingBaseBinding inflate(LayoutInflater inflater, Object component) {
    // The cast assumes that the binding the library builds for XmlIds.drawing extends this class;
    // if it does not, the cast throws ClassCastException. With a null parent and attachToParent
    // false, the root comes back unattached and its layout_ attributes from XML are not applied,
    // so the caller adds it to a container.
    return (DrawingBaseBinding) ViewDataBinding.inflateInternal(inflater, XmlIds.drawing, null, false, component);
  }
}
