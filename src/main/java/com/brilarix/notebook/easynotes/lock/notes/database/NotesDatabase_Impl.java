/*
 * Supplies the Room database behind NotesDatabase by building an SQLite open helper whose callback
 * creates five tables. On every open, that callback checks that the stored schema matches the
 * layout declared here, and the class hands out one shared NoteDao. On first open Room runs
 * createAllTables and then onCreate. On every open, onOpen stores the database handle and starts
 * the invalidation tracker, which watches the same five table names so observable queries can be
 * told when those tables change. The identity hash written into room_master_table is compared by
 * Room with the hash given to RoomOpenHelper, so a later open can detect a schema that no longer
 * matches. clearAllTables empties the rows but keeps the schema, while dropAllTables removes the
 * tables during a destructive migration.
 */
package com.brilarix.notebook.easynotes.lock.notes.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotesDatabase_Impl extends NotesDatabase {
  // Created on first use. It is volatile so that a thread taking the unlocked fast path in
  // notesDao, and seeing the field non-null, also sees a fully built NoteDaoImpl.
  private volatile NoteDao _notesDao;

  @Override
  public NoteDao notesDao() {
    if (_notesDao != null) {
      return _notesDao;
    } else {
      // The second null check inside the lock stops two threads that both saw null outside it from
      // each building their own instance, so every caller shares one DAO.
      synchronized(this) {
        if(_notesDao == null) {
          _notesDao = new NoteDaoImpl(this);
        }
        return _notesDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because the schema has no shadow tables and no views. Only the names
    // passed after them are tracked, so a table added to createAllTables must also be listed here
    // or its changes go unnoticed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes","categories","deleted_notes","tags","reminders");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 4 is the schema version that Room compares with the version stored in the database file
    // to decide whether migrations must run before the file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Each column here must agree with _columnsNotes in onValidateSchema in name, type and NOT
        // NULL, or validation fails on the next open. For example, reminderDate is TEXT without
        // NOT NULL, which matches its notNull value of false there, while timeInMillis is NOT NULL
        // and is marked true.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `date` TEXT NOT NULL, `day` TEXT NOT NULL, `time` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `isPin` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `reminderDate` TEXT, `reminderTime` TEXT, `textColor` INTEGER, `viewtype` INTEGER NOT NULL, `fontFamily` INTEGER NOT NULL, `fontSize` INTEGER NOT NULL, `background` TEXT NOT NULL, `bgCategoryName` INTEGER NOT NULL, `tags` TEXT, `recordAudio` TEXT, `document` TEXT, `isArchived` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `noteImage` TEXT, `noteVideo` TEXT, `reminderVisible` INTEGER NOT NULL, `location` TEXT, `repeatValue` TEXT, `isEyeProtectionApplied` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `isBold` INTEGER, `isItalic` INTEGER, `isUnderline` INTEGER, `timeInMillis` INTEGER NOT NULL)");
        // Validation expects this exact index name, non-unique, over isArchived, isPin and date in
        // that order, each ascending.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_isArchived_isPin_date` ON `notes` (`isArchived`, `isPin`, `date`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `noteCount` INTEGER NOT NULL, `categorypos` INTEGER NOT NULL)");
        // Has 28 columns: the 34 of notes minus repeatValue, isEyeProtectionApplied, isBold,
        // isItalic, isUnderline and timeInMillis. Its id is a plain primary key with no
        // AUTOINCREMENT, unlike the other four tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `deleted_notes` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `date` TEXT NOT NULL, `day` TEXT NOT NULL, `time` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `isPin` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `reminderDate` TEXT, `reminderTime` TEXT, `textColor` INTEGER, `viewtype` INTEGER NOT NULL, `fontFamily` INTEGER NOT NULL, `fontSize` INTEGER NOT NULL, `background` TEXT NOT NULL, `bgCategoryName` INTEGER NOT NULL, `tags` TEXT, `recordAudio` TEXT, `document` TEXT, `isArchived` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `noteImage` TEXT, `noteVideo` TEXT, `reminderVisible` INTEGER NOT NULL, `location` TEXT, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Has the same shape as categories, except that its position column is tagpos instead of
        // categorypos.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `noteCount` INTEGER NOT NULL, `tagpos` INTEGER NOT NULL)");
        // noteId is a plain INTEGER with no foreign key, so the schema does not tie reminders to
        // rows in notes, and validation likewise expects no foreign keys. Every column here is NOT
        // NULL, including repeatValue, which is nullable in notes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` INTEGER NOT NULL, `reminderDateTime` TEXT NOT NULL, `repeatValue` TEXT NOT NULL, `isTriggered` INTEGER NOT NULL)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row in this table, even if this step
        // runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first hash argument to RoomOpenHelper below.
        // Keep the two strings identical.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7f29162d31ee8a4b429a34a3302bc0f')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops only the five data tables, so room_master_table survives. The
        // destructive-migration callbacks run only after all five drops.
        db.execSQL("DROP TABLE IF EXISTS `notes`");
        db.execSQL("DROP TABLE IF EXISTS `categories`");
        db.execSQL("DROP TABLE IF EXISTS `deleted_notes`");
        db.execSQL("DROP TABLE IF EXISTS `tags`");
        db.execSQL("DROP TABLE IF EXISTS `reminders`");
        // mCallbacks can be null when no callbacks were registered, hence the check before each
        // loop in this delegate.
        final List<? extends RoomDatabase.Callback> _callbacks = NotesDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = NotesDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The handle is stored and the tracker is set up before the user callbacks run, so an
        // onOpen callback already works against a fully opened, tracked database.
        NotesDatabase_Impl.this.mDatabase = db;
        NotesDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = NotesDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Nothing needs to happen before migrations run.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's FTS content-sync triggers after a migration. None of the five tables
        // created above is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected TableInfo for each table in turn and reads the real one from the file
      // with TableInfo.read. It returns a failure for the first table that differs, with both
      // descriptions in the message, and returns success only when all five match, checked in the
      // order notes, categories, deleted_notes, tags, reminders.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Sized for the 34 columns put into it, the same count as in the CREATE statement for
        // notes.
        final HashMap<String, TableInfo.Column> _columnsNotes = new HashMap<String, TableInfo.Column>(34);
        // true marks the column NOT NULL, and 1 makes id the first primary-key column; the other
        // columns pass 0 because they are not part of the key. null means the column declares no
        // default value.
        _columnsNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotes.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsNotes.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsNotes.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsNotes.put("day", new TableInfo.Column("day", "TEXT", true, 0, null, 1));
        _columnsNotes.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
        _columnsNotes.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isPin", new TableInfo.Column("isPin", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isLock", new TableInfo.Column("isLock", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("reminderDate", new TableInfo.Column("reminderDate", "TEXT", false, 0, null, 1));
        _columnsNotes.put("reminderTime", new TableInfo.Column("reminderTime", "TEXT", false, 0, null, 1));
        _columnsNotes.put("textColor", new TableInfo.Column("textColor", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("viewtype", new TableInfo.Column("viewtype", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("fontFamily", new TableInfo.Column("fontFamily", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("fontSize", new TableInfo.Column("fontSize", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("background", new TableInfo.Column("background", "TEXT", true, 0, null, 1));
        _columnsNotes.put("bgCategoryName", new TableInfo.Column("bgCategoryName", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsNotes.put("recordAudio", new TableInfo.Column("recordAudio", "TEXT", false, 0, null, 1));
        _columnsNotes.put("document", new TableInfo.Column("document", "TEXT", false, 0, null, 1));
        _columnsNotes.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("noteImage", new TableInfo.Column("noteImage", "TEXT", false, 0, null, 1));
        _columnsNotes.put("noteVideo", new TableInfo.Column("noteVideo", "TEXT", false, 0, null, 1));
        _columnsNotes.put("reminderVisible", new TableInfo.Column("reminderVisible", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsNotes.put("repeatValue", new TableInfo.Column("repeatValue", "TEXT", false, 0, null, 1));
        _columnsNotes.put("isEyeProtectionApplied", new TableInfo.Column("isEyeProtectionApplied", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isBold", new TableInfo.Column("isBold", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("isItalic", new TableInfo.Column("isItalic", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("isUnderline", new TableInfo.Column("isUnderline", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("timeInMillis", new TableInfo.Column("timeInMillis", "INTEGER", true, 0, null, 1));
        // An empty set means validation requires the table to have no foreign keys.
        final HashSet _foreignKeysNotes = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesNotes = new HashSet<TableInfo.Index>(1);
        _indicesNotes.add(new TableInfo.Index("index_notes_isArchived_isPin_date", false, Arrays.asList("isArchived", "isPin", "date"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoNotes = new TableInfo("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final TableInfo _existingNotes = TableInfo.read(db, "notes");
        // TableInfo equality compares columns, foreign keys and indices. A missing or extra
        // column, a changed type or nullability, or a different index all fail here.
        if (!_infoNotes.equals(_existingNotes)) {
          // The message names the table and its model class, then prints the expected and found
          // layouts, so a mismatch can be located from the message alone.
          return new RoomOpenHelper.ValidationResult(false, "notes(com.brilarix.notebook.easynotes.lock.notes.modelclass.NotesModel).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(4);
        _columnsCategories.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCategories.put("noteCount", new TableInfo.Column("noteCount", "INTEGER", true, 0, null, 1));
        _columnsCategories.put("categorypos", new TableInfo.Column("categorypos", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCategories = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(db, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
          return new RoomOpenHelper.ValidationResult(false, "categories(com.brilarix.notebook.easynotes.lock.notes.modelclass.CategoryModel).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        // Holds 28 columns, matching the deleted_notes CREATE statement, which lacks the six extra
        // columns of notes.
        final HashMap<String, TableInfo.Column> _columnsDeletedNotes = new HashMap<String, TableInfo.Column>(28);
        _columnsDeletedNotes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDeletedNotes.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("day", new TableInfo.Column("day", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("isPin", new TableInfo.Column("isPin", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("isLock", new TableInfo.Column("isLock", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("reminderDate", new TableInfo.Column("reminderDate", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("reminderTime", new TableInfo.Column("reminderTime", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("textColor", new TableInfo.Column("textColor", "INTEGER", false, 0, null, 1));
        _columnsDeletedNotes.put("viewtype", new TableInfo.Column("viewtype", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("fontFamily", new TableInfo.Column("fontFamily", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("fontSize", new TableInfo.Column("fontSize", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("background", new TableInfo.Column("background", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("bgCategoryName", new TableInfo.Column("bgCategoryName", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("recordAudio", new TableInfo.Column("recordAudio", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("document", new TableInfo.Column("document", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("noteImage", new TableInfo.Column("noteImage", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("noteVideo", new TableInfo.Column("noteVideo", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("reminderVisible", new TableInfo.Column("reminderVisible", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysDeletedNotes = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesDeletedNotes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeletedNotes = new TableInfo("deleted_notes", _columnsDeletedNotes, _foreignKeysDeletedNotes, _indicesDeletedNotes);
        final TableInfo _existingDeletedNotes = TableInfo.read(db, "deleted_notes");
        if (!_infoDeletedNotes.equals(_existingDeletedNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "deleted_notes(com.brilarix.notebook.easynotes.lock.notes.modelclass.DeletedNote).\n"
                  + " Expected:\n" + _infoDeletedNotes + "\n"
                  + " Found:\n" + _existingDeletedNotes);
        }
        // Follows the same steps as categories, with tagpos in place of categorypos.
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(4);
        _columnsTags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTags.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTags.put("noteCount", new TableInfo.Column("noteCount", "INTEGER", true, 0, null, 1));
        _columnsTags.put("tagpos", new TableInfo.Column("tagpos", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTags = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(db, "tags");
        if (!_infoTags.equals(_existingTags)) {
          return new RoomOpenHelper.ValidationResult(false, "tags(com.brilarix.notebook.easynotes.lock.notes.modelclass.TagModel).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        // Every column here is expected to be NOT NULL, matching the reminders CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsReminders = new HashMap<String, TableInfo.Column>(5);
        _columnsReminders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsReminders.put("noteId", new TableInfo.Column("noteId", "INTEGER", true, 0, null, 1));
        _columnsReminders.put("reminderDateTime", new TableInfo.Column("reminderDateTime", "TEXT", true, 0, null, 1));
        _columnsReminders.put("repeatValue", new TableInfo.Column("repeatValue", "TEXT", true, 0, null, 1));
        _columnsReminders.put("isTriggered", new TableInfo.Column("isTriggered", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysReminders = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesReminders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminders = new TableInfo("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
        final TableInfo _existingReminders = TableInfo.read(db, "reminders");
        if (!_infoReminders.equals(_existingReminders)) {
          return new RoomOpenHelper.ValidationResult(false, "reminders(com.brilarix.notebook.easynotes.lock.notes.modelclass.ReminderModel).\n"
                  + " Expected:\n" + _infoReminders + "\n"
                  + " Found:\n" + _existingReminders);
        }
        // Reached only when all five tables have passed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b7f29162d31ee8a4b429a34a3302bc0f", "4bbb3f7c63e173ad494c109ba519041b");
    // The file name and context come from the configuration, and _openCallback is attached, so
    // every open of the file goes through the create, validate and open steps above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the configuration, so the concrete SQLite helper is whatever the
    // database builder was set up with.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Empties the five tables in one transaction; the schema and room_master_table stay.
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction starts inside try, and endTransaction runs in finally. If any DELETE
      // throws, setTransactionSuccessful is skipped and all the deletes already done are rolled
      // back together.
      super.beginTransaction();
      for (String _table : new String[]{"notes", "categories", "deleted_notes", "tags", "reminders"}) {
        // DELETE FROM removes the rows but keeps the tables and indices. The names come from the
        // fixed array above, so the concatenated SQL only ever names these five tables.
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    // No automatic migrations are declared, so a new empty list is returned on each call.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migration spec classes are required, so the set is always empty.
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map getRequiredTypeConverters() {
    // Room reads this map, keyed by DAO class, to learn which type converter classes each DAO
    // needs before the database is used.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The NoteDao entry takes its list from NoteDaoImpl.emptyList(), and that list is what Room
    // checks against the converters supplied to the builder.
    _typeConvertersMap.put(NoteDao.class, NoteDaoImpl.emptyList());
    return _typeConvertersMap;
  }
}
