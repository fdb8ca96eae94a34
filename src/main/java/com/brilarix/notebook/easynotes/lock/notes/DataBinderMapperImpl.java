/*
 * Turns an Android layout resource id and an inflated root view into the data-binding object for
 * that layout. A static SparseIntArray, filled once when the class loads, gives each of its 51
 * entries an index from 1 to 51. getDataBinder looks that index up, requires the root view's tag
 * to be the matching "layout/<name>_0" string, and builds the binding class chosen for that index.
 * A layout id missing from the table gives null. The table and the switch cases must stay in step,
 * because an index leads to exactly one case, and that case holds both the expected tag and the
 * class to build. The View[] overload, getLayoutId and convertBrIdToString produce no binding, id
 * or name.
 */
package com.brilarix.notebook.easynotes.lock.notes;

import app.resources.XmlIds;
import app.ui.binding.ListScreenBindingImpl;
import app.ui.binding.NotesListBindingImpl;
import app.ui.binding.SettingsBindingImpl2;
import app.ui.binding.MainActivityBindingImpl;
import app.ui.binding.HomeFragmentBindingImpl;
import app.ui.binding.ProfileBindingImpl2;
import app.ui.binding.CalendarBinding;
import app.ui.binding.ListBinding2;
import app.ui.binding.DrawingActivityBinding;
import app.ui.binding.ProgressBinding;
import app.ui.binding.ListBindingImpl;
import app.ui.binding.FeedBindingImpl;
import app.ui.binding.ProfileBindingImpl;
import app.ui.binding.PlayerBindingImpl;
import app.ui.binding.EditNoteBinding;
import app.ui.binding.PatternLockBinding;
import app.ui.binding.MainScreenBinding;
import app.ui.binding.MainScreenBinding2;
import app.ui.binding.ProgressCardBindingImpl;
import app.ui.binding.PatternLockCardBindingImpl;
import app.ui.binding.PatternLockBindingImpl;
import app.ui.binding.PdfViewerBindingImpl;
import app.ui.binding.PatternLockBinding3;
import app.ui.binding.EditorContentBinding;
import app.ui.binding.PatternLockScreenBindingImpl;
import app.ui.binding.PatternLockBindingImpl2;
import app.ui.binding.FilterDialogBindingImpl;
import app.ui.binding.DetailFragmentBindingImpl;
import app.ui.binding.NoteListBinding;
import app.ui.binding.EditorBinding;
import app.ui.binding.EditNoteBinding2;
import app.ui.binding.NoteEditBinding2;
import app.ui.binding.ContentBindingImpl;
import app.ui.binding.SettingsBindingImpl;
import app.ui.binding.SearchResultsBindingImpl;
import app.ui.binding.HeaderBindingImpl;
import app.ui.binding.PagerBindingImpl;
import app.ui.binding.TabPagerBinding;
import app.ui.binding.ItemOptionsBinding;
import app.ui.binding.CardItemBinding;
import app.ui.binding.TagEditBindingImpl;
import app.ui.binding.FlexEditBindingImpl;
import app.ui.binding.RecyclerEditBindingImpl;
import app.ui.binding.RecyclerScreenBindingImpl;
import app.ui.binding.ItemListBindingImpl;
import app.ui.binding.NoteTitleBinding;
import app.ui.binding.PasswordFormBinding;
import app.ui.binding.ListItemBinding;
import app.ui.binding.MainTabsBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Every lookup this mapper answers goes through the layoutIds table, so a layout id absent from
 * that table gets no binding from this class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the index used to pick their binding.
  private static final SparseIntArray layoutIds;
  static {
    // Capacity 51 matches the 51 entries below, so the array does not have to grow. Indexes start
    // at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as
    // "not in the table"; a layout given index 0 could never be bound.
    layoutIds = new SparseIntArray(51);
    // Each index here must equal the case label in getDataBinder that builds this layout's
    // binding. For example, if activity_add_category were put under 2, case 2 would compare its
    // tag to "layout/activity_add_event_category_0" and throw IllegalArgumentException instead of
    // binding.
    layoutIds.put(XmlIds.activity_add_category, 1);
    layoutIds.put(XmlIds.activity_add_event_category, 2);
    layoutIds.put(XmlIds.activity_add_tag, 3);
    layoutIds.put(XmlIds.activity_app_lock, 4);
    layoutIds.put(XmlIds.activity_apptheme, 5);
    layoutIds.put(XmlIds.activity_archive, 6);
    layoutIds.put(XmlIds.activity_backup_restore, 7);
    layoutIds.put(XmlIds.activity_calendar, 8);
    layoutIds.put(XmlIds.activity_category, 9);
    layoutIds.put(XmlIds.activity_drawing, 10);
    layoutIds.put(XmlIds.activity_event, 11);
    layoutIds.put(XmlIds.activity_event_backup_restore, 12);
    layoutIds.put(XmlIds.activity_event_category, 13);
    layoutIds.put(XmlIds.activity_event_google_drive, 14);
    layoutIds.put(XmlIds.activity_favorites, 15);
    layoutIds.put(XmlIds.activity_foregt_security_questions, 16);
    layoutIds.put(XmlIds.activity_forget_pattern, 17);
    layoutIds.put(XmlIds.activity_google_drive, 18);
    layoutIds.put(XmlIds.activity_home, 19);
    layoutIds.put(XmlIds.activity_localbackup, 20);
    layoutIds.put(XmlIds.activity_note_confirmpattern_lock, 21);
    layoutIds.put(XmlIds.activity_note_pattern_lock, 22);
    layoutIds.put(XmlIds.activity_pdf_notes, 23);
    layoutIds.put(XmlIds.activity_private_forget_pattern_lock, 24);
    layoutIds.put(XmlIds.activity_private_forget_security_questions, 25);
    layoutIds.put(XmlIds.activity_private_note_confirm_pattern_lock, 26);
    layoutIds.put(XmlIds.activity_private_note_pattern_lock, 27);
    layoutIds.put(XmlIds.activity_private_security_questions, 28);
    layoutIds.put(XmlIds.activity_recycle_bin, 29);
    layoutIds.put(XmlIds.activity_reminder, 30);
    layoutIds.put(XmlIds.activity_search_events, 31);
    layoutIds.put(XmlIds.activity_search_note, 32);
    layoutIds.put(XmlIds.activity_security_questions, 33);
    layoutIds.put(XmlIds.activity_select_note, 34);
    layoutIds.put(XmlIds.activity_setting, 35);
    layoutIds.put(XmlIds.activity_tag, 36);
    layoutIds.put(XmlIds.activity_wall_paper, 37);
    layoutIds.put(XmlIds.activity_widget, 38);
    layoutIds.put(XmlIds.background_bottom_sheet_layout, 39);
    layoutIds.put(XmlIds.bottom_attachment_style, 40);
    layoutIds.put(XmlIds.bottom_style, 41);
    layoutIds.put(XmlIds.dialog_addcategory, 42);
    layoutIds.put(XmlIds.dialog_addnotecategory, 43);
    layoutIds.put(XmlIds.dialog_addtag, 44);
    layoutIds.put(XmlIds.dialog_category_selection, 45);
    layoutIds.put(XmlIds.dialog_categorylist, 46);
    layoutIds.put(XmlIds.dialog_linktool, 47);
    layoutIds.put(XmlIds.dialog_rename, 48);
    layoutIds.put(XmlIds.sticker_bottom_sheet_layout, 49);
    // The second layout of LoginBinding and of AbstractPatternLockBinding (the app lock's screens).
    layoutIds.put(R.layout.login, 50);
    // SparseIntArray.put replaces the value of a key that is already present, so these R.layout
    // ids must differ from every XmlIds id above. If this one equalled one of them, that layout
    // would map to 51, be checked against "layout/activity_app_lock_forget_pattern_0" and fail
    // with IllegalArgumentException.
    layoutIds.put(R.layout.activity_app_lock_forget_pattern, 51);
  }

  /**
   * Returns two dependency mappers, both newly created on each call: the androidx base-adapters
   * mapper and the mapper in com.lannetix.are. Nothing is kept in a field, so callers get a fresh
   * list and fresh mapper objects every time.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two adds below.
    ArrayList<DataBinderMapper> result = new
        ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lannetix.are.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves one inflated root view. A layout id missing from layoutIds returns null without
   * reading the view. A listed id needs a non-null tag equal to "layout/<name>_0" and otherwise
   * throws. Example: XmlIds.activity_calendar maps to 8, so the tag must be
   * "layout/activity_calendar_0", and the result is a new CalendarBinding built from
   * bindingComponent and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The lookup takes the raw resource int, so any int is accepted, and an id that is not a key
    // gives 0.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Index 0 skips both the tag check and the switch and falls through to return null, so the
    // view of an unlisted layout is never inspected.
    if(localizedLayoutId > 0) {
      // The tag is read once and compared against a String literal in each case. A tag of any
      // other type never equals that literal, so it ends in IllegalArgumentException, whose
      // message shows the tag's toString.
      final Object tag = view.getTag();
      // This check runs before the switch, so a missing tag fails with RuntimeException for every
      // listed layout, before the expected tag name is ever compared.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so none falls through. There is no default,
      // but only indexes 1 to 51 can reach this switch, because the table holds no others.
      switch(localizedLayoutId) {
        case  1: {
          // Only the suffix _0 is accepted, here and in every other case. A tag such as
          // "layout/activity_add_category_1" is rejected.
          if ("layout/activity_add_category_0".equals(tag)) {
            // bindingComponent and view go straight into the binding's constructor. Nothing is
            // cached, so each call makes a new binding.
            return new ListScreenBindingImpl(bindingComponent, view);
          }
          // The message names the layout and echoes the received tag. For example, it reads
          // "Received: layout/activity_archive_0" if an archive view was looked up with this
          // layout id.
          throw new IllegalArgumentException("The tag for activity_add_category is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_add_event_category_0".equals(tag)) {
            return new ListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_event_category is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_add_tag_0".equals(tag)) {
            return new NotesListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_tag is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_app_lock_0".equals(tag)) {
            return new SettingsBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_lock is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_apptheme_0".equals(tag)) {
            return new MainActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_apptheme is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_archive_0".equals(tag)) {
            return new HomeFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_archive is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_backup_restore_0".equals(tag)) {
            return new ProfileBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_backup_restore is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_calendar_0".equals(tag)) {
            return new CalendarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_calendar is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_category_0".equals(tag)) {
            return new ListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_category is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_drawing_0".equals(tag)) {
            return new DrawingActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_drawing is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_event_0".equals(tag)) {
            return new ListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_event_backup_restore_0".equals(tag)) {
            return new ProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_backup_restore is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_event_category_0".equals(tag)) {
            return new FeedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_category is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/activity_event_google_drive_0".equals(tag)) {
            return new ProfileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_google_drive is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_favorites_0".equals(tag)) {
            return new PlayerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_favorites is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/activity_foregt_security_questions_0".equals(tag)) {
            // EditNoteBinding is also built for the login layout in case 50, so two different
            // layouts hand their views to this same constructor.
            return new EditNoteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_foregt_security_questions is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_forget_pattern_0".equals(tag)) {
            // PatternLockBinding is also built for activity_app_lock_forget_pattern in case 51, so
            // two layouts share this binding class.
            return new PatternLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_pattern is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/activity_google_drive_0".equals(tag)) {
            return new MainScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_google_drive is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/activity_home_0".equals(tag)) {
            return new MainScreenBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/activity_localbackup_0".equals(tag)) {
            return new ProgressCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_localbackup is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/activity_note_confirmpattern_lock_0".equals(tag)) {
            return new PatternLockCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_note_confirmpattern_lock is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/activity_note_pattern_lock_0".equals(tag)) {
            return new PatternLockBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_note_pattern_lock is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/activity_pdf_notes_0".equals(tag)) {
            return new PdfViewerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdf_notes is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/activity_private_forget_pattern_lock_0".equals(tag)) {
            return new PatternLockBinding3(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_forget_pattern_lock is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/activity_private_forget_security_questions_0".equals(tag)) {
            return new EditorContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_forget_security_questions is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/activity_private_note_confirm_pattern_lock_0".equals(tag)) {
            return new PatternLockScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_note_confirm_pattern_lock is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/activity_private_note_pattern_lock_0".equals(tag)) {
            return new PatternLockBindingImpl2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_note_pattern_lock is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/activity_private_security_questions_0".equals(tag)) {
            return new FilterDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_security_questions is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/activity_recycle_bin_0".equals(tag)) {
            return new DetailFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recycle_bin is invalid. Received: " + tag);
        }
        case  30: {
          // As in every case, this literal must be exactly the tag that the layout's root view
          // carries. A mismatch on either side shows up only at runtime, as
          // IllegalArgumentException.
          if ("layout/activity_reminder_0".equals(tag)) {
            return new NoteListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reminder is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/activity_search_events_0".equals(tag)) {
            return new EditorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_events is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/activity_search_note_0".equals(tag)) {
            return new EditNoteBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_note is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/activity_security_questions_0".equals(tag)) {
            return new NoteEditBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_security_questions is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/activity_select_note_0".equals(tag)) {
            return new ContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_note is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new SettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/activity_tag_0".equals(tag)) {
            return new SearchResultsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tag is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/activity_wall_paper_0".equals(tag)) {
            return new HeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wall_paper is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/activity_widget_0".equals(tag)) {
            return new PagerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_widget is invalid. Received: " + tag);
        }
        case  39: {
          // The bottom-sheet and dialog layouts (indexes 39 to 49) follow the same tag rule as the
          // activity layouts, accepting only the _0 suffix.
          if ("layout/background_bottom_sheet_layout_0".equals(tag)) {
            return new TabPagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_bottom_sheet_layout is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/bottom_attachment_style_0".equals(tag)) {
            return new ItemOptionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_attachment_style is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/bottom_style_0".equals(tag)) {
            return new CardItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_style is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/dialog_addcategory_0".equals(tag)) {
            return new TagEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_addcategory is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout/dialog_addnotecategory_0".equals(tag)) {
            return new FlexEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_addnotecategory is invalid. Received: " + tag);
        }
        case  44: {
          if ("layout/dialog_addtag_0".equals(tag)) {
            return new RecyclerEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_addtag is invalid. Received: " + tag);
        }
        case  45: {
          if ("layout/dialog_category_selection_0".equals(tag)) {
            return new RecyclerScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_category_selection is invalid. Received: " + tag);
        }
        case  46: {
          if ("layout/dialog_categorylist_0".equals(tag)) {
            return new ItemListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_categorylist is invalid. Received: " + tag);
        }
        case  47: {
          if ("layout/dialog_linktool_0".equals(tag)) {
            return new NoteTitleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_linktool is invalid. Received: " + tag);
        }
        case  48: {
          if ("layout/dialog_rename_0".equals(tag)) {
            return new PasswordFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rename is invalid. Received: " + tag);
        }
        case  49: {
          if ("layout/sticker_bottom_sheet_layout_0".equals(tag)) {
            return new MainTabsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sticker_bottom_sheet_layout is invalid. Received: " + tag);
        }
        case  50: {
          if ("layout/login_0".equals(tag)) {
            // This is the same class as in case 16, so a login view and an
            // activity_foregt_security_questions view both get an EditNoteBinding and are told
            // apart only by their tags.
            return new EditNoteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
        }
        case  51: {
          if ("layout/activity_app_lock_forget_pattern_0".equals(tag)) {
            // This is the same class as in case 17, so the forget-pattern view and the app-lock
            // forget-pattern view both get a PatternLockBinding.
            return new PatternLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_lock_forget_pattern is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for index 0, which means a layout id not in layoutIds, because every listed id
    // returns or throws inside the switch.
    return null;
  }

  /**
   * The multi-root overload binds nothing: after the checks below it returns null for listed and
   * unlisted layouts alike.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same table lookup as in the single-view overload, and only a listed layout leads
    // on to the tag check.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the tags of the other views are not read.
      final Object tag = views[0].getTag();
      // A null tag on a listed layout still throws RuntimeException, even though no binding would
      // be returned either way.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // A non-null tag ends here with null whether or not it is valid, because no tag string is
    // compared in this overload.
    return null;
  }

  /**
   * No layout of this app includes another data-binding layout, so no tag names one here.
   */
  @Override
  public int getLayoutId(String tag) {
    // The tag argument is ignored, so any tag, including null, yields 0.
    return 0;
  }

  /**
   * The layouts declare no binding variables, so no BR id has a name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Every localId, known or not, maps to null.
    return null;
  }
}
