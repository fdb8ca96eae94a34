/*
 * Declares the data operations over NotesModel, DeletedNote, ReminderModel, CategoryModel and
 * TagModel values in three call shapes. Methods returning LiveData are observed by callers for
 * results that can change. Continuation-taking methods are called as suspend functions from
 * Kotlin. Four plain methods hand back their value, or finish, before returning. Several names are
 * overloaded by arity or parameter type, and many signatures repeat under different names, so an
 * implementation must supply each one separately.
 */
package com.brilarix.notebook.easynotes.lock.notes.database;

import app.notes.CategoryModel;
import app.notes.DeletedNote;
import app.notes.NotesModel;
import app.notes.ReminderModel;
import app.notes.TagModel;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Query methods return LiveData. The others are suspend functions seen from Java: they take a
 * Continuation as last argument and return Object. Names do not tell what a method does: NoteDaoImpl
 * says it for each one.
 */
public interface NoteDao {
    /**
     * Emits NotesModel lists; observers must not expect CategoryModel elements here.
     */
    LiveData<List<NotesModel>> getCategoriesLive();

    LiveData<List<NotesModel>> getNotesLive();

    /**
     * Each Continuation form follows the Kotlin suspend convention: the returned Object is either
     * the result or the COROUTINE_SUSPENDED marker, and in the second case the value arrives later
     * through the Continuation. This one takes Long values rather than model objects and resumes
     * with DeletedNote entries.
     */
    Object insertAll(List<Long> items, Continuation<? super List<DeletedNote>> continuation);

    LiveData<List<NotesModel>> getActiveNotes();

    /**
     * Unlike the other write methods, this returns void and takes no Continuation argument, so it gives
     * the caller no result to wait on.
     */
    void renameFolder(String name, String newName);

    /**
     * Emits DeletedNote lists, as do getLockedNotes, getBackupList, getRecentNotes, getLabelsLive,
     * observeLockedNotes, observeAlarmNotes and getStatsLive.
     */
    LiveData<List<DeletedNote>> getTrashNotes();

    LiveData<List<NotesModel>> getFavoriteNotes();

    LiveData<List<NotesModel>> getReminderNotes();

    LiveData<List<NotesModel>> getReminderList();

    /**
     * Takes an int and returns LiveData. The same name with a long id and a Continuation, further
     * down, resumes once with a single NotesModel instead.
     */
    LiveData<NotesModel> getNoteById(int id);

