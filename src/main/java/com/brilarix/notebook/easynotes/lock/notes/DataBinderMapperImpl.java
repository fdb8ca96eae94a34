package com.brilarix.notebook.easynotes.lock.notes;

import app.resources.XmlIds;
import binding.ActivityAddCategoryBinding;
import binding.ActivityAddTagBinding;
import binding.ActivityAppLockBinding;
import binding.ActivityAppthemeBinding;
import binding.ActivityArchiveBinding;
import binding.ActivityBackupRestoreBinding;
import binding.ActivityCalendarBinding;
import binding.ActivityCategoryBinding;
import binding.ActivityDrawingBinding;
import binding.ActivityEventBackupRestoreBinding;
import binding.ActivityEventBinding;
import binding.ActivityEventCategoryBinding;
import binding.ActivityEventGoogleDriveBinding;
import binding.ActivityFavoritesBinding;
import binding.ActivityForegtSecurityQuestionsBinding;
import binding.ActivityForgetPatternBinding;
import binding.ActivityGoogleDriveBinding;
import binding.ActivityHomeBinding;
import binding.ActivityLocalbackupBinding;
import binding.ActivityNoteConfirmpatternLockBinding;
import binding.ActivityNotePatternLockBinding;
import binding.ActivityPdfNotesBinding;
import binding.ActivityPrivateForgetPatternLockBinding;
import binding.ActivityPrivateForgetSecurityQuestionsBinding;
import binding.ActivityPrivateNoteConfirmPatternLockBinding;
import binding.ActivityPrivateNotePatternLockBinding;
import binding.ActivityPrivateSecurityQuestionsBinding;
import binding.ActivityRecycleBinBinding;
import binding.ActivityReminderBinding;
import binding.ActivitySearchEventsBinding;
import binding.ActivitySearchNoteBinding;
import binding.ActivitySecurityQuestionsBinding;
import binding.ActivitySelectNoteBinding;
import binding.ActivitySettingBinding;
import binding.ActivityTagBinding;
import binding.ActivityWallPaperBinding;
import binding.ActivityWidgetBinding;
import binding.BackgroundBottomSheetLayoutBinding;
import binding.BottomAttachmentStyleBinding;
import binding.BottomStyleBinding;
import binding.DialogAddcategoryBinding;
import binding.DialogAddnotecategoryBinding;
import binding.DialogAddtagBinding;
import binding.DialogCategorySelectionBinding;
import binding.DialogCategorylistBinding;
import binding.DialogLinktoolBinding;
import binding.DialogRenameBinding;
import app.ui.binding.ListItemBinding;
import binding.StickerBottomSheetLayoutBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the generated binding class for a layout resource id, checking the root view's tag before
 * building it. Layouts absent from the table get null here, and collectDependencies lists the
 * other mappers, whose layouts this table does not list.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the index used to pick their binding.
  private static final SparseIntArray layoutIds;
  static {
    // Capacity 49 matches the 49 entries below, so the array does not have to grow. Indexes start
    // at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as
    // "not in the table"; a layout given index 0 could never be bound.
    layoutIds = new SparseIntArray(49);
    // Each index here must equal a case label in getDataBinder's switch. Adding a layout means
    // adding both an entry and a case with the same number. Putting the same key twice would
    // overwrite the earlier index.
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
  }

  /**
   * Names the mappers for layouts this table does not list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for exactly the two mappers added below.
    ArrayList<DataBinderMapper> result = new
        ArrayList<DataBinderMapper>(2);
    // Both mappers are created fresh on every call. Dropping one leaves the layouts it covers
    // without a binding from this chain.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lannetix.are.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns a new binding for a single-root layout. An unknown layout id gives null. A known id
   * whose view has no tag throws RuntimeException. A tag other than the expected literal throws
   * IllegalArgumentException naming the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id missing from the table reads back as 0, which skips the tag check and goes
    // straight to the null return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is found in the table, so views of unrelated layouts are
      // never required to carry one.
      final Object tag = view.getTag();
      if(tag == null) {
        // Thrown before the switch, so an untagged view fails the same way for every known layout.
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one pattern: compare the tag to the layout's literal, build the binding
      // on a match, otherwise throw. A case number with no table entry can never be reached. A
      // table entry with no case falls out of the switch and returns null.
      switch(localizedLayoutId) {
        case  1: {
          // Calling equals on the literal means a tag of another type does not raise
          // ClassCastException; it simply fails to match and reaches the throw below.
          if ("layout/activity_add_category_0".equals(tag)) {
            return new ActivityAddCategoryBinding(bindingComponent, view);
          }
          // The message carries the received tag so the mismatched view can be traced.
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
            return new ActivityAddTagBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_tag is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_app_lock_0".equals(tag)) {
            return new ActivityAppLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_lock is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_apptheme_0".equals(tag)) {
            return new ActivityAppthemeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_apptheme is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_archive_0".equals(tag)) {
            return new ActivityArchiveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_archive is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_backup_restore_0".equals(tag)) {
            return new ActivityBackupRestoreBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_backup_restore is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_calendar_0".equals(tag)) {
            return new ActivityCalendarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_calendar is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_category_0".equals(tag)) {
            return new ActivityCategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_category is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_drawing_0".equals(tag)) {
            return new ActivityDrawingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_drawing is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_event_0".equals(tag)) {
            return new ActivityEventBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_event_backup_restore_0".equals(tag)) {
            return new ActivityEventBackupRestoreBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_backup_restore is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_event_category_0".equals(tag)) {
            return new ActivityEventCategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_category is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/activity_event_google_drive_0".equals(tag)) {
            return new ActivityEventGoogleDriveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_google_drive is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_favorites_0".equals(tag)) {
            return new ActivityFavoritesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_favorites is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/activity_foregt_security_questions_0".equals(tag)) {
            return new ActivityForegtSecurityQuestionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_foregt_security_questions is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_forget_pattern_0".equals(tag)) {
            return new ActivityForgetPatternBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget_pattern is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/activity_google_drive_0".equals(tag)) {
            return new ActivityGoogleDriveBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_google_drive is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/activity_localbackup_0".equals(tag)) {
            return new ActivityLocalbackupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_localbackup is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/activity_note_confirmpattern_lock_0".equals(tag)) {
            return new ActivityNoteConfirmpatternLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_note_confirmpattern_lock is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/activity_note_pattern_lock_0".equals(tag)) {
            return new ActivityNotePatternLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_note_pattern_lock is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/activity_pdf_notes_0".equals(tag)) {
            return new ActivityPdfNotesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdf_notes is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/activity_private_forget_pattern_lock_0".equals(tag)) {
            return new ActivityPrivateForgetPatternLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_forget_pattern_lock is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/activity_private_forget_security_questions_0".equals(tag)) {
            return new ActivityPrivateForgetSecurityQuestionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_forget_security_questions is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/activity_private_note_confirm_pattern_lock_0".equals(tag)) {
            return new ActivityPrivateNoteConfirmPatternLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_note_confirm_pattern_lock is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/activity_private_note_pattern_lock_0".equals(tag)) {
            return new ActivityPrivateNotePatternLockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_note_pattern_lock is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/activity_private_security_questions_0".equals(tag)) {
            return new ActivityPrivateSecurityQuestionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_security_questions is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/activity_recycle_bin_0".equals(tag)) {
            return new ActivityRecycleBinBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_recycle_bin is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/activity_reminder_0".equals(tag)) {
            return new ActivityReminderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reminder is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/activity_search_events_0".equals(tag)) {
            return new ActivitySearchEventsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_events is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/activity_search_note_0".equals(tag)) {
            return new ActivitySearchNoteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search_note is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/activity_security_questions_0".equals(tag)) {
            return new ActivitySecurityQuestionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_security_questions is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/activity_select_note_0".equals(tag)) {
            return new ActivitySelectNoteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_note is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/activity_tag_0".equals(tag)) {
            return new ActivityTagBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_tag is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/activity_wall_paper_0".equals(tag)) {
            return new ActivityWallPaperBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wall_paper is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/activity_widget_0".equals(tag)) {
            return new ActivityWidgetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_widget is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/background_bottom_sheet_layout_0".equals(tag)) {
            return new BackgroundBottomSheetLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for background_bottom_sheet_layout is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/bottom_attachment_style_0".equals(tag)) {
            return new BottomAttachmentStyleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_attachment_style is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/bottom_style_0".equals(tag)) {
            return new BottomStyleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_style is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/dialog_addcategory_0".equals(tag)) {
            return new DialogAddcategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_addcategory is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout/dialog_addnotecategory_0".equals(tag)) {
            return new DialogAddnotecategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_addnotecategory is invalid. Received: " + tag);
        }
        case  44: {
          if ("layout/dialog_addtag_0".equals(tag)) {
            return new DialogAddtagBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_addtag is invalid. Received: " + tag);
        }
        case  45: {
          if ("layout/dialog_category_selection_0".equals(tag)) {
            return new DialogCategorySelectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_category_selection is invalid. Received: " + tag);
        }
        case  46: {
          if ("layout/dialog_categorylist_0".equals(tag)) {
            return new DialogCategorylistBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_categorylist is invalid. Received: " + tag);
        }
        case  47: {
          if ("layout/dialog_linktool_0".equals(tag)) {
            return new DialogLinktoolBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_linktool is invalid. Received: " + tag);
        }
        case  48: {
          if ("layout/dialog_rename_0".equals(tag)) {
            return new DialogRenameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rename is invalid. Received: " + tag);
        }
        case  49: {
          if ("layout/sticker_bottom_sheet_layout_0".equals(tag)) {
            return new StickerBottomSheetLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sticker_bottom_sheet_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from the table, since every case either returns a binding or
    // throws.
    return null;
  }

  /**
   * Multi-root variant. A null or zero-length array returns null before any lookup. For a known
   * layout, only views[0] has its tag checked, and a missing tag throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] read below against a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method: a missing id gives 0 and skips the tag check.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read; the other views are not inspected here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
