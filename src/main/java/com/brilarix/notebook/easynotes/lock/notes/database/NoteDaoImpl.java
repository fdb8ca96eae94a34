package com.brilarix.notebook.easynotes.lock.notes.database;

import app.notes.CategoryModel;
import app.notes.DeletedNote;
import app.notes.NotesModel;
import app.notes.ReminderModel;
import app.notes.TagModel;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the notes, categories, deleted_notes, tags and reminders tables of NotesDatabase.
 * Method names do not tell what a method does (they are the names its callers use): the comment
 * above each one says it. Note lists keep pinned notes first.
 */
public final class NoteDaoImpl implements NoteDao {
  // The note sets the screens list.
  private static final String HOME = "isArchived = 0 AND isPrivate = 0";
  private static final String ARCHIVE = "isArchived = 1 AND isPrivate = 0";
  private static final String PRIVATE = "isPrivate = 1";
  private static final String FAVORITE = "isFavorite = 1 AND isArchived = 0 AND isPrivate = 0";
  private static final String REMINDER = "id IN (SELECT noteId FROM reminders)";
  private static final String ALL = "1";

  // The six sort orders: last saved, first saved, created (by id) newest and oldest, title.
  private static final String NEWEST = "isPin DESC, timeInMillis DESC";
  private static final String OLDEST = "isPin DESC, timeInMillis ASC";
  private static final String CREATED_NEWEST = "isPin DESC, id DESC";
  private static final String CREATED_OLDEST = "isPin DESC, id ASC";
  private static final String A_TO_Z = "isPin DESC, title COLLATE NOCASE ASC";
  private static final String Z_TO_A = "isPin DESC, title COLLATE NOCASE DESC";

  // Title or text contains the query; the query is bound twice.
  private static final String MATCH = "(title LIKE '%' || ? || '%' OR notes LIKE '%' || ? || '%')";
  // tags holds comma-separated names; this matches one whole name, spaces ignored.
  private static final String HAS_TAG = "(',' || REPLACE(IFNULL(tags, ''), ' ', '') || ',') LIKE ('%,' || REPLACE(?, ' ', '') || ',%')";
  private static final String IN_CATEGORY_NAMED = "categoryId IN (SELECT id FROM categories WHERE name = ?)";
  // recordAudio and document hold paths joined by this separator.
  private static final String LIST_SEPARATOR = ", ,";

  private static final String[] NOTE_COLUMNS = {"id", "categoryId", "title", "notes", "date", "day",
      "time", "isFavorite", "isPin", "isLock", "reminderDate", "reminderTime", "textColor", "viewtype",
      "fontFamily", "fontSize", "background", "bgCategoryName", "tags", "recordAudio", "document",
      "isArchived", "isPrivate", "noteImage", "noteVideo", "reminderVisible", "location", "repeatValue",
      "isEyeProtectionApplied", "isDeleted", "isBold", "isItalic", "isUnderline", "timeInMillis"};
  // deleted_notes has the notes columns up to location, then isDeleted.
  private static final String[] DELETED_COLUMNS = {"id", "categoryId", "title", "notes", "date", "day",
      "time", "isFavorite", "isPin", "isLock", "reminderDate", "reminderTime", "textColor", "viewtype",
      "fontFamily", "fontSize", "background", "bgCategoryName", "tags", "recordAudio", "document",
      "isArchived", "isPrivate", "noteImage", "noteVideo", "reminderVisible", "location", "isDeleted"};
  private static final String[] CATEGORY_COLUMNS = {"id", "name", "noteCount", "categorypos"};
  private static final String[] TAG_COLUMNS = {"id", "name", "noteCount", "tagpos"};
  private static final String[] REMINDER_COLUMNS = {"id", "noteId", "reminderDateTime", "repeatValue", "isTriggered"};

  private interface Rows<T> {
    T read(Cursor cursor);
  }

  private interface Values<T> {
    Object[] of(T entity);
  }

  private final RoomDatabase database;

  private final Converters converters = new Converters();

  private final EntityInsertionAdapter<NotesModel> noteInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter<NotesModel> noteUpdateAdapter;

  private final EntityInsertionAdapter<DeletedNote> deletedNoteInsertionAdapter;

  private final EntityInsertionAdapter<CategoryModel> categoryInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter<CategoryModel> categoryUpdateAdapter;

  private final EntityInsertionAdapter<TagModel> tagInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter<TagModel> tagUpdateAdapter;

  private final EntityInsertionAdapter<ReminderModel> reminderInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ReminderModel> reminderUpdateAdapter;

