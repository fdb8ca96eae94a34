/*
 * Implements the Room database. The open helper creates the three tables at schema version 12 and
 * checks on each open that the stored columns match what the code expects. The same TABLES list
 * drives change tracking, destructive drops and clearing, so all three act on the same tables. The
 * DAO is built lazily, once per database instance.
 */
package com.brilarix.notebook.easynotes.lock.notes.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database over three tables: events, deleted_events and categories, with the columns that
 * NoteDao_Impl reads and writes. NoteDao_Impl is the DAO that categoryDao returns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDatabase_Impl extends EventDatabase {
  // room_master_table is not in this list, so dropping and clearing leave the stored identity hash
  // in place.
  private static final String[] TABLES = {"events", "deleted_events", "categories"};

  // Must be volatile so a thread taking the unlocked fast path sees a fully built DAO.
  private volatile CategoryDao _categoryDao;

  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        // Checks again under the lock so two threads racing past the first check still create only
        // one DAO.
        if(_categoryDao == null) {
          _categoryDao = new NoteDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // 12 is the schema version; the two strings after the delegate are the identity hashes
    // RoomOpenHelper compares with the row stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `noteCount` INTEGER NOT NULL, `categoryId` INTEGER, `email` TEXT, `phone` TEXT, `type` TEXT, `date_of_birth` TEXT NOT NULL, `reminderEnabled` INTEGER NOT NULL, `date` TEXT, `isArchived` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `time` TEXT)");
        // The id here has no AUTOINCREMENT, so a row keeps whatever id it is inserted with.
        db.execSQL("CREATE TABLE IF NOT EXISTS `deleted_events` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `noteCount` INTEGER NOT NULL, `categoryId` INTEGER, `email` TEXT, `phone` TEXT, `type` TEXT, `date_of_birth` TEXT NOT NULL, `reminderEnabled` INTEGER NOT NULL, `date` TEXT, `isArchived` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `time` TEXT, PRIMARY KEY(`id`))");
        // The DEFAULT 0 must stay in step with the "0" default expected during validation, or
        // every open fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `noteCount` INTEGER NOT NULL, `categorypos` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records this schema's identity hash in the single row keyed 42, which later opens check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e94a0a8d3bfb4c324b9bccba3075e859')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Runs on a destructive migration; callbacks are told only after every table is gone.
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        final List<? extends RoomDatabase.Callback> _callbacks = EventDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = EventDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker started before user callbacks run,
        // so a callback can already query with change tracking.
        EventDatabase_Impl.this.mDatabase = db;
        EventDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = EventDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers after a migration; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // events and deleted_events share their columns; only the id of events is AUTOINCREMENT,
      // which TableInfo does not record.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Both tables are checked against one shared column map; a mismatch in events returns
        // before deleted_events is read.
        for (String _table : new String[]{"events", "deleted_events"}) {
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(13);
          // Arguments: name, SQL type, not-null, primary-key position (1 is the first key column,
          // 0 is not a key), default value, and origin.
          _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
          _columns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
          _columns.put("noteCount", new TableInfo.Column("noteCount", "INTEGER", true, 0, null, 1));
          _columns.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0, null, 1));
          _columns.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
          _columns.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
          _columns.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
          _columns.put("date_of_birth", new TableInfo.Column("date_of_birth", "TEXT", true, 0, null, 1));
          _columns.put("reminderEnabled", new TableInfo.Column("reminderEnabled", "INTEGER", true, 0, null, 1));
          _columns.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
          _columns.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1));
          _columns.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
          _columns.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, 1));
          // The empty sets mean no foreign keys and no indices are expected.
          final TableInfo _info = new TableInfo(_table, _columns, new HashSet(0), new HashSet<TableInfo.Index>(0));
          final TableInfo _existing = TableInfo.read(db, _table);
          // A failure result carries the table, the entity name, and the expected and found
          // schemas, and the open then fails with that message.
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _table + "(app.notes."
                    + (_table.equals("events") ? "EventModel" : "DeletedEvent") + ").\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(4);
        _columnsCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCategories.put("noteCount", new TableInfo.Column("noteCount", "INTEGER", true, 0, null, 1));
        _columnsCategories.put("categorypos", new TableInfo.Column("categorypos", "INTEGER", true, 0, "0", 1));
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, new HashSet(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCategories = TableInfo.read(db, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "categories(app.notes.EventCategoryModel).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e94a0a8d3bfb4c324b9bccba3075e859", "0f1c9f1e2b6d4d0f5a0c4e3b7d2a9c61");
    // The database file name comes from the configuration, and the callback above handles create,
    // migrate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. All three DELETEs share one transaction, so either every table
    // is emptied or none is.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a DELETE throws; without setTransactionSuccessful the deletes roll back.
      super.endTransaction();
    }
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    // No auto-migrations are declared, and none need a spec.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to whatever converter classes NoteDao_Impl reports it needs.
    _typeConvertersMap.put(CategoryDao.class, NoteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