    Object deleteFolderByName(String name, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getRemindersLive();

    LiveData<List<NotesModel>> getNotesByCategory(String category);

    /**
     * Resumes with Unit, so the caller learns that the call completed but receives no count.
     */
    Object deleteNotesOfType(int type, Continuation<? super Unit> continuation);

    Object setNoteTrashed(long id, boolean trashed, Continuation<? super Unit> continuation);

    Object getNoteExists(long id, Continuation<? super Boolean> continuation);

    LiveData<List<NotesModel>> getEncryptedNotes();

    /**
     * Resumes with a Long. insertReminder, upsertReminder, insertNote, insertCategory,
     * upsertCategory, insertNoteTag and insertTag share that result type, while insertDeletedNote
     * resumes with Unit.
     */
    Object insertAttachment(ReminderModel attachment, Continuation<? super Long> continuation);

    LiveData<List<DeletedNote>> getLockedNotes();

    Object updateAttachment(ReminderModel attachment, Continuation<? super Unit> continuation);

    /**
     * A one-shot read that resumes with a single NotesModel, unlike getNoteLive(long), which
     * delivers through an observer.
     */
    Object getNoteSnapshot(long id, Continuation<? super NotesModel> continuation);

    Object setNotePinned(long id, boolean pinned, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getNotesBackupLive();

    Object setNoteFavorite(long id, boolean favorite, Continuation<? super Unit> continuation);

    /**
     * Returns the NotesModel directly, so the calling thread waits for the lookup; findNote and
     * findDeletedNote work the same way.
     */
    NotesModel findNoteById(long id);

    LiveData<List<NotesModel>> getNotesByTag(String tag);

    Object upsertCategory(CategoryModel category, Continuation<? super Long> continuation);

    LiveData<List<DeletedNote>> getBackupList();

    LiveData<List<NotesModel>> getUnsyncedNotes();

    /**
     * Overloaded with deleteTag(TagModel, ...) below. Java picks the form by the static type of
     * the first argument, and both resume with Unit.
     */
    Object deleteTag(long id, Continuation<? super Unit> continuation);

    /**
     * Same pattern as deleteTag: a long id here, and a CategoryModel in the overload below.
     */
    Object deleteCategory(long id, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getSyncQueue();

    Object insertReminder(ReminderModel reminder, Continuation<? super Long> continuation);

    LiveData<List<NotesModel>> getSyncStatus();

    /**
     * Takes the same List<Long> as insertAll but resumes with Unit rather than DeletedNote
     * entries.
     */
    Object deleteAll(List<Long> items, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getNotesByFolder(String folder);

    LiveData<List<NotesModel>> getNoteByTitle(String title);

    LiveData<List<NotesModel>> getNotesCalendarLive();

    Object deleteAttachment(ReminderModel attachment, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getCalendarLive();

    Object upsertReminder(ReminderModel reminder, Continuation<? super Long> continuation);

    LiveData<List<NotesModel>> getCalendarNotes();

    LiveData<List<TagModel>> getNoteTagsLive();

    Object insertDeletedNote(DeletedNote note, Continuation<? super Unit> continuation);

    /**
     * Emits a single Integer rather than rows, as do getTrashCount and getNotesCountLive.
     */
    LiveData<Integer> getFolderLive(String name);

    LiveData<List<NotesModel>> getNoteByFolderLive(String name);

    Object deleteNoteById(long id, Continuation<? super Unit> continuation);

    Object insertNote(NotesModel note, Continuation<? super Long> continuation);

    /**
     * Unlike every other delete-named method here, all of which resume with Unit, this one resumes
     * with a NotesModel list.
     */
    Object deleteAllNotes(Continuation<? super List<NotesModel>> continuation);

    /**
     * This and getNoteCount emit NotesModel lists, not a number; the Integer-valued ones are
     * getFolderLive, getTrashCount and getNotesCountLive.
     */
    LiveData<List<NotesModel>> getNoteCountLive();

    NotesModel findNote(String first, String second);

    LiveData<List<NotesModel>> getNoteCount();

    /**
     * Takes a long and resumes with a DeletedNote, the same type that getTrashNotes and
     * getLockedNotes emit.
     */
    Object restoreNote(long id, Continuation<? super DeletedNote> continuation);

    LiveData<Integer> getTrashCount();

    LiveData<List<NotesModel>> getNotesArchivedLive();

    Object deleteTagByName(String name, Continuation<? super Unit> continuation);

    Object updateNote(NotesModel note, Continuation<? super Unit> continuation);

    Object deleteByTitle(String title, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getArchivedNotes();

    LiveData<List<NotesModel>> getDrafts();

    LiveData<List<NotesModel>> getPinnedNotes();

    LiveData<List<NotesModel>> getPinnedLive();

    LiveData<List<DeletedNote>> getRecentNotes();

    Object insertCategory(CategoryModel category, Continuation<? super Long> continuation);

    LiveData<List<DeletedNote>> getLabelsLive();

    LiveData<List<NotesModel>> getFolderList();

    LiveData<List<TagModel>> getCategoryNames();

    LiveData<List<NotesModel>> getColorsLive();

    Object updateNoteTime(long id, long time, Continuation<? super Unit> continuation);

    Object updateNoteFolder(long id, String folder, Continuation<? super Unit> continuation);

    Object clearAllTrash(Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getPasswordHints();

    /**
     * Unlike findNoteById, this returns LiveData, so the ReminderModel arrives through an
     * observer.
     */
    LiveData<ReminderModel> findReminderById(long id);

    LiveData<List<NotesModel>> getNotesSortedLive();

    Object setNoteArchived(long id, boolean archived, Continuation<? super Unit> continuation);

    /**
     * Takes four Strings and returns a DeletedNote directly on the calling thread.
     */
    DeletedNote findDeletedNote(String first, String second, String third, String fourth);

    Object updateNoteLocked(long id, boolean locked, Continuation<? super Unit> continuation);

    Object deleteNoteTag(long id, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getLastSync();

    Object updateDeletedNote(DeletedNote note, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getFoldersLive();

    LiveData<List<NotesModel>> getAttachmentsLive();

    LiveData<List<NotesModel>> searchNotes(String query);

    Object deleteReminder(ReminderModel reminder, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getTagsLive();

    LiveData<List<TagModel>> getTagsList();

    LiveData<List<NotesModel>> getTemplatesLive();

    LiveData<List<NotesModel>> getLabels();

    /**
     * Overloaded with getNoteLive(long): the String form emits a NotesModel list, while the long
     * form emits one NotesModel.
     */
    LiveData<List<NotesModel>> getNoteLive(String name);

    LiveData<Integer> getNotesCountLive();

    Object updateNoteText(long id, String text, Continuation<? super Unit> continuation);

    Object updateReminder(ReminderModel reminder, Continuation<? super Unit> continuation);

    Object deleteNoteByTime(long time, Continuation<? super Unit> continuation);

    LiveData<List<NotesModel>> getWidgetsLive();

    LiveData<List<NotesModel>> getIgnoreList();

    Object updateNoteBody(long id, String body, Continuation<? super Unit> continuation);

    /**
     * Emits CategoryModel lists, unlike getSettings() and getSettings(String), which emit
     * NotesModel lists.
     */
    LiveData<List<CategoryModel>> getSettingsLive();

    Object deleteCategoryItem(CategoryModel category, Continuation<? super Unit> continuation);

    Object updateNotePriority(long id, int priority, Continuation<? super Unit> continuation);

    LiveData<List<ReminderModel>> getCompletedRemindersLive();

    /**
     * Overloads getSettings() further down; both emit NotesModel lists, and this one takes a
     * String.
     */
    LiveData<List<NotesModel>> getSettings(String category);

    Object deleteTagById(long id, Continuation<? super Unit> continuation);

    Object updateNoteTitle(long id, String title, Continuation<? super Unit> continuation);

    Object deleteByCategoryName(String name, Continuation<? super Unit> continuation);

    Object updateCategory(CategoryModel category, Continuation<? super Unit> continuation);

    Object deleteByPosition(int position, Continuation<? super Unit> continuation);

    // The names below are the ones NoteRepository calls.

    LiveData<List<CategoryModel>> observePinnedNotes();

    LiveData<List<DeletedNote>> observeLockedNotes();

    LiveData<List<NotesModel>> observeArchivedNotes();

    LiveData<List<NotesModel>> observeStarredNotes();

    LiveData<List<DeletedNote>> observeAlarmNotes();

    LiveData<List<NotesModel>> getAllNotes();

    LiveData<List<NotesModel>> getFavoritesLive();

    LiveData<List<DeletedNote>> getStatsLive();

    LiveData<List<NotesModel>> getDatabaseVersion();

    LiveData<List<NotesModel>> getAllFolders();

    LiveData<List<NotesModel>> getAllLabels();

    LiveData<List<NotesModel>> getNoteDates();

    LiveData<List<NotesModel>> getSettings();

    LiveData<List<NotesModel>> getNotesListLive();

    LiveData<List<NotesModel>> getNotesByColor(int categoryId);

    LiveData<NotesModel> getNoteLive(long id);

    LiveData<List<NotesModel>> getFolderByName(String tag);

    LiveData<List<NotesModel>> getNotesLiveByTitle(String query);

    LiveData<List<NotesModel>> searchArchivedNotes(String query);

    LiveData<List<NotesModel>> searchPinnedNotes(String query);

    LiveData<List<NotesModel>> searchNotesByQuery(String query);

    /**
     * Suspend counterpart of getNoteById(int): it takes a long id and delivers one NotesModel
     * through the Continuation.
     */
    Object getNoteById(long id, Continuation<? super NotesModel> continuation);

    Object getNoteTitleMatches(String date, Continuation<? super List<NotesModel>> continuation);

    Object getTagsForNote(long categoryId, Continuation<? super List<NotesModel>> continuation);

    Object getAttachmentsForNote(long noteId, Continuation<? super List<ReminderModel>> continuation);

    /**
     * Resumes with one ReminderModel, selected by the long argument.
     */
    Object getNoteTagIds(long reminderId, Continuation<? super ReminderModel> continuation);

    Object getCategoryById(long id, Continuation<? super CategoryModel> continuation);

    Object getTagById(long id, Continuation<? super CategoryModel> continuation);

    Object getNoteTagByName(String name, Continuation<? super CategoryModel> continuation);

    /**
     * Resumes with an Integer rather than with matching models.
     */
    Object countNotesWithTitle(String name, Continuation<? super Integer> continuation);

    Object findTagByName(String name, Continuation<? super TagModel> continuation);

    Object getAllTags(Continuation<? super List<TagModel>> continuation);

    Object removeNote(long id, Continuation<? super Unit> continuation);

    Object refreshCategory(long categoryId, Continuation<? super Unit> continuation);

    /**
     * Has the same shape as setNoteArchived, updateNoteLocked and the other id-plus-boolean
     * setters; each is a separate method that an implementation must supply.
     */
    Object updateNoteArchived(long id, boolean locked, Continuation<? super Unit> continuation);

    Object updateNoteFavorite(long id, boolean pinned, Continuation<? super Unit> continuation);

    Object updateNoteDeleted(long id, boolean archived, Continuation<? super Unit> continuation);

    Object updateNoteFilePath(long id, String path, Continuation<? super Unit> continuation);

    Object updateNoteSecret(long id, String path, Continuation<? super Unit> continuation);

    Object updateNoteContent(long id, String path, Continuation<? super Unit> continuation);

    /**
     * Takes a long and then an int; setTagFlag below takes two longs.
     */
    Object updateNoteColor(long categoryId, int count, Continuation<? super Unit> continuation);

    Object insertNoteTag(CategoryModel category, Continuation<? super Long> continuation);

    Object saveTag(CategoryModel category, Continuation<? super Unit> continuation);

    /**
     * CategoryModel overload of deleteCategory(long, ...); Java resolves between them by argument
     * type.
     */
    Object deleteCategory(CategoryModel category, Continuation<? super Unit> continuation);

    Object deleteNoteType(int categoryId, Continuation<? super Unit> continuation);

    Object insertTag(TagModel tag, Continuation<? super Long> continuation);

    Object updateTag(TagModel tag, Continuation<? super Unit> continuation);

    /**
     * TagModel overload of deleteTag(long, ...).
     */
    Object deleteTag(TagModel tag, Continuation<? super Unit> continuation);

    Object deleteNotesByColor(int tagId, Continuation<? super Unit> continuation);

    Object setTagFlag(long id, long flag, Continuation<? super Unit> continuation);
}
