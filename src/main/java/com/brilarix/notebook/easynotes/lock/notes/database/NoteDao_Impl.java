/*
 * Stores and reads events, deleted-event copies and categories in SQLite through Room, turning
 * rows into EventModel, DeletedEvent and EventCategoryModel objects and back. The constructor
 * builds insert, update and delete adapters plus reusable single-statement writers, all bound to
 * the one RoomDatabase that the instance methods share. Suspend methods run through
 * CoroutinesRoom: writes open an explicit transaction around one adapter or statement call, and
 * one-shot reads acquire a pooled query, read the cursor and release the query right away.
 * LiveData methods bind a pooled query once and hand a callable to the invalidation tracker, which
 * reruns it when a named table changes, so those queries are released only when the callable is
 * finalized. Booleans are stored as 1 and 0, and nullable columns pass through bindNull and isNull
 * in both directions.
 */
package com.brilarix.notebook.easynotes.lock.notes.database;

import kotlin.Unit;

import app.notes.DeletedEvent;
import app.notes.EventCategoryModel;
import app.notes.EventModel;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.lifecycle.LiveData;
import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements CategoryDao with one field per reusable write path. All fields are final and set in
 * the constructor, so an instance is fully built before any method runs. Methods that take a
 * Continuation are the interface's Kotlin suspend functions: they return Object because
 * CoroutinesRoom hands back either the finished result or the coroutine suspension marker.
 */
public final class NoteDao_Impl implements CategoryDao {
  /**
   * The database every adapter, shared statement and query in this class runs against; the
   * explicit transactions in the write methods are also begun and ended on it, so the adapters'
   * statements take part in those transactions.
   */
  private final RoomDatabase database;

  /**
   * Writes all thirteen event columns with INSERT OR REPLACE; insertAll is its only caller here
   * and uses the returned row id.
   */
  private final EntityInsertionAdapter eventInsertionAdapter;

  /**
   * Copies a DeletedEvent into the deleted_events table, which has the same thirteen columns as
   * events; used only by save.
   */
  private final EntityInsertionAdapter deletedEventInsertionAdapter;

  /**
   * Inserts or replaces one categories row from an EventCategoryModel; used by update, which
   * returns the new row id.
   */
  private final EntityInsertionAdapter categoryInsertionAdapter;

  private final EntityDeletionOrUpdateAdapter eventDeletionAdapter;

  /**
   * Deletes one categories row matched by id alone; used by delete.
   */
  private final EntityDeletionOrUpdateAdapter categoryDeletionAdapter;

  /**
   * Rewrites every column of one events row, matched by the entity's id; used by insert.
   */
  private final EntityDeletionOrUpdateAdapter eventUpdateAdapter;

  /**
   * Rewrites every column of one categories row, matched by id; both remove and queryNotes go
   * through it.
   */
  private final EntityDeletionOrUpdateAdapter categoryUpdateAdapter;

  /**
   * Adds one to a category's noteCount inside SQL; restoreById acquires and releases it per call.
   */
  private final SharedSQLiteStatement incrementNoteCountStatement;

  /**
   * Deletes one event by id only while its isDeleted column is 0; getById runs it.
   */
  private final SharedSQLiteStatement deleteActiveEventStatement;

  /**
   * Moves every event from one categoryId to another in a single statement; used by updateRange.
   */
  private final SharedSQLiteStatement updateEventCategoryStatement;

  private final SharedSQLiteStatement updateEventIdStatement;

  /**
   * Holds "DELETE FROM events WHERE categoryId = ?", which removes the events of one category.
   */
  private final SharedSQLiteStatement deleteCategoryEventsStatement;

  /**
   * Only stores the database and builds adapter objects; no SQL runs here. Each createQuery below
   * just supplies SQL text to the Room base class, which compiles it when a statement is needed
   * and reuses the compiled form on later calls.
   */
  public NoteDao_Impl(final RoomDatabase __db) {
    this.database = __db;
    // The placeholders are numbered in the order of the column list in the INSERT text, and bind
    // below fills them one by one, so adding or reordering a column needs the SQL and every bindX
    // index changed together.
    this.eventInsertionAdapter = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL and leaves any other id as is, so an entity
        // built with id 0 is written without an explicit id, while id 7 writes id 7. OR REPLACE
        // makes a row that clashes on a key be deleted and this one inserted in its place instead
        // of the insert failing.
        return "INSERT OR REPLACE INTO `events` (`id`,`name`,`noteCount`,`categoryId`,`email`,`phone`,`type`,`date_of_birth`,`reminderEnabled`,`date`,`isArchived`,`isDeleted`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        // Bridges the untyped base-class call to the typed overload; passing anything other than
        // an EventModel fails here with ClassCastException.
        bind(statement, (EventModel) entity);
      }

