/*
 * Holds fourteen views of a calendar screen as public final fields on a ViewDataBinding, so
 * callers use them directly instead of searching the view tree. A concrete subclass finds and
 * casts the views and passes them up through the constructor; this class only stores them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarLayout;
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView;

public abstract class CalendarBaseBinding extends ViewDataBinding {
  public final CalendarLayout calendarLayout;

  public final CalendarView calendarView;

  public final ImageView headerImage;

  public final ConstraintLayout footerLayout;

  public final ConstraintLayout toolbarLayout;

  public final ImageView addImage;

  public final ImageView backImage;

  public final TextView monthText;

  public final TextView dateText;

  public final RecyclerView eventsList;

  public final ImageView nextImage;

  public final View emptyView;

  public final LinearLayout listLayout;

  /** Shown instead of eventsList when the selected day has no notes. */
  public final View eventsLayout;

  /**
   * Arguments are positional and ordered unlike the fields, and several share a type (four
   * ImageViews, two ConstraintLayouts, two TextViews, two Views), so swapping two same-typed
   * arguments still compiles but wires the wrong views. Whatever is passed, null included, is
   * stored as is; _localFieldCount goes to ViewDataBinding as the number of observable fields it
   * tracks.
   */
  protected CalendarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView headerImage, CalendarLayout calendarLayout, CalendarView calendarView,
      ConstraintLayout toolbarLayout, ImageView nextImage, ImageView addImage,
      ImageView backImage, LinearLayout listLayout, ConstraintLayout footerLayout,
      RecyclerView eventsList, TextView monthText, TextView dateText, View emptyView,
      View eventsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerImage = headerImage;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.toolbarLayout = toolbarLayout;
    this.nextImage = nextImage;
    this.addImage = addImage;
    this.backImage = backImage;
    this.listLayout = listLayout;
    this.footerLayout = footerLayout;
    this.eventsList = eventsList;
    this.monthText = monthText;
    this.dateText = dateText;
    this.emptyView = emptyView;
    this.eventsLayout = eventsLayout;
  }
}
