package com.brilarix.notebook.easynotes.lock.notes.database;

import app.notes.CategoryModel;
import app.notes.DeletedNote;
import model.Note;
import model.NoteDelete;
import model.NoteUpdate;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Query methods return raw LiveData and the rest return Object, so callers cast whatever they
 * observe or receive, and no element type is checked at compile time.
 */
public interface NoteDao {
    LiveData getCategoriesLive();

    LiveData getNotesLive();

    Object insertAll(List items, E3.d_2 continuation);

    LiveData getActiveNotes();

    /**
     * Unlike the other write methods, this returns void and takes no E3.d_2 argument, so it gives
     * the caller no result to wait on.
     */
    void renameFolder(String name, String newName);

    LiveData getTrashNotes();

    LiveData getFavoriteNotes();

    LiveData getReminderNotes();

    LiveData getReminderList();

    /**
     * This takes an int id, while findNoteById, deleteNoteById and the other id-based calls take a
     * long, so a long id must be narrowed to call it.
     */
    LiveData getNoteById(int id);

    Object deleteFolderByName(String name, E3.d_2 continuation);

    LiveData getRemindersLive();

    LiveData getNotesByCategory(String category);

    Object deleteNotesOfType(int type, E3.d_2 continuation);

    Object setNoteTrashed(long id, boolean trashed, E3.d_2 continuation);

    Object getNoteExists(long id, E3.d_2 continuation);

    LiveData getEncryptedNotes();

    Object insertAttachment(NoteDelete attachment, E3.d_2 continuation);

    LiveData getLockedNotes();

    Object updateAttachment(NoteDelete attachment, E3.d_2 continuation);

    Object getNoteSnapshot(long id, E3.d_2 continuation);

    Object setNotePinned(long id, boolean pinned, E3.d_2 continuation);

    LiveData getNotesBackupLive();

    Object setNoteFavorite(long id, boolean favorite, E3.d_2 continuation);

    /**
     * Returns the Note directly instead of through LiveData, so the value is read once at call
     * time and later changes are not delivered.
     */
    Note findNoteById(long id);

    LiveData getNotesByTag(String tag);

    Object upsertCategory(CategoryModel category, E3.d_2 continuation);

    LiveData getBackupList();

    LiveData getUnsyncedNotes();

    Object deleteTag(long id, E3.d_2 continuation);

    Object deleteCategory(long id, E3.d_2 continuation);

    LiveData getSyncQueue();

    Object insertReminder(NoteUpdate reminder, E3.d_2 continuation);

    LiveData getSyncStatus();

    Object deleteAll(List items, E3.d_2 continuation);

    LiveData getNotesByFolder(String folder);

    LiveData getNoteByTitle(String title);

    LiveData getNotesCalendarLive();

    Object deleteAttachment(NoteDelete attachment, E3.d_2 continuation);

    LiveData getCalendarLive();

    Object upsertReminder(NoteUpdate reminder, E3.d_2 continuation);

    LiveData getCalendarNotes();

    LiveData getNoteTagsLive();

    Object insertDeletedNote(DeletedNote note, E3.d_2 continuation);

    LiveData getFolderLive(String name);

    LiveData getNoteByFolderLive(String name);

    Object deleteNoteById(long id, E3.d_2 continuation);

    Object insertNote(Note note, E3.d_2 continuation);

    Object deleteAllNotes(E3.d_2 continuation);

    LiveData getNoteCountLive();

    /**
     * Also returns directly. The two strings are positional and unnamed, so swapping them still
     * compiles, and callers must keep the order the implementation expects.
     */
    Note findNote(String first, String second);

    LiveData getNoteCount();

    Object restoreNote(long id, E3.d_2 continuation);

    LiveData getTrashCount();

    LiveData getNotesArchivedLive();

    Object deleteTagByName(String name, E3.d_2 continuation);

    Object updateNote(Note note, E3.d_2 continuation);

    Object deleteByTitle(String title, E3.d_2 continuation);

    LiveData getArchivedNotes();

    LiveData getDrafts();

    LiveData getPinnedNotes();

    LiveData getPinnedLive();

    LiveData getRecentNotes();

    Object insertCategory(CategoryModel category, E3.d_2 continuation);

    LiveData getLabelsLive();

    LiveData getFolderList();

    LiveData getCategoryNames();

    LiveData getColorsLive();

    Object updateNoteTime(long id, long time, E3.d_2 continuation);

    Object updateNoteFolder(long id, String folder, E3.d_2 continuation);

    Object clearAllTrash(E3.d_2 continuation);

    LiveData getPasswordHints();

    LiveData findReminderById(long id);

    LiveData getNotesSortedLive();

    Object setNoteArchived(long id, boolean archived, E3.d_2 continuation);

    /**
     * Four positional strings; swapping any two still compiles, so call sites must keep the
     * declared order.
     */
    DeletedNote findDeletedNote(String first, String second, String third, String fourth);

    Object updateNoteLocked(long id, boolean locked, E3.d_2 continuation);

    Object deleteNoteTag(long id, E3.d_2 continuation);

    LiveData getLastSync();

    Object updateDeletedNote(DeletedNote note, E3.d_2 continuation);

    LiveData getFoldersLive();

    LiveData getAttachmentsLive();

    LiveData searchNotes(String query);

    Object deleteReminder(NoteUpdate reminder, E3.d_2 continuation);

    LiveData getTagsLive();

    LiveData getTagsList();

    LiveData getTemplatesLive();

    LiveData getLabels();

    LiveData getNoteLive(String name);

    LiveData getNotesCountLive();

    Object updateNoteText(long id, String text, E3.d_2 continuation);

    Object updateReminder(NoteUpdate reminder, E3.d_2 continuation);

    Object deleteNoteByTime(long time, E3.d_2 continuation);

    LiveData getWidgetsLive();

    LiveData getIgnoreList();

    Object updateNoteBody(long id, String body, E3.d_2 continuation);

    LiveData getSettingsLive();

    Object deleteCategoryItem(CategoryModel category, E3.d_2 continuation);

    Object updateNotePriority(long id, int priority, E3.d_2 continuation);

    LiveData getCompletedRemindersLive();

    LiveData getSettings(String category);

    Object deleteTagById(long id, E3.d_2 continuation);

    Object updateNoteTitle(long id, String title, E3.d_2 continuation);

    Object deleteByCategoryName(String name, E3.d_2 continuation);

    Object updateCategory(CategoryModel category, E3.d_2 continuation);

    Object deleteByPosition(int position, E3.d_2 continuation);
}