      // Fills placeholders 1 to 13 from the entity. Each nullable String or Long gets an explicit
      // bindNull, because bindString and bindLong take no null value.
      protected void bind(final SupportSQLiteStatement statement,
          final EventModel entity) {
        // Placeholder 1 feeds nullif, so 0 here is the marker for a row without a chosen id.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // noteCount is a primitive int, so it is always bound as a number and never as NULL.
        statement.bindLong(3, entity.getNoteCount());
        // categoryId is a boxed Long; a null is stored as SQL NULL, and such events never match
        // the categoryId = ? filters used by observeById, observeByType, updateRange and
        // deleteByCategory.
        if (entity.getCategoryId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCategoryId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmail());
        }
        if (entity.getPhone() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPhone());
        }
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getDateOfBirth() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDateOfBirth());
        }
        // Booleans become 1 for true and 0 for false; the read side turns any nonzero value back
        // into true.
        final int _tmp = entity.getReminderEnabled() ? 1 : 0;
        statement.bindLong(9, _tmp);
        if (entity.getDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDate());
        }
        final int _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        // isDeleted is stored as 1 or 0 like the other flags; a 1 here hides the row from
        // observeByCategory and keeps getById's DELETE from removing it.
        final int _tmp_2 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.getTime() == null) {
          statement.bindNull(13);
        } else {
          // time is a String column, so later ORDER BY time sorts it as text rather than as a
          // clock value.
          statement.bindString(13, entity.getTime());
        }
      }
    };
    // Same thirteen columns and bind order as the events adapter, but into deleted_events and for
    // DeletedEvent objects.
    this.deletedEventInsertionAdapter = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // Unlike the events insert, the id is bound as given with no nullif, so an id of 0 is
        // stored as 0 rather than left to the database. Saving the same id twice replaces the
        // earlier copy under OR REPLACE.
        return "INSERT OR REPLACE INTO `deleted_events` (`id`,`name`,`noteCount`,`categoryId`,`email`,`phone`,`type`,`date_of_birth`,`reminderEnabled`,`date`,`isArchived`,`isDeleted`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        // Bridges to the typed overload; any object other than a DeletedEvent fails with
        // ClassCastException.
        bind(statement, (DeletedEvent) entity);
      }

      // Fills placeholders 1 to 13 in column order, with the same null and boolean handling as the
      // events adapter, so a copied event keeps its field values column for column.
      protected void bind(final SupportSQLiteStatement statement,
          final DeletedEvent entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getNoteCount());
        // A null categoryId stays NULL in the copy as well.
        if (entity.getCategoryId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCategoryId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmail());
        }
        if (entity.getPhone() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPhone());
        }
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getDateOfBirth() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDateOfBirth());
        }
        // The three flags use the same 1/0 encoding as in events, so a row copied here reads back
        // with the same true and false values.
        final int _tmp = entity.getReminderEnabled() ? 1 : 0;
        statement.bindLong(9, _tmp);
        if (entity.getDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDate());
        }
        final int _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.getTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getTime());
        }
      }
    };
    // Inserts a category with four columns; update is its caller and receives the row id from
    // insertAndReturnId.
    this.categoryInsertionAdapter = new EntityInsertionAdapter(__db) {
      @Override
      protected String createQuery() {
        // As with events, nullif maps an id of 0 to NULL and keeps any other id. OR REPLACE means
        // that writing an existing id overwrites the stored name, noteCount and categorypos with
        // the object's values.
        return "INSERT OR REPLACE INTO `categories` (`id`,`name`,`noteCount`,`categorypos`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        // Bridges to the typed overload; a non-category object fails with ClassCastException.
        bind(statement, (EventCategoryModel) entity);
      }

      // Binds id, name, noteCount and categoryPos to placeholders 1 to 4; only name can be NULL,
      // the other three are primitives.
      protected void bind(final SupportSQLiteStatement statement,
          final EventCategoryModel entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getNoteCount());
        // categoryPos feeds the categorypos column that observePinned sorts by, so the value
        // written here sets a category's place in that list.
        statement.bindLong(4, entity.getCategoryPos());
      }
    };
    this.eventDeletionAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `events` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (EventModel) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final EventModel entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // Deletes a category by key alone; the other fields of the passed object are ignored. It
    // touches only the categories table; deleteByCategory is the method here that removes a
    // category's events.
    this.categoryDeletionAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `categories` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        // Bridges to the typed overload; a non-category object fails with ClassCastException.
        bind(statement, (EventCategoryModel) entity);
      }

      protected void bind(final SupportSQLiteStatement statement,
          final EventCategoryModel entity) {
        // Only the id is bound, so an object with a stale name or count still deletes the row
        // whose id matches.
        statement.bindLong(1, entity.getId());
      }
    };
    // Update adapter for events: it binds the entity's fields to the SET list and its id to the
    // WHERE clause.
    this.eventUpdateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // Fourteen placeholders: thirteen for SET in column order and the last one for WHERE id.
        // OR ABORT makes a constraint violation fail the statement with an exception instead of
        // replacing rows. If no row has the id, nothing changes and no row is inserted.
        return "UPDATE OR ABORT `events` SET `id` = ?,`name` = ?,`noteCount` = ?,`categoryId` = ?,`email` = ?,`phone` = ?,`type` = ?,`date_of_birth` = ?,`reminderEnabled` = ?,`date` = ?,`isArchived` = ?,`isDeleted` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (EventModel) entity);
      }

      // Placeholders 1 to 13 use the same null and 1/0 rules as the insert adapter; placeholder 14
      // selects the row.
      protected void bind(final SupportSQLiteStatement statement,
          final EventModel entity) {
        // SET id takes the same getId value as the WHERE clause below, so this adapter rewrites a
        // row's other columns but never moves it to a new id.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getNoteCount());
        if (entity.getCategoryId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCategoryId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmail());
        }
        if (entity.getPhone() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPhone());
        }
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getDateOfBirth() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDateOfBirth());
        }
        final int _tmp = entity.getReminderEnabled() ? 1 : 0;
        statement.bindLong(9, _tmp);
        if (entity.getDate() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDate());
        }
        final int _tmp_1 = entity.isArchived() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.getTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getTime());
        }
        // The WHERE key must be bound last because it is the fourteenth placeholder in the SQL
        // text; binding the id only once would leave it NULL and match no row.
        statement.bindLong(14, entity.getId());
      }
    };
    // Update adapter for categories: four SET placeholders followed by the WHERE id placeholder.
    this.categoryUpdateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT turns a constraint failure into an exception; an id with no row updates nothing
        // and returns a count of 0.
        return "UPDATE OR ABORT `categories` SET `id` = ?,`name` = ?,`noteCount` = ?,`categorypos` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (EventCategoryModel) entity);
      }

      // Binds the four columns in SET order, then the id again for WHERE, so the row keeps its id.
      protected void bind(final SupportSQLiteStatement statement,
          final EventCategoryModel entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getNoteCount());
        statement.bindLong(4, entity.getCategoryPos());
        // Fifth placeholder, the WHERE key; it repeats placeholder 1, so id 4 updates only the row
        // whose id is 4.
        statement.bindLong(5, entity.getId());
      }
    };
    // The increment is done by SQLite within the statement, so the count is read and written in
    // one step with no Java-side read-modify-write. Example: noteCount 4 becomes 5; an unknown id
    // changes zero rows without an error.
    this.incrementNoteCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE categories SET noteCount = noteCount + 1 WHERE id = ?";
        return _query;
      }
    };
    // The isDeleted = 0 condition means a row whose flag is 1 survives this DELETE even when its
    // id matches.
    this.deleteActiveEventStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events WHERE id = ? AND isDeleted = 0";
        return _query;
      }
    };
    // The first placeholder is the new value and the second the old one, following their order in
    // the SQL text; updateRange binds them in that order.
    this.updateEventCategoryStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET categoryId = ? WHERE categoryId = ?";
        return _query;
      }
    };
    this.updateEventIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET id = ? WHERE id = ?";
        return _query;
      }
    };
    this.deleteCategoryEventsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM events WHERE categoryId = ?";
      }
    };
  }

  /**
   * Inserts or replaces one event inside a transaction and returns, as a Long, the row id SQLite
   * reports for that insert.
   */
  @Override
  public Object insertAll(final EventModel entity,
      final Continuation $completion) {
    // Passing true runs the callable on Room's transaction executor and suspends the caller until
    // it finishes; the Long result or any exception is delivered through the continuation.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The explicit transaction groups the insert so that if the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back.
        database.beginTransaction();
        try {
          final Long _result = eventInsertionAdapter.insertAndReturnId(entity);
          // Must come before endTransaction; without it endTransaction would roll the insert back
          // even though it ran.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and failure, so the transaction is always closed and the database
          // is not left inside an open transaction.
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Despite its name, this writes a category with INSERT OR REPLACE and returns its row id. An
   * object whose id already exists replaces that row wholesale, including its noteCount.
   */
  @Override
  public Object update(final EventCategoryModel category,
      final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // insertAndReturnId yields the rowid of the row just written; with id 0 bound through
          // nullif it is the id the database chose.
          final Long _result = categoryInsertionAdapter.insertAndReturnId(category);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads one category by id, although the parameter is named eventId, and returns it or null when
   * no row matches.
   */
  @Override
  public Object deleteById(final long eventId,
      final Continuation $completion) {
    // The query is acquired from Room's pool and bound before the coroutine starts; it is used
    // once and released in the finally below.
    final String _sql = "SELECT * FROM categories WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    // Lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened; a single SELECT needs none.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<EventCategoryModel>() {
      @Override
      public EventCategoryModel call() throws Exception {
        // Passing false and null asks for a plain cursor without copying and without a
        // cancellation signal at the cursor level.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a column missing from the result
          // throws IllegalArgumentException instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryPos = CursorUtil.getColumnIndexOrThrow(_cursor, "categorypos");
          final EventCategoryModel _result;
          // Only the first row is read; if the id matched several rows the rest would be ignored,
          // and an empty result makes the method return null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            // name is the only nullable category field; the check keeps a NULL column as a Java
            // null rather than whatever getString would give.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final int _tmpCategoryPos;
            _tmpCategoryPos = _cursor.getInt(_cursorIndexOfCategoryPos);
            // Arguments follow the constructor's order: id, name, noteCount, categoryPos.
            _result = new EventCategoryModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryPos);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query goes back to the pool; since this query runs
          // only once, releasing it here is right, unlike the LiveData queries below.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the category whose id matches the argument's id, inside a transaction, and returns
   * Unit.
   */
  @Override
  public Object delete(final EventCategoryModel category,
      final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle returns the number of deleted rows, which is dropped here; an id with no row
          // completes silently.
          categoryDeletionAdapter.handle(category);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the event with this id, but only if its isDeleted flag is 0. Nothing is read back or
   * returned besides Unit.INSTANCE.
   */
  @Override
  public Object getById(final long eventId, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken from its holder for this call and rebound, since the
        // previous caller's binding cannot be relied on.
        final SupportSQLiteStatement _stmt = deleteActiveEventStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, eventId);
        // The outer try releases the statement even if beginTransaction throws, so the holder can
        // hand it to the next caller.
        try {
          database.beginTransaction();
          try {
            // The affected-row count is dropped: an id that is missing or whose isDeleted is 1
            // deletes nothing and still returns Unit.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteActiveEventStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * LiveData of one event by id, limited to rows whose isDeleted is 0; it emits null when no such
   * row exists, for example once the flag becomes 1.
   */
  @Override
  public LiveData observeByCategory(final long eventId) {
    // Despite the method name, the filter is on the event id, not on categoryId.
    final String _sql = "SELECT * FROM events WHERE id = ? AND isDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    // The tracker reruns the callable whenever the events table is written, so observers get a
    // fresh value after each change; false means the query runs outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<EventModel>() {
      @Override
      public EventModel call() throws Exception {
        // A new cursor is opened on every rerun, but the bound query is reused, so it must not be
        // released in this finally.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final EventModel _result;
          // At most the first matching row is turned into an EventModel; an empty result yields
          // null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              // categoryId is read as a boxed Long so a NULL column stays null rather than
              // becoming 0.
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            // Any nonzero integer reads as true: a stored 1 or 2 both give true, only 0 gives
            // false.
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // The thirteen arguments must follow EventModel's constructor order; several
            // neighbours are Strings, so a swap such as email and phone would compile and silently
            // mix fields.
            _result = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when this callable is garbage collected, because the LiveData
      // may rerun call() at any time while it exists; releasing it earlier would hand a pooled,
      // possibly rebound query back to the next user.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of events whose isArchived is 0, sorted by name ascending; isDeleted is not
   * filtered.
   */
  @Override
  public LiveData observeAll() {
    // SQLite's default binary collation sorts by character code, so "Zoe" comes before "adam", and
    // NULL names sort first in ascending order.
    final String _sql = "SELECT * FROM events WHERE isArchived = 0 ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // The list is presized to the cursor's row count to avoid regrowing while rows are
          // added.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result yields an empty list, never
          // null.
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // Each row becomes a new EventModel, so the list holds fresh objects on every rerun
            // rather than reusing the last emission's items.
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on finalize for the same reason as the other LiveData queries: the callable may
      // still rerun it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of every event whose categoryId equals the argument, archived and
   * deleted-flagged ones included, in no specified order.
   */
  @Override
  public LiveData observeById(final long categoryId) {
    // A NULL categoryId never equals the bound value, so events without a category never appear
    // here.
    final String _sql = "SELECT * FROM events WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The category id is bound once when the LiveData is built; to watch another category a new
    // LiveData must be requested.
    _statement.bindLong(_argIndex, categoryId);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // Presized from the cursor count; an empty category gives an empty list.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // Fields are copied as read, so the emitted events carry their stored isArchived and
            // isDeleted values for the caller to act on.
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of non-archived events, newest time first, with date used only to order events
   * whose time strings are equal.
   */
  @Override
  public LiveData observeFavorites() {
    // time and date are stored as strings, so they sort as text: in DESC order "9:05" comes before
    // "10:00" because '9' is greater than '1'. NULL times come last in descending order.
    final String _sql = "SELECT * FROM events WHERE isArchived = 0 ORDER BY time DESC, date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // Presized from the count so the list does not grow while rows are added.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // Rows are added in cursor order, so the list order is exactly the ORDER BY above.
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of non-archived events sorted by time and then date, both ascending; isDeleted
   * is not filtered, so rows with either flag value appear.
   */
  @Override
  public LiveData observeDeleted() {
    // Ascending text order puts NULL times first and sorts "10:00" before "9:05", the reverse of
    // observeFavorites.
    final String _sql = "SELECT * FROM events WHERE isArchived = 0 ORDER BY time ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // Each rerun builds new objects, so consumers comparing emissions must compare by
            // content rather than identity.
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of events whose isArchived is 0, sorted by name descending; it uses the same
   * filter as observeAll with the opposite order.
   */
  @Override
  public LiveData observeArchived() {
    // Under binary collation descending order puts lowercase names before uppercase, e.g. "adam"
    // before "Zoe", and NULL names last.
    final String _sql = "SELECT * FROM events WHERE isArchived = 0 ORDER BY name DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // An empty table or no matching rows gives an empty list.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData of how many events have the given categoryId; the parameter, named eventId, is
   * matched against categoryId.
   */
  @Override
  public LiveData observeByType(final int eventId) {
    // COUNT(*) always returns exactly one non-NULL row, so the null branches below only guard and
    // a category with no events yields 0.
    final String _sql = "SELECT COUNT(*) FROM events WHERE categoryId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long by bindLong, so every int value binds unchanged.
    _statement.bindLong(_argIndex, eventId);
    // Rerun when events changes, so moving or deleting events updates the count.
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Moves every event whose categoryId is oldId to newId in one UPDATE inside a transaction.
   * Example: oldId 3, newId 5 turns all category-3 events into category-5 ones; events with a NULL
   * categoryId are never touched.
   */
  @Override
  public Object updateRange(final long oldId, final long newId,
      final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateEventCategoryStatement.acquire();
        int _argIndex = 1;
        // newId goes to placeholder 1 because SET categoryId = ? appears first in the SQL text;
        // swapping the two binds would move events the other way.
        _stmt.bindLong(_argIndex, newId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, oldId);
        try {
          database.beginTransaction();
          try {
            // The changed-row count is discarded; oldId with no events, or oldId equal to newId,
            // completes with no visible change.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Released in the outer finally so the shared statement is returned even if the
          // transaction fails.
          updateEventCategoryStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Despite its name, this only counts all rows in events, archived and flagged ones included, and
   * returns the count; nothing is deleted.
   */
  @Override
  public Object deleteAll(final Continuation $completion) {
    final String _sql = "SELECT COUNT(*) FROM events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets coroutine cancellation stop the count query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields one row, so in practice the result is a non-null Integer, 0 for
          // an empty table.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot query, so it goes back to the pool as soon as the cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * LiveData of the total number of events, with no filter on any flag; it updates whenever events
   * changes.
   */
  @Override
  public LiveData observeCount() {
    final String _sql = "SELECT COUNT(*) FROM events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // One row always comes back from COUNT(*), so this emits 0 rather than null for an empty
          // table.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of all events, with no flag filter, sorted by name ascending under binary
   * collation.
   */
  @Override
  public LiveData observeTags() {
    final String _sql = "SELECT * FROM events ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // Presized from the row count; no rows gives an empty list.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // Fields are copied unchanged, so flagged and archived events keep their flags for the
            // caller to tell apart.
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of non-archived events sorted by time text ascending; events with equal time
   * come in an unspecified order because no second sort key is given.
   */
  @Override
  public LiveData observeReminders() {
    // reminderEnabled is not filtered, so events with reminders off are included.
    final String _sql = "SELECT * FROM events WHERE isArchived = 0 ORDER BY time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // Presized from the count; an empty result is an empty list.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of all categories ordered by categorypos ascending; categories with the same
   * position come in unspecified order.
   */
  @Override
  public LiveData observePinned() {
    final String _sql = "SELECT * FROM categories  ORDER BY categorypos ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches categories only, so changes to events do not rerun this query even if they affect
    // what a category shows.
    return database.getInvalidationTracker().createLiveData(new String[]{"categories"}, false, new Callable<List<EventCategoryModel>>() {
      @Override
      public List<EventCategoryModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryPos = CursorUtil.getColumnIndexOrThrow(_cursor, "categorypos");
          // Presized from the count; with no categories the emitted list is empty.
          final List<EventCategoryModel> _result = new ArrayList<EventCategoryModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventCategoryModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final int _tmpCategoryPos;
            _tmpCategoryPos = _cursor.getInt(_cursorIndexOfCategoryPos);
            // Built in the same argument order as in deleteById: id, name, noteCount, categoryPos.
            _item = new EventCategoryModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryPos);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of non-archived events, time descending with no tiebreak; isDeleted is not
   * filtered.
   */
  @Override
  public LiveData observeTrash() {
    // Descending text order puts NULL times last and "9:05" before "10:00".
    final String _sql = "SELECT * FROM events WHERE isArchived = 0 ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // Presized; no matching rows gives an empty list.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // Rows keep their stored flags, so callers can still tell deleted-flagged events apart
            // in this list.
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Overwrites the stored category whose id matches with all four fields of the argument, inside a
   * transaction; no category row is deleted.
   */
  @Override
  public Object remove(final EventCategoryModel category,
      final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle returns the updated-row count, dropped here; an id with no row changes nothing
          // and raises no error.
          categoryUpdateAdapter.handle(category);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Increments the noteCount of the category with this id by one, inside a transaction, and
   * returns Unit.
   */
  @Override
  public Object restoreById(final long id, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired per call and rebound, since the shared statement keeps no binding from one
        // caller to the next.
        final SupportSQLiteStatement _stmt = incrementNoteCountStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          database.beginTransaction();
          try {
            // An unknown id updates zero rows; the count is not checked.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Released even when the transaction throws, so later callers can reuse the compiled
          // statement.
          incrementNoteCountStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Overwrites the existing events row whose id matches the entity with all of its fields; no row
   * is inserted when the id is absent.
   */
  @Override
  public Object insert(final EventModel entity, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // UPDATE OR ABORT raises on a constraint violation; the exception skips
          // setTransactionSuccessful, the transaction rolls back, and the error reaches the
          // calling coroutine.
          eventUpdateAdapter.handle(entity);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Writes a DeletedEvent into deleted_events inside a transaction and returns Unit; the row id is
   * not returned, unlike insertAll.
   */
  @Override
  public Object save(final DeletedEvent deletedEvent,
      final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // insert discards the row id; a repeated id replaces the earlier copy because of OR
          // REPLACE.
          deletedEventInsertionAdapter.insert(deletedEvent);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Despite its name, this only counts the rows in categories and returns that number; nothing is
   * removed.
   */
  @Override
  public Object clearAll(final Continuation $completion) {
    final String _sql = "SELECT COUNT(*) FROM categories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // COUNT(*) always yields one row, so the result is 0 for an empty table rather than
              // null.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot query, released right after its single use.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Despite the name, emits the name of the category with the given id; null both when no row
   * exists and when the name is NULL, so the two cases look alike.
   */
  @Override
  public LiveData observeNoteCount(final long nameId) {
    final String _sql = "SELECT name FROM categories WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nameId);
    // Rerun when categories changes, so renaming the category updates observers.
    return database.getInvalidationTracker().createLiveData(new String[]{"categories"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspend check whether any category has exactly this name; returns true or false.
   */
  @Override
  public Object findByName(final String name, final Continuation $completion) {
    // COUNT(*) > 0 always yields one row holding 1 or 0. The match is exact and case-sensitive
    // under binary collation: "work" does not find "Work".
    final String _sql = "SELECT COUNT(*) > 0 FROM categories WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL, and name = NULL is never true in SQL, so the result is false
    // even if a category's name is NULL.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // Only a guard; the comparison above never returns NULL, so _tmp != 0 decides true or
            // false.
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot query, returned to the pool after the single read.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Same behaviour as remove: updates the category whose id matches with all of the argument's
   * fields, inside a transaction.
   */
  @Override
  public Object queryNotes(final EventCategoryModel category,
      final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The update count is dropped, so a missing id passes unnoticed.
          categoryUpdateAdapter.handle(category);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * LiveData list of events whose name or email contains the query text anywhere, with no flag
   * filter and no ordering.
   */
  @Override
  public LiveData observeByTitle(final String query) {
    // '%' || ? || '%' builds a contains-pattern: query "an" matches "Daniel". SQLite LIKE ignores
    // ASCII case by default, and % or _ inside the query act as wildcards.
    final String _sql = "SELECT * FROM events WHERE name LIKE '%' || ? || '%' OR email LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null query binds NULL, which makes the concatenated pattern NULL, so LIKE never matches
    // and the list is empty.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The SQL has two placeholders, one for name and one for email, so the same query value is
    // bound to both.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Only events is watched; the search term is fixed when the LiveData is built, so a new term
    // needs a new call.
    return database.getInvalidationTracker().createLiveData(new String[]{"events"}, false, new Callable<List<EventModel>>() {
      @Override
      public List<EventModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "noteCount");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_birth");
          final int _cursorIndexOfReminderEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderEnabled");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // Presized from the row count; no matches gives an empty list.
          final List<EventModel> _result = new ArrayList<EventModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EventModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpNoteCount;
            _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpDateOfBirth;
            if (_cursor.isNull(_cursorIndexOfDateOfBirth)) {
              _tmpDateOfBirth = null;
            } else {
              _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            }
            final boolean _tmpReminderEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfReminderEnabled);
            _tmpReminderEnabled = _tmp != 0;
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final boolean _tmpIsArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsArchived);
            _tmpIsArchived = _tmp_1 != 0;
            final boolean _tmpIsDeleted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            _tmpIsDeleted = _tmp_2 != 0;
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            // Matching rows are returned in whatever order SQLite produces, since the query has no
            // ORDER BY.
            _item = new EventModel(_tmpId,_tmpName,_tmpNoteCount,_tmpCategoryId,_tmpEmail,_tmpPhone,_tmpType,_tmpDateOfBirth,_tmpReminderEnabled,_tmpDate,_tmpIsArchived,_tmpIsDeleted,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Removes every event of this category, deleted-flagged ones included.
   */
  @Override
  public Object deleteByCategory(final long categoryId, final Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired and rebound per call; categoryId has no null case because it is a primitive
        // long.
        final SupportSQLiteStatement _stmt = deleteCategoryEventsStatement.acquire();
        _stmt.bindLong(1, categoryId);
        try {
          database.beginTransaction();
          try {
            // The deleted-row count is dropped, so a category with no events completes with no
            // change.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Released in the outer finally so the shared statement is returned even if the
          // transaction throws.
          deleteCategoryEventsStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // This DAO needs no type converters.
  public static List getRequiredConverters() {
    // Returns the shared immutable empty list from Collections; callers must not try to add to it.
    return Collections.emptyList();
  }
}