  /**
   * Inserts replace a row with the same id; an id of 0 becomes NULL through nullif, so the table
   * numbers the row (deleted_notes keeps the id of the note it copies). Updates are keyed on id.
   */
  public NoteDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.noteInsertionAdapter = insertion("notes", NOTE_COLUMNS, true, this::noteValues);
    this.noteUpdateAdapter = update("notes", NOTE_COLUMNS, this::noteValues);
    this.deletedNoteInsertionAdapter = insertion("deleted_notes", DELETED_COLUMNS, false, this::deletedValues);
    this.categoryInsertionAdapter = insertion("categories", CATEGORY_COLUMNS, true, NoteDaoImpl::categoryValues);
    this.categoryUpdateAdapter = update("categories", CATEGORY_COLUMNS, NoteDaoImpl::categoryValues);
    this.tagInsertionAdapter = insertion("tags", TAG_COLUMNS, true, NoteDaoImpl::tagValues);
    this.tagUpdateAdapter = update("tags", TAG_COLUMNS, NoteDaoImpl::tagValues);
    this.reminderInsertionAdapter = insertion("reminders", REMINDER_COLUMNS, true, NoteDaoImpl::reminderValues);
    this.reminderUpdateAdapter = update("reminders", REMINDER_COLUMNS, NoteDaoImpl::reminderValues);
  }

  // ---- Note lists of the screens -------------------------------------------------------------

  /** Home notes, last saved first (all categories). */
  @Override
  public LiveData<List<NotesModel>> getCategoriesLive() {
    return notes(HOME, NEWEST);
  }

  /** Notes with reminders, first saved first. */
  @Override
  public LiveData<List<NotesModel>> getNotesLive() {
    return notes(REMINDER, OLDEST);
  }

  /** Favorite notes, first saved first. */
  @Override
  public LiveData<List<NotesModel>> getActiveNotes() {
    return notes(FAVORITE, OLDEST);
  }

  /** Favorite notes, created newest first. */
  @Override
  public LiveData<List<NotesModel>> getFavoriteNotes() {
    return notes(FAVORITE, CREATED_NEWEST);
  }

  /** Notes with reminders, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getReminderNotes() {
    return notes(REMINDER, NEWEST);
  }

  /** Private notes, by title A to Z. */
  @Override
  public LiveData<List<NotesModel>> getReminderList() {
    return notes(PRIVATE, A_TO_Z);
  }

  /** Favorite notes, by title A to Z. */
  @Override
  public LiveData<List<NotesModel>> getRemindersLive() {
    return notes(FAVORITE, A_TO_Z);
  }

  /** Notes of the category with this name. */
  @Override
  public LiveData<List<NotesModel>> getNotesByCategory(final String category) {
    return notes(IN_CATEGORY_NAMED, NEWEST, category);
  }

  /** Home notes, first saved first. */
  @Override
  public LiveData<List<NotesModel>> getEncryptedNotes() {
    return notes(HOME, OLDEST);
  }

  /** Archived notes, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getNotesBackupLive() {
    return notes(ARCHIVE, NEWEST);
  }

  /** Notes carrying this tag. */
  @Override
  public LiveData<List<NotesModel>> getNotesByTag(final String tag) {
    return notes(HAS_TAG, NEWEST, tag);
  }

  /** Home notes, last saved first: the Home list. */
  @Override
  public LiveData<List<NotesModel>> getUnsyncedNotes() {
    return notes(HOME, NEWEST);
  }

  /** Every note, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getSyncQueue() {
    return notes(ALL, NEWEST);
  }

  /** Home notes, by title Z to A. */
  @Override
  public LiveData<List<NotesModel>> getSyncStatus() {
    return notes(HOME, Z_TO_A);
  }

  /** Notes of the category with this name. */
  @Override
  public LiveData<List<NotesModel>> getNotesByFolder(final String folder) {
    return notes(IN_CATEGORY_NAMED, NEWEST, folder);
  }

  /** Notes of the category with this name. */
  @Override
  public LiveData<List<NotesModel>> getNoteByTitle(final String title) {
    return notes(IN_CATEGORY_NAMED, NEWEST, title);
  }

  /** Home notes by their date text. */
  @Override
  public LiveData<List<NotesModel>> getNotesCalendarLive() {
    return notes(HOME, "date ASC");
  }

  /** Private notes, first saved first. */
  @Override
  public LiveData<List<NotesModel>> getCalendarLive() {
    return notes(PRIVATE, OLDEST);
  }

  /** Archived notes, created newest first. */
  @Override
  public LiveData<List<NotesModel>> getCalendarNotes() {
    return notes(ARCHIVE, CREATED_NEWEST);
  }

  /** Private notes matching the query. */
  @Override
  public LiveData<List<NotesModel>> getNoteByFolderLive(final String name) {
    return notes(PRIVATE + " AND " + MATCH, NEWEST, name, name);
  }

  /** Notes with reminders, created oldest first. */
  @Override
  public LiveData<List<NotesModel>> getNoteCountLive() {
    return notes(REMINDER, CREATED_OLDEST);
  }

  /** Home notes, by title A to Z. */
  @Override
  public LiveData<List<NotesModel>> getNoteCount() {
    return notes(HOME, A_TO_Z);
  }

  /** Archived notes, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getNotesArchivedLive() {
    return notes(ARCHIVE, NEWEST);
  }

  /** Favorite notes, created oldest first. */
  @Override
  public LiveData<List<NotesModel>> getArchivedNotes() {
    return notes(FAVORITE, CREATED_OLDEST);
  }

  /** Archived notes, by title A to Z. */
  @Override
  public LiveData<List<NotesModel>> getDrafts() {
    return notes(ARCHIVE, A_TO_Z);
  }

  /** Notes with reminders, by title Z to A. */
  @Override
  public LiveData<List<NotesModel>> getPinnedNotes() {
    return notes(REMINDER, Z_TO_A);
  }

  /** Private notes, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getPinnedLive() {
    return notes(PRIVATE, NEWEST);
  }

  /** Archived notes, last saved first: the Archive list. */
  @Override
  public LiveData<List<NotesModel>> getFolderList() {
    return notes(ARCHIVE, NEWEST);
  }

  /** Notes that have a text colour. */
  @Override
  public LiveData<List<NotesModel>> getColorsLive() {
    return notes("textColor IS NOT NULL", NEWEST);
  }

  /** Favorite notes, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getPasswordHints() {
    return notes(FAVORITE, NEWEST);
  }

  /** Favorite notes, by title Z to A. */
  @Override
  public LiveData<List<NotesModel>> getNotesSortedLive() {
    return notes(FAVORITE, Z_TO_A);
  }

  /** Private notes, created oldest first. */
  @Override
  public LiveData<List<NotesModel>> getLastSync() {
    return notes(PRIVATE, CREATED_OLDEST);
  }

  /** Archived notes, created oldest first. */
  @Override
  public LiveData<List<NotesModel>> getFoldersLive() {
    return notes(ARCHIVE, CREATED_OLDEST);
  }

  /** Home notes, created newest first. */
  @Override
  public LiveData<List<NotesModel>> getAttachmentsLive() {
    return notes(HOME, CREATED_NEWEST);
  }

  /** Notes with reminders, by title A to Z. */
  @Override
  public LiveData<List<NotesModel>> getTagsLive() {
    return notes(REMINDER, A_TO_Z);
  }

  /** Private notes, by title Z to A. */
  @Override
  public LiveData<List<NotesModel>> getTemplatesLive() {
    return notes(PRIVATE, Z_TO_A);
  }

  /** Home notes, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getLabels() {
    return notes(HOME, NEWEST);
  }

  /** Notes with this title. */
  @Override
  public LiveData<List<NotesModel>> getNoteLive(final String name) {
    return notes("title = ?", NEWEST, name);
  }

  /** Home notes that are not locked. */
  @Override
  public LiveData<List<NotesModel>> getWidgetsLive() {
    return notes(HOME + " AND isLock = 0", NEWEST);
  }

  /** Locked notes. */
  @Override
  public LiveData<List<NotesModel>> getIgnoreList() {
    return notes("isLock = 1", NEWEST);
  }

  /** Notes with this background. */
  @Override
  public LiveData<List<NotesModel>> getSettings(final String category) {
    return notes("background = ?", NEWEST, category);
  }

  /** Private notes, last saved first: the Private list. */
  @Override
  public LiveData<List<NotesModel>> observeArchivedNotes() {
    return notes(PRIVATE, NEWEST);
  }

  /** Favorite notes, last saved first: the Favorites list. */
  @Override
  public LiveData<List<NotesModel>> observeStarredNotes() {
    return notes(FAVORITE, NEWEST);
  }

  /** Home notes, created oldest first. */
  @Override
  public LiveData<List<NotesModel>> getAllNotes() {
    return notes(HOME, CREATED_OLDEST);
  }

  /** Notes with reminders, last saved first. */
  @Override
  public LiveData<List<NotesModel>> getFavoritesLive() {
    return notes(REMINDER, NEWEST);
  }

  /** Notes with reminders, created newest first. */
  @Override
  public LiveData<List<NotesModel>> getDatabaseVersion() {
    return notes(REMINDER, CREATED_NEWEST);
  }

  /** Private notes, created newest first. */
  @Override
  public LiveData<List<NotesModel>> getAllFolders() {
    return notes(PRIVATE, CREATED_NEWEST);
  }

  /** Notes with reminders, last saved first: the Reminder list. */
  @Override
  public LiveData<List<NotesModel>> getAllLabels() {
    return notes(REMINDER, NEWEST);
  }

  /** Archived notes, by title Z to A. */
  @Override
  public LiveData<List<NotesModel>> getNoteDates() {
    return notes(ARCHIVE, Z_TO_A);
  }

  /** Archived notes, first saved first. */
  @Override
  public LiveData<List<NotesModel>> getSettings() {
    return notes(ARCHIVE, OLDEST);
  }

  /** Every note. */
  @Override
  public LiveData<List<NotesModel>> getNotesListLive() {
    return notes(ALL, NEWEST);
  }

  /** Home notes of one category. */
  @Override
  public LiveData<List<NotesModel>> getNotesByColor(final int categoryId) {
    return notes(HOME + " AND categoryId = ?", NEWEST, categoryId);
  }

  /** Home notes carrying this tag. */
  @Override
  public LiveData<List<NotesModel>> getFolderByName(final String tag) {
    return notes(HOME + " AND " + HAS_TAG, NEWEST, tag);
  }

  /** Notes with reminders matching the query. */
  @Override
  public LiveData<List<NotesModel>> getNotesLiveByTitle(final String query) {
    return notes(REMINDER + " AND " + MATCH, NEWEST, query, query);
  }

  /** Favorite notes matching the query. */
  @Override
  public LiveData<List<NotesModel>> searchArchivedNotes(final String query) {
    return notes(FAVORITE + " AND " + MATCH, NEWEST, query, query);
  }

  /** Home notes matching the query. */
  @Override
  public LiveData<List<NotesModel>> searchPinnedNotes(final String query) {
    return notes(HOME + " AND " + MATCH, NEWEST, query, query);
  }

  /** Archived notes matching the query. */
  @Override
  public LiveData<List<NotesModel>> searchNotesByQuery(final String query) {
    return notes(ARCHIVE + " AND " + MATCH, NEWEST, query, query);
  }

  /** Recycle-bin rows matching the query, read as notes. */
  @Override
  public LiveData<List<NotesModel>> searchNotes(final String query) {
    return live(new String[]{"deleted_notes"}, "SELECT * FROM deleted_notes WHERE " + MATCH + " ORDER BY id DESC",
        new Object[]{query, query}, c -> list(c, this::readNote));
  }

  // ---- Recycle bin --------------------------------------------------------------------------

  /** Every recycle-bin row. */
  @Override
  public LiveData<List<DeletedNote>> getTrashNotes() {
    return deleted(ALL);
  }

  /** Every recycle-bin row: the Recycle bin list. */
  @Override
  public LiveData<List<DeletedNote>> observeLockedNotes() {
    return deleted(ALL);
  }

  /** Every recycle-bin row. */
  @Override
  public LiveData<List<DeletedNote>> getBackupList() {
    return deleted(ALL);
  }

  /** Recycle-bin rows of locked notes. */
  @Override
  public LiveData<List<DeletedNote>> getLockedNotes() {
    return deleted("isLock = 1");
  }

  /** Recycle-bin rows marked deleted. */
  @Override
  public LiveData<List<DeletedNote>> getRecentNotes() {
    return deleted("isDeleted = 1");
  }

  /** Recycle-bin rows of archived notes. */
  @Override
  public LiveData<List<DeletedNote>> getLabelsLive() {
    return deleted("isArchived = 1");
  }

  /** Recycle-bin rows of favorite notes. */
  @Override
  public LiveData<List<DeletedNote>> getStatsLive() {
    return deleted("isFavorite = 1");
  }

  /** Recycle-bin rows of notes that had a reminder. */
  @Override
  public LiveData<List<DeletedNote>> observeAlarmNotes() {
    return deleted("reminderDate IS NOT NULL");
  }

  /** Number of recycle-bin rows. */
  @Override
  public LiveData<Integer> getTrashCount() {
    return live(new String[]{"deleted_notes"}, "SELECT COUNT(*) FROM deleted_notes", new Object[0], NoteDaoImpl::firstInt);
  }

  /** Copies a note into the recycle bin (a row with the same id is replaced). */
  @Override
  public Object insertDeletedNote(final DeletedNote note, final Continuation<? super Unit> $completion) {
    return insertUnit(deletedNoteInsertionAdapter, note, $completion);
  }

  /** Copies a note into the recycle bin (a row with the same id is replaced). */
  @Override
  public Object updateDeletedNote(final DeletedNote note, final Continuation<? super Unit> $completion) {
    return insertUnit(deletedNoteInsertionAdapter, note, $completion);
  }

  /** Recycle-bin rows with these ids (to restore them). */
  @Override
  public Object insertAll(final List<Long> items, final Continuation<? super List<DeletedNote>> $completion) {
    return read("SELECT * FROM deleted_notes WHERE id IN (" + placeholders(items.size()) + ")", items.toArray(),
        c -> list(c, this::readDeleted), $completion);
  }

  /** Removes the recycle-bin rows with these ids. */
  @Override
  public Object deleteAll(final List<Long> items, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM deleted_notes WHERE id IN (" + placeholders(items.size()) + ")", items.toArray(), $completion);
  }

  /** The recycle-bin row with this id, or null. */
  @Override
  public Object restoreNote(final long id, final Continuation<? super DeletedNote> $completion) {
    return read("SELECT * FROM deleted_notes WHERE id = ?", new Object[]{id}, c -> first(c, this::readDeleted), $completion);
  }

  /** Empties the recycle bin. */
  @Override
  public Object clearAllTrash(final Continuation<? super Unit> $completion) {
    return write("DELETE FROM deleted_notes", new Object[0], $completion);
  }

  /** The recycle-bin row with this title, text, date and time, or null; read on the caller's thread. */
  @Override
  public DeletedNote findDeletedNote(final String first, final String second, final String third, final String fourth) {
    return now("SELECT * FROM deleted_notes WHERE title = ? AND notes = ? AND date = ? AND time = ? LIMIT 1",
        new Object[]{first, second, third, fourth}, c -> first(c, this::readDeleted));
  }

  // ---- One note -----------------------------------------------------------------------------

  /** The note with this id, as it changes. */
  @Override
  public LiveData<NotesModel> getNoteById(final int id) {
    return live(new String[]{"notes"}, "SELECT * FROM notes WHERE id = ?", new Object[]{id}, c -> first(c, this::readNote));
  }

  /** The note with this id, as it changes. */
  @Override
  public LiveData<NotesModel> getNoteLive(final long id) {
    return live(new String[]{"notes"}, "SELECT * FROM notes WHERE id = ?", new Object[]{id}, c -> first(c, this::readNote));
  }

  /** The note with this id, or null. */
  @Override
  public Object getNoteById(final long id, final Continuation<? super NotesModel> $completion) {
    return read("SELECT * FROM notes WHERE id = ?", new Object[]{id}, c -> first(c, this::readNote), $completion);
  }

  /** The note with this id, or null. */
  @Override
  public Object getNoteSnapshot(final long id, final Continuation<? super NotesModel> $completion) {
    return read("SELECT * FROM notes WHERE id = ?", new Object[]{id}, c -> first(c, this::readNote), $completion);
  }

  /** Whether a note has this id. */
  @Override
  public Object getNoteExists(final long id, final Continuation<? super Boolean> $completion) {
    return read("SELECT COUNT(*) FROM notes WHERE id = ?", new Object[]{id}, c -> firstInt(c) > 0, $completion);
  }

  /** The note with this id, or null; read on the caller's thread. */
  @Override
  public NotesModel findNoteById(final long id) {
    return now("SELECT * FROM notes WHERE id = ?", new Object[]{id}, c -> first(c, this::readNote));
  }

  /** The note with this date and time, or null; read on the caller's thread. */
  @Override
  public NotesModel findNote(final String first, final String second) {
    return now("SELECT * FROM notes WHERE date = ? AND time = ? LIMIT 1", new Object[]{first, second}, c -> first(c, this::readNote));
  }

  /** Every note. */
  @Override
  public Object deleteAllNotes(final Continuation<? super List<NotesModel>> $completion) {
    return read("SELECT * FROM notes", new Object[0], c -> list(c, this::readNote), $completion);
  }

  /** Notes of this date. */
  @Override
  public Object getNoteTitleMatches(final String date, final Continuation<? super List<NotesModel>> $completion) {
    return read("SELECT * FROM notes WHERE date = ?", new Object[]{date}, c -> list(c, this::readNote), $completion);
  }

  /** Notes of this category. */
  @Override
  public Object getTagsForNote(final long categoryId, final Continuation<? super List<NotesModel>> $completion) {
    return read("SELECT * FROM notes WHERE categoryId = ?", new Object[]{categoryId}, c -> list(c, this::readNote), $completion);
  }

  /** Number of notes carrying this tag. */
  @Override
  public LiveData<Integer> getFolderLive(final String name) {
    return live(new String[]{"notes"}, "SELECT COUNT(*) FROM notes WHERE " + HAS_TAG, new Object[]{name}, NoteDaoImpl::firstInt);
  }

  /** Number of notes. */
  @Override
  public LiveData<Integer> getNotesCountLive() {
    return live(new String[]{"notes"}, "SELECT COUNT(*) FROM notes", new Object[0], NoteDaoImpl::firstInt);
  }

  /** Inserts the note and returns its id. */
  @Override
  public Object insertNote(final NotesModel note, final Continuation<? super Long> $completion) {
    return insert(noteInsertionAdapter, note, $completion);
  }

  /** Writes every column of the note with this id. */
  @Override
  public Object updateNote(final NotesModel note, final Continuation<? super Unit> $completion) {
    return handle(noteUpdateAdapter, note, $completion);
  }

  /** Removes the note with this id. */
  @Override
  public Object removeNote(final long id, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM notes WHERE id = ?", new Object[]{id}, $completion);
  }

  /** Removes notes with this view type. */
  @Override
  public Object deleteNotesOfType(final int type, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM notes WHERE viewtype = ?", new Object[]{type}, $completion);
  }

  /** Removes notes with this title. */
  @Override
  public Object deleteByTitle(final String title, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM notes WHERE title = ?", new Object[]{title}, $completion);
  }

  /** Removes notes saved at this time. */
  @Override
  public Object deleteNoteByTime(final long time, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM notes WHERE timeInMillis = ?", new Object[]{time}, $completion);
  }

  /** Removes the notes of the category with this name. */
  @Override
  public Object deleteByCategoryName(final String name, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM notes WHERE " + IN_CATEGORY_NAMED, new Object[]{name}, $completion);
  }

  /** Sets isLock. */
  @Override
  public Object updateNoteArchived(final long id, final boolean locked, final Continuation<? super Unit> $completion) {
    return setColumn("isLock", id, locked, $completion);
  }

  /** Sets isPin. */
  @Override
  public Object updateNoteFavorite(final long id, final boolean pinned, final Continuation<? super Unit> $completion) {
    return setColumn("isPin", id, pinned, $completion);
  }

  /** Sets isPin. */
  @Override
  public Object setNotePinned(final long id, final boolean pinned, final Continuation<? super Unit> $completion) {
    return setColumn("isPin", id, pinned, $completion);
  }

  /** Sets isArchived. */
  @Override
  public Object updateNoteDeleted(final long id, final boolean archived, final Continuation<? super Unit> $completion) {
    return setColumn("isArchived", id, archived, $completion);
  }

  /** Sets isArchived. */
  @Override
  public Object setNoteArchived(final long id, final boolean archived, final Continuation<? super Unit> $completion) {
    return setColumn("isArchived", id, archived, $completion);
  }

  /** Sets isPrivate. */
  @Override
  public Object updateNoteLocked(final long id, final boolean locked, final Continuation<? super Unit> $completion) {
    return setColumn("isPrivate", id, locked, $completion);
  }

  /** Sets isFavorite. */
  @Override
  public Object setNoteFavorite(final long id, final boolean favorite, final Continuation<? super Unit> $completion) {
    return setColumn("isFavorite", id, favorite, $completion);
  }

  /** Sets isDeleted. */
  @Override
  public Object setNoteTrashed(final long id, final boolean trashed, final Continuation<? super Unit> $completion) {
    return setColumn("isDeleted", id, trashed, $completion);
  }

  /** Sets timeInMillis. */
  @Override
  public Object updateNoteTime(final long id, final long time, final Continuation<? super Unit> $completion) {
    return setColumn("timeInMillis", id, time, $completion);
  }

  /** Sets viewtype. */
  @Override
  public Object updateNotePriority(final long id, final int priority, final Continuation<? super Unit> $completion) {
    return setColumn("viewtype", id, priority, $completion);
  }

  /** Sets the text. */
  @Override
  public Object updateNoteText(final long id, final String text, final Continuation<? super Unit> $completion) {
    return setColumn("notes", id, text, $completion);
  }

  /** Sets the text. */
  @Override
  public Object updateNoteBody(final long id, final String body, final Continuation<? super Unit> $completion) {
    return setColumn("notes", id, body, $completion);
  }

  /** Moves the note to the category with this name; with no such category it stays where it is. */
  @Override
  public Object updateNoteFolder(final long id, final String folder, final Continuation<? super Unit> $completion) {
    return write("UPDATE notes SET categoryId = IFNULL((SELECT id FROM categories WHERE name = ?), categoryId) WHERE id = ?",
        new Object[]{folder, id}, $completion);
  }

  /** Drops this path from the note's images. */
  @Override
  public Object updateNoteFilePath(final long id, final String path, final Continuation<? super Unit> $completion) {
    return removePath(id, "noteImage", path, true, $completion);
  }

  /** Drops this path from the note's videos. */
  @Override
  public Object updateNoteContent(final long id, final String path, final Continuation<? super Unit> $completion) {
    return removePath(id, "noteVideo", path, true, $completion);
  }

  /** Drops this path from the note's audio recordings. */
  @Override
  public Object updateNoteSecret(final long id, final String path, final Continuation<? super Unit> $completion) {
    return removePath(id, "recordAudio", path, false, $completion);
  }

  /** Drops this path from the note's documents. */
  @Override
  public Object updateNoteTitle(final long id, final String title, final Continuation<? super Unit> $completion) {
    return removePath(id, "document", title, false, $completion);
  }

  /** Renames the category called name; runs on the caller's thread. */
  @Override
  public void renameFolder(final String name, final String newName) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      execute("UPDATE categories SET name = ? WHERE name = ?", new Object[]{newName, name});
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // ---- Categories ---------------------------------------------------------------------------

  /** Every category, by position: the category chips and lists. */
  @Override
  public LiveData<List<CategoryModel>> observePinnedNotes() {
    return categories();
  }

  /** Every category, by position. */
  @Override
  public LiveData<List<CategoryModel>> getSettingsLive() {
    return categories();
  }

  /** Inserts the category and returns its id. */
  @Override
  public Object insertCategory(final CategoryModel category, final Continuation<? super Long> $completion) {
    return insert(categoryInsertionAdapter, category, $completion);
  }

  /** Inserts the category and returns its id. */
  @Override
  public Object insertNoteTag(final CategoryModel category, final Continuation<? super Long> $completion) {
    return insert(categoryInsertionAdapter, category, $completion);
  }

  /** Inserts the category, replacing one with the same id, and returns its id. */
  @Override
  public Object upsertCategory(final CategoryModel category, final Continuation<? super Long> $completion) {
    return insert(categoryInsertionAdapter, category, $completion);
  }

  /** Writes the category with this id. */
  @Override
  public Object updateCategory(final CategoryModel category, final Continuation<? super Unit> $completion) {
    return handle(categoryUpdateAdapter, category, $completion);
  }

  /** Writes the category with this id. */
  @Override
  public Object saveTag(final CategoryModel category, final Continuation<? super Unit> $completion) {
    return handle(categoryUpdateAdapter, category, $completion);
  }

  /** Removes the category with this id; its notes stay. */
  @Override
  public Object deleteCategory(final CategoryModel category, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM categories WHERE id = ?", new Object[]{category.getId()}, $completion);
  }

  /** Removes the category with this id; its notes stay. */
  @Override
  public Object deleteCategoryItem(final CategoryModel category, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM categories WHERE id = ?", new Object[]{category.getId()}, $completion);
  }

  /** Removes the category with this id. */
  @Override
  public Object deleteCategory(final long id, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM categories WHERE id = ?", new Object[]{id}, $completion);
  }

  /** Removes the category with this id. */
  @Override
  public Object deleteNoteType(final int categoryId, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM categories WHERE id = ?", new Object[]{categoryId}, $completion);
  }

  /** Removes the category with this name. */
  @Override
  public Object deleteFolderByName(final String name, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM categories WHERE name = ?", new Object[]{name}, $completion);
  }

  /** Removes the category at this position. */
  @Override
  public Object deleteByPosition(final int position, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM categories WHERE categorypos = ?", new Object[]{position}, $completion);
  }

  /** The category with this id, or null. */
  @Override
  public Object getCategoryById(final long id, final Continuation<? super CategoryModel> $completion) {
    return read("SELECT * FROM categories WHERE id = ?", new Object[]{id}, c -> first(c, NoteDaoImpl::readCategory), $completion);
  }

  /** The category with this id, or null. */
  @Override
  public Object getTagById(final long id, final Continuation<? super CategoryModel> $completion) {
    return read("SELECT * FROM categories WHERE id = ?", new Object[]{id}, c -> first(c, NoteDaoImpl::readCategory), $completion);
  }

  /** The category with this name, or null. */
  @Override
  public Object getNoteTagByName(final String name, final Continuation<? super CategoryModel> $completion) {
    return read("SELECT * FROM categories WHERE name = ? LIMIT 1", new Object[]{name}, c -> first(c, NoteDaoImpl::readCategory), $completion);
  }

  /** Number of categories with this name. */
  @Override
  public Object countNotesWithTitle(final String name, final Continuation<? super Integer> $completion) {
    return read("SELECT COUNT(*) FROM categories WHERE name = ?", new Object[]{name}, NoteDaoImpl::firstInt, $completion);
  }

  /** Sets the category's noteCount to the number of notes in it. */
  @Override
  public Object refreshCategory(final long categoryId, final Continuation<? super Unit> $completion) {
    return write("UPDATE categories SET noteCount = (SELECT COUNT(*) FROM notes WHERE categoryId = ?) WHERE id = ?",
        new Object[]{categoryId, categoryId}, $completion);
  }

  /** Sets the category's noteCount. */
  @Override
  public Object updateNoteColor(final long categoryId, final int count, final Continuation<? super Unit> $completion) {
    return write("UPDATE categories SET noteCount = ? WHERE id = ?", new Object[]{count, categoryId}, $completion);
  }

  // ---- Tags ---------------------------------------------------------------------------------

  /** Every tag, by position. */
  @Override
  public LiveData<List<TagModel>> getCategoryNames() {
    return tags();
  }

  /** Every tag, by position. */
  @Override
  public LiveData<List<TagModel>> getNoteTagsLive() {
    return tags();
  }

  /** Every tag, by position. */
  @Override
  public LiveData<List<TagModel>> getTagsList() {
    return tags();
  }

  /** Every tag, by position. */
  @Override
  public Object getAllTags(final Continuation<? super List<TagModel>> $completion) {
    return read("SELECT * FROM tags ORDER BY tagpos ASC", new Object[0], c -> list(c, NoteDaoImpl::readTag), $completion);
  }

  /** The tag with this name, or null. */
  @Override
  public Object findTagByName(final String name, final Continuation<? super TagModel> $completion) {
    return read("SELECT * FROM tags WHERE name = ? LIMIT 1", new Object[]{name}, c -> first(c, NoteDaoImpl::readTag), $completion);
  }

  /** Inserts the tag and returns its id. */
  @Override
  public Object insertTag(final TagModel tag, final Continuation<? super Long> $completion) {
    return insert(tagInsertionAdapter, tag, $completion);
  }

  /** Writes the tag with this id. */
  @Override
  public Object updateTag(final TagModel tag, final Continuation<? super Unit> $completion) {
    return handle(tagUpdateAdapter, tag, $completion);
  }

  /** Removes the tag with this id. */
  @Override
  public Object deleteTag(final TagModel tag, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM tags WHERE id = ?", new Object[]{tag.getId()}, $completion);
  }

  /** Removes the tag with this id. */
  @Override
  public Object deleteTag(final long id, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM tags WHERE id = ?", new Object[]{id}, $completion);
  }

  /** Removes the tag with this id. */
  @Override
  public Object deleteNoteTag(final long id, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM tags WHERE id = ?", new Object[]{id}, $completion);
  }

  /** Removes the tag with this id. */
  @Override
  public Object deleteTagById(final long id, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM tags WHERE id = ?", new Object[]{id}, $completion);
  }

  /** Removes the tag with this id. */
  @Override
  public Object deleteNotesByColor(final int tagId, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM tags WHERE id = ?", new Object[]{tagId}, $completion);
  }

  /** Removes the tag with this name. */
  @Override
  public Object deleteTagByName(final String name, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM tags WHERE name = ?", new Object[]{name}, $completion);
  }

  /** Sets the tag's noteCount. */
  @Override
  public Object setTagFlag(final long id, final long flag, final Continuation<? super Unit> $completion) {
    return write("UPDATE tags SET noteCount = ? WHERE id = ?", new Object[]{flag, id}, $completion);
  }

  // ---- Reminders ----------------------------------------------------------------------------

  /** Reminders of this note. */
  @Override
  public Object getAttachmentsForNote(final long noteId, final Continuation<? super List<ReminderModel>> $completion) {
    return read("SELECT * FROM reminders WHERE noteId = ?", new Object[]{noteId}, c -> list(c, NoteDaoImpl::readReminder), $completion);
  }

  /** The reminder with this id, or null. */
  @Override
  public Object getNoteTagIds(final long reminderId, final Continuation<? super ReminderModel> $completion) {
    return read("SELECT * FROM reminders WHERE id = ?", new Object[]{reminderId}, c -> first(c, NoteDaoImpl::readReminder), $completion);
  }

  /** The reminder with this id, as it changes. */
  @Override
  public LiveData<ReminderModel> findReminderById(final long id) {
    return live(new String[]{"reminders"}, "SELECT * FROM reminders WHERE id = ?", new Object[]{id}, c -> first(c, NoteDaoImpl::readReminder));
  }

  /** Reminders that have fired. */
  @Override
  public LiveData<List<ReminderModel>> getCompletedRemindersLive() {
    return live(new String[]{"reminders"}, "SELECT * FROM reminders WHERE isTriggered = 1", new Object[0], c -> list(c, NoteDaoImpl::readReminder));
  }

  /** Inserts the reminder and returns its id. */
  @Override
  public Object insertAttachment(final ReminderModel attachment, final Continuation<? super Long> $completion) {
    return insert(reminderInsertionAdapter, attachment, $completion);
  }

  /** Inserts the reminder and returns its id. */
  @Override
  public Object insertReminder(final ReminderModel reminder, final Continuation<? super Long> $completion) {
    return insert(reminderInsertionAdapter, reminder, $completion);
  }

  /** Inserts the reminder, replacing one with the same id, and returns its id. */
  @Override
  public Object upsertReminder(final ReminderModel reminder, final Continuation<? super Long> $completion) {
    return insert(reminderInsertionAdapter, reminder, $completion);
  }

  /** Writes the reminder with this id. */
  @Override
  public Object updateAttachment(final ReminderModel attachment, final Continuation<? super Unit> $completion) {
    return handle(reminderUpdateAdapter, attachment, $completion);
  }

  /** Writes the reminder with this id. */
  @Override
  public Object updateReminder(final ReminderModel reminder, final Continuation<? super Unit> $completion) {
    return handle(reminderUpdateAdapter, reminder, $completion);
  }

  /** Removes the reminder with this id. */
  @Override
  public Object deleteAttachment(final ReminderModel attachment, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM reminders WHERE id = ?", new Object[]{attachment.getId()}, $completion);
  }

  /** Removes the reminder with this id. */
  @Override
  public Object deleteReminder(final ReminderModel reminder, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM reminders WHERE id = ?", new Object[]{reminder.getId()}, $completion);
  }

  /** Removes every reminder of this note, so it leaves the Reminder list. */
  @Override
  public Object deleteNoteById(final long id, final Continuation<? super Unit> $completion) {
    return write("DELETE FROM reminders WHERE noteId = ?", new Object[]{id}, $completion);
  }

  // Room asks for the type converters this DAO needs: none.
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }

  // ---- Queries ------------------------------------------------------------------------------

  private LiveData<List<NotesModel>> notes(final String where, final String order, final Object... args) {
    final String[] tables = where.contains("reminders") ? new String[]{"notes", "reminders"}
        : where.contains("categories") ? new String[]{"notes", "categories"} : new String[]{"notes"};
    return live(tables, "SELECT * FROM notes WHERE " + where + " ORDER BY " + order, args, c -> list(c, this::readNote));
  }

  private LiveData<List<DeletedNote>> deleted(final String where) {
    return live(new String[]{"deleted_notes"}, "SELECT * FROM deleted_notes WHERE " + where + " ORDER BY id DESC",
        new Object[0], c -> list(c, this::readDeleted));
  }

  private LiveData<List<CategoryModel>> categories() {
    return live(new String[]{"categories"}, "SELECT * FROM categories ORDER BY categorypos ASC, id ASC",
        new Object[0], c -> list(c, NoteDaoImpl::readCategory));
  }

  private LiveData<List<TagModel>> tags() {
    return live(new String[]{"tags"}, "SELECT * FROM tags ORDER BY tagpos ASC, id ASC", new Object[0],
        c -> list(c, NoteDaoImpl::readTag));
  }

  // Runs the query again whenever one of the tables changes, while the LiveData is observed.
  private <T> LiveData<T> live(final String[] tables, final String sql, final Object[] args, final Rows<T> rows) {
    return database.getInvalidationTracker().createLiveData(tables, false, () -> query(sql, args, rows));
  }

  private <T> Object read(final String sql, final Object[] args, final Rows<T> rows,
      final Continuation<? super T> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, () -> query(sql, args, rows), $completion);
  }

  // For the methods that return directly: runs on the caller's thread, which must not be the main one.
  private <T> T now(final String sql, final Object[] args, final Rows<T> rows) {
    database.assertNotMainThread();
    return query(sql, args, rows);
  }

  private <T> T query(final String sql, final Object[] args, final Rows<T> rows) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindAll(_statement, args);
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      return rows.read(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static <T> List<T> list(final Cursor cursor, final Rows<T> row) {
    final List<T> _result = new ArrayList<T>(cursor.getCount());
    while (cursor.moveToNext()) {
      _result.add(row.read(cursor));
    }
    return _result;
  }

  private static <T> T first(final Cursor cursor, final Rows<T> row) {
    return cursor.moveToFirst() ? row.read(cursor) : null;
  }

  private static Integer firstInt(final Cursor cursor) {
    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
  }

  private static String placeholders(final int count) {
    return String.join(",", Collections.nCopies(count, "?"));
  }

  // ---- Writes -------------------------------------------------------------------------------

  private Object write(final String sql, final Object[] args, final Continuation<? super Unit> $completion) {
    return inTransaction(() -> {
      execute(sql, args);
      return Unit.INSTANCE;
    }, $completion);
  }

  private Object setColumn(final String column, final long id, final Object value, final Continuation<? super Unit> $completion) {
    return write("UPDATE notes SET `" + column + "` = ? WHERE id = ?", new Object[]{value, id}, $completion);
  }

  private <T> Object insert(final EntityInsertionAdapter<T> adapter, final T entity, final Continuation<? super Long> $completion) {
    return inTransaction(() -> adapter.insertAndReturnId(entity), $completion);
  }

  private <T> Object insertUnit(final EntityInsertionAdapter<T> adapter, final T entity, final Continuation<? super Unit> $completion) {
    return inTransaction(() -> {
      adapter.insert(entity);
      return Unit.INSTANCE;
    }, $completion);
  }

  private <T> Object handle(final EntityDeletionOrUpdateAdapter<T> adapter, final T entity, final Continuation<? super Unit> $completion) {
    return inTransaction(() -> {
      adapter.handle(entity);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Reads the stored list, drops the path and writes the rest back; a note without the column is left as it is.
  private Object removePath(final long id, final String column, final String path, final boolean json,
      final Continuation<? super Unit> $completion) {
    return inTransaction(() -> {
      final String _stored = query("SELECT `" + column + "` FROM notes WHERE id = ?", new Object[]{id},
          c -> c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null);
      if (_stored != null) {
        final List<String> _stored_list = json ? converters.fromStringToList(_stored)
            : Arrays.asList(_stored.split(Pattern.quote(LIST_SEPARATOR), -1));
        final List<String> _items = _stored_list == null ? new ArrayList<String>() : new ArrayList<String>(_stored_list);
        _items.remove(path);
        final String _updated = json ? converters.toJson2(_items) : _items.isEmpty() ? null : String.join(LIST_SEPARATOR, _items);
        execute("UPDATE notes SET `" + column + "` = ? WHERE id = ?", new Object[]{_updated, id});
      }
      return Unit.INSTANCE;
    }, $completion);
  }

  private <T> Object inTransaction(final Callable<T> body, final Continuation<? super T> $completion) {
    return CoroutinesRoom.execute(database, true, () -> {
      database.beginTransaction();
      try {
        final T _result = body.call();
        database.setTransactionSuccessful();
        return _result;
      } finally {
        database.endTransaction();
      }
    }, $completion);
  }

  private void execute(final String sql, final Object[] args) {
    final SupportSQLiteStatement _stmt = database.compileStatement(sql);
    try {
      bindAll(_stmt, args);
      _stmt.executeUpdateDelete();
    } finally {
      try {
        _stmt.close();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  private static void bindAll(final SupportSQLiteProgram statement, final Object[] args) {
    for (int i = 0; i < args.length; i++) {
      final Object _value = args[i];
      if (_value == null) {
        statement.bindNull(i + 1);
      } else if (_value instanceof String) {
        statement.bindString(i + 1, (String) _value);
      } else if (_value instanceof Boolean) {
        statement.bindLong(i + 1, ((Boolean) _value) ? 1 : 0);
      } else {
        statement.bindLong(i + 1, ((Number) _value).longValue());
      }
    }
  }

  // INSERT OR REPLACE over these columns; with autoId an id of 0 is stored as NULL, so the table numbers the row.
  private <T> EntityInsertionAdapter<T> insertion(final String table, final String[] columns, final boolean autoId,
      final Values<T> values) {
    final StringBuilder _sql = new StringBuilder("INSERT OR REPLACE INTO `").append(table).append("` (`")
        .append(String.join("`,`", columns)).append("`) VALUES (").append(autoId ? "nullif(?, 0)" : "?");
    for (int i = 1; i < columns.length; i++) {
      _sql.append(",?");
    }
    final String _query = _sql.append(")").toString();
    return new EntityInsertionAdapter<T>(database) {
      @Override
      protected String createQuery() {
        return _query;
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final T entity) {
        bindAll(statement, values.of(entity));
      }
    };
  }

  // UPDATE OR ABORT of every column, keyed on the id the entity carries.
  private <T> EntityDeletionOrUpdateAdapter<T> update(final String table, final String[] columns, final Values<T> values) {
    final String _query = "UPDATE OR ABORT `" + table + "` SET `" + String.join("` = ?,`", columns) + "` = ? WHERE `id` = ?";
    return new EntityDeletionOrUpdateAdapter<T>(database) {
      @Override
      protected String createQuery() {
        return _query;
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final T entity) {
        final Object[] _values = values.of(entity);
        final Object[] _args = Arrays.copyOf(_values, _values.length + 1);
        _args[_values.length] = _values[0];
        bindAll(statement, _args);
      }
    };
  }

  // ---- Rows ---------------------------------------------------------------------------------

  private Object[] noteValues(final NotesModel n) {
    return new Object[]{n.getId(), n.getCategoryId(), n.getTitle(), n.getNotes(), n.getDate(), n.getDay(),
        n.getTime(), n.isFavorite(), n.isPin(), n.isLock(), n.getReminderDate(), n.getReminderTime(),
        n.getTextColor(), n.getViewtype(), n.getFontFamily(), n.getFontSize(), n.getBackground(),
        n.getBgCategoryName(), n.getTags(), n.getRecordAudio(), n.getDocument(), n.isArchived(), n.isPrivate(),
        converters.toJson2(n.getNoteImage()), converters.toJson2(n.getNoteVideo()), n.getReminderVisible(),
        n.getLocation(), n.getRepeatValue(), n.isEyeProtectionApplied(), n.isDeleted(), n.isBold(), n.isItalic(),
        n.isUnderline(), n.getTimeInMillis()};
  }

  private Object[] deletedValues(final DeletedNote n) {
    return new Object[]{n.getId(), n.getCategoryId(), n.getTitle(), n.getNotes(), n.getDate(), n.getDay(),
        n.getTime(), n.isFavorite(), n.isPin(), n.isLock(), n.getReminderDate(), n.getReminderTime(),
        n.getTextColor(), n.getViewtype(), n.getFontFamily(), n.getFontSize(), n.getBackground(),
        n.getBgCategoryName(), n.getTags(), n.getRecordAudio(), n.getDocument(), n.isArchived(), n.isPrivate(),
        converters.toJson2(n.getNoteImage()), converters.toJson2(n.getNoteVideo()), n.getReminderVisible(),
        n.getLocation(), n.isDeleted()};
  }

  private static Object[] categoryValues(final CategoryModel c) {
    return new Object[]{c.getId(), c.getName(), c.getNoteCount(), c.getCategorypos()};
  }

  private static Object[] tagValues(final TagModel t) {
    return new Object[]{t.getId(), t.getName(), t.getNoteCount(), t.getTagpos()};
  }

  private static Object[] reminderValues(final ReminderModel r) {
    return new Object[]{r.getId(), r.getNoteId(), r.getReminderDateTime(), r.getRepeatValue(), r.isTriggered()};
  }

  // Also reads recycle-bin rows: columns deleted_notes lacks take the note defaults.
  private NotesModel readNote(final Cursor c) {
    return new NotesModel(getLong(c, "id", 0), getLong(c, "categoryId", 1), getString(c, "title"),
        getString(c, "notes"), getString(c, "date"), getString(c, "day"), getString(c, "time"),
        getBoolean(c, "isFavorite", false), getBoolean(c, "isPin", false), getBoolean(c, "isLock", false),
        getString(c, "reminderDate"), getString(c, "reminderTime"), getInteger(c, "textColor"),
        (int) getLong(c, "viewtype", 0), (int) getLong(c, "fontFamily", -1), (int) getLong(c, "fontSize", 16),
        getString(c, "background"), (int) getLong(c, "bgCategoryName", 0), getString(c, "tags"),
        getString(c, "recordAudio"), getString(c, "document"), getBoolean(c, "isArchived", false),
        getBoolean(c, "isPrivate", false), converters.fromStringToList(getString(c, "noteImage")),
        converters.fromStringToList(getString(c, "noteVideo")), getBoolean(c, "reminderVisible", true),
        getString(c, "location"), has(c, "repeatValue") ? getString(c, "repeatValue") : "No Repeat",
        getBoolean(c, "isEyeProtectionApplied", false), getBoolean(c, "isDeleted", false),
        getNullableBoolean(c, "isBold"), getNullableBoolean(c, "isItalic"), getNullableBoolean(c, "isUnderline"),
        getLong(c, "timeInMillis", 0));
  }

  private DeletedNote readDeleted(final Cursor c) {
    return new DeletedNote(getLong(c, "id", 0), getLong(c, "categoryId", 1), getString(c, "title"),
        getString(c, "notes"), getString(c, "date"), getString(c, "day"), getString(c, "time"),
        getBoolean(c, "isFavorite", false), getBoolean(c, "isPin", false), getBoolean(c, "isLock", false),
        getString(c, "reminderDate"), getString(c, "reminderTime"), getInteger(c, "textColor"),
        (int) getLong(c, "viewtype", 0), (int) getLong(c, "fontFamily", 0), (int) getLong(c, "fontSize", 16),
        getString(c, "background"), (int) getLong(c, "bgCategoryName", 0), getString(c, "tags"),
        getString(c, "recordAudio"), getString(c, "document"), getBoolean(c, "isArchived", false),
        getBoolean(c, "isPrivate", false), converters.fromStringToList(getString(c, "noteImage")),
        converters.fromStringToList(getString(c, "noteVideo")), getBoolean(c, "reminderVisible", true),
        getString(c, "location"), getBoolean(c, "isDeleted", false));
  }

  private static CategoryModel readCategory(final Cursor c) {
    return new CategoryModel(getLong(c, "id", 0), getString(c, "name"), (int) getLong(c, "noteCount", 0),
        (int) getLong(c, "categorypos", 0));
  }

  private static TagModel readTag(final Cursor c) {
    return new TagModel(getLong(c, "id", 0), getString(c, "name"), (int) getLong(c, "noteCount", 0),
        (int) getLong(c, "tagpos", 0));
  }

  private static ReminderModel readReminder(final Cursor c) {
    return new ReminderModel(getLong(c, "id", 0), getLong(c, "noteId", 0), getString(c, "reminderDateTime"),
        getString(c, "repeatValue"), getBoolean(c, "isTriggered", false));
  }

  private static boolean has(final Cursor c, final String column) {
    return CursorUtil.getColumnIndex(c, column) >= 0;
  }

  private static String getString(final Cursor c, final String column) {
    final int _index = CursorUtil.getColumnIndex(c, column);
    return _index < 0 || c.isNull(_index) ? null : c.getString(_index);
  }

  private static long getLong(final Cursor c, final String column, final long missing) {
    final int _index = CursorUtil.getColumnIndex(c, column);
    return _index < 0 || c.isNull(_index) ? missing : c.getLong(_index);
  }

  private static Integer getInteger(final Cursor c, final String column) {
    final int _index = CursorUtil.getColumnIndex(c, column);
    return _index < 0 || c.isNull(_index) ? null : c.getInt(_index);
  }

  private static boolean getBoolean(final Cursor c, final String column, final boolean missing) {
    return getLong(c, column, missing ? 1 : 0) != 0;
  }

  // A missing column reads as false, a NULL stays null.
  private static Boolean getNullableBoolean(final Cursor c, final String column) {
    final int _index = CursorUtil.getColumnIndex(c, column);
    return _index < 0 ? Boolean.FALSE : c.isNull(_index) ? null : c.getInt(_index) != 0;
  }
}
