package com.brilarix.notebook.easynotes.lock.notes.database;

import W0.h_2;
import W0.s_2;
import W0.u_2;

import a1.g_2;

import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database over five tables: notes, categories, deleted_notes, tags and reminders. These five
 * names must agree in four places: the tracker list in g, the CREATE statements in a, the DROP
 * statements in b, and the checks in the callback's g.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotesDatabase_Impl extends NotesDatabase {
  // volatile so a thread that reads a non-null value at the first check also sees a fully built
  // NoteDaoImpl.
  private volatile NoteDao _notesDao;

  // Double-checked lazy init. The unlocked read serves the common case. The second check under the
  // lock stops two racing callers from each building a NoteDaoImpl, so at most one instance is
  // ever stored.
  @Override
  public NoteDao notesDao() {
    if (_notesDao != null) {
      return _notesDao;
    } else {
      synchronized(this) {
        if(_notesDao == null) {
          _notesDao = new NoteDaoImpl(this);
        }
        return _notesDao;
      }
    }
  }

  // Both maps are empty, so no shadow tables or views are declared. Only the five named tables are
  // tracked, and a table added to the schema but not to this list is not tracked.
  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes","categories","deleted_notes","tags","reminders");
  }

  @Override
  protected SupportSQLiteOpenHelper h(final h_2 configuration) {
    final u_2 _openCallback = new u_2(configuration, new u_2.b_2(4) {
      // Creates every table and the notes index, then records the schema hash. IF NOT EXISTS
      // leaves a table that already exists untouched, even if its shape differs; the checks in g
      // are what catch that.
      @Override
      public void a(final g_2 db) {
        db.l("CREATE TABLE IF NOT EXISTS `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `date` TEXT NOT NULL, `day` TEXT NOT NULL, `time` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `isPin` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `reminderDate` TEXT, `reminderTime` TEXT, `textColor` INTEGER, `viewtype` INTEGER NOT NULL, `fontFamily` INTEGER NOT NULL, `fontSize` INTEGER NOT NULL, `background` TEXT NOT NULL, `bgCategoryName` INTEGER NOT NULL, `tags` TEXT, `recordAudio` TEXT, `document` TEXT, `isArchived` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `noteImage` TEXT, `noteVideo` TEXT, `reminderVisible` INTEGER NOT NULL, `location` TEXT, `repeatValue` TEXT, `isEyeProtectionApplied` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `isBold` INTEGER, `isItalic` INTEGER, `isUnderline` INTEGER, `timeInMillis` INTEGER NOT NULL)");
        // The index name, its column order and the ASC direction of each column must match the
        // entry built for notes in g, or the notes check fails.
        db.l("CREATE INDEX IF NOT EXISTS `index_notes_isArchived_isPin_date` ON `notes` (`isArchived`, `isPin`, `date`)");
        db.l("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `noteCount` INTEGER NOT NULL, `categorypos` INTEGER NOT NULL)");
        // deleted_notes has 28 of the 34 notes columns. It lacks repeatValue,
        // isEyeProtectionApplied, isBold, isItalic, isUnderline and timeInMillis, and its id is
        // declared without AUTOINCREMENT.
        db.l("CREATE TABLE IF NOT EXISTS `deleted_notes` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `date` TEXT NOT NULL, `day` TEXT NOT NULL, `time` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `isPin` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, `reminderDate` TEXT, `reminderTime` TEXT, `textColor` INTEGER, `viewtype` INTEGER NOT NULL, `fontFamily` INTEGER NOT NULL, `fontSize` INTEGER NOT NULL, `background` TEXT NOT NULL, `bgCategoryName` INTEGER NOT NULL, `tags` TEXT, `recordAudio` TEXT, `document` TEXT, `isArchived` INTEGER NOT NULL, `isPrivate` INTEGER NOT NULL, `noteImage` TEXT, `noteVideo` TEXT, `reminderVisible` INTEGER NOT NULL, `location` TEXT, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.l("CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `noteCount` INTEGER NOT NULL, `tagpos` INTEGER NOT NULL)");
        db.l("CREATE TABLE IF NOT EXISTS `reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteId` INTEGER NOT NULL, `reminderDateTime` TEXT NOT NULL, `repeatValue` TEXT NOT NULL, `isTriggered` INTEGER NOT NULL)");
        db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first hash argument to u_2 below.
        // Keep the two strings identical.
        db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7f29162d31ee8a4b429a34a3302bc0f')");
      }

      // Drops all five tables, then hands db to each callback in h in list order. A null h means
      // no callbacks run; the same holds in c and d.
      @Override
      public void b(final g_2 db) {
        db.l("DROP TABLE IF EXISTS `notes`");
        db.l("DROP TABLE IF EXISTS `categories`");
        db.l("DROP TABLE IF EXISTS `deleted_notes`");
        db.l("DROP TABLE IF EXISTS `tags`");
        db.l("DROP TABLE IF EXISTS `reminders`");
        final List<? extends s_2.b_2> _callbacks = NotesDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (s_2.b_2 _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      // Passes db to each callback's a and does nothing else.
      @Override
      public void c(final g_2 db) {
        final List<? extends s_2.b_2> _callbacks = NotesDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (s_2.b_2 _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      // db is stored on this instance and w runs before any callback's c sees db.
      @Override
      public void d(final g_2 db) {
        NotesDatabase_Impl.this.a = db;
        NotesDatabase_Impl.this.w(db);
        final List<? extends s_2.b_2> _callbacks = NotesDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (s_2.b_2 _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        Y0.b_2.b(db);
      }

      // Compares each table's expected shape with what db holds, in the order notes, categories,
      // deleted_notes, tags, reminders. The first mismatch returns false with the table name, its
      // model class and both shapes, and later tables are not checked. true comes back only when
      // all five match.
      @Override
      public u_2.c_2 g(final g_2 db) {
        // Capacity 34 equals the number of entries put below, one per column in the notes CREATE
        // statement. The third argument is true exactly where that statement says NOT NULL. The
        // fourth is 1 only for id, the primary key.
        final HashMap<String, Y0.e_2.a_2> _columnsNotes = new HashMap<String, Y0.e_2.a_2>(34);
        _columnsNotes.put("id", new Y0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsNotes.put("categoryId", new Y0.e_2.a_2("categoryId", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("title", new Y0.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsNotes.put("notes", new Y0.e_2.a_2("notes", "TEXT", true, 0, null, 1));
        _columnsNotes.put("date", new Y0.e_2.a_2("date", "TEXT", true, 0, null, 1));
        _columnsNotes.put("day", new Y0.e_2.a_2("day", "TEXT", true, 0, null, 1));
        _columnsNotes.put("time", new Y0.e_2.a_2("time", "TEXT", true, 0, null, 1));
        _columnsNotes.put("isFavorite", new Y0.e_2.a_2("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isPin", new Y0.e_2.a_2("isPin", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isLock", new Y0.e_2.a_2("isLock", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("reminderDate", new Y0.e_2.a_2("reminderDate", "TEXT", false, 0, null, 1));
        _columnsNotes.put("reminderTime", new Y0.e_2.a_2("reminderTime", "TEXT", false, 0, null, 1));
        _columnsNotes.put("textColor", new Y0.e_2.a_2("textColor", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("viewtype", new Y0.e_2.a_2("viewtype", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("fontFamily", new Y0.e_2.a_2("fontFamily", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("fontSize", new Y0.e_2.a_2("fontSize", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("background", new Y0.e_2.a_2("background", "TEXT", true, 0, null, 1));
        _columnsNotes.put("bgCategoryName", new Y0.e_2.a_2("bgCategoryName", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("tags", new Y0.e_2.a_2("tags", "TEXT", false, 0, null, 1));
        _columnsNotes.put("recordAudio", new Y0.e_2.a_2("recordAudio", "TEXT", false, 0, null, 1));
        _columnsNotes.put("document", new Y0.e_2.a_2("document", "TEXT", false, 0, null, 1));
        _columnsNotes.put("isArchived", new Y0.e_2.a_2("isArchived", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isPrivate", new Y0.e_2.a_2("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("noteImage", new Y0.e_2.a_2("noteImage", "TEXT", false, 0, null, 1));
        _columnsNotes.put("noteVideo", new Y0.e_2.a_2("noteVideo", "TEXT", false, 0, null, 1));
        _columnsNotes.put("reminderVisible", new Y0.e_2.a_2("reminderVisible", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("location", new Y0.e_2.a_2("location", "TEXT", false, 0, null, 1));
        _columnsNotes.put("repeatValue", new Y0.e_2.a_2("repeatValue", "TEXT", false, 0, null, 1));
        _columnsNotes.put("isEyeProtectionApplied", new Y0.e_2.a_2("isEyeProtectionApplied", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isDeleted", new Y0.e_2.a_2("isDeleted", "INTEGER", true, 0, null, 1));
        _columnsNotes.put("isBold", new Y0.e_2.a_2("isBold", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("isItalic", new Y0.e_2.a_2("isItalic", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("isUnderline", new Y0.e_2.a_2("isUnderline", "INTEGER", false, 0, null, 1));
        _columnsNotes.put("timeInMillis", new Y0.e_2.a_2("timeInMillis", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNotes = new HashSet(0);
        final HashSet<Y0.e_2.e_3> _indicesNotes = new HashSet<Y0.e_2.e_3>(1);
        // Mirrors the CREATE INDEX statement for notes; a change to one needs the same change to
        // the other.
        _indicesNotes.add(new Y0.e_2.e_3("index_notes_isArchived_isPin_date", false, Arrays.asList("isArchived", "isPin", "date"), Arrays.asList("ASC", "ASC", "ASC")));
        final Y0.e_2 _infoNotes = new Y0.e_2("notes", _columnsNotes, _foreignKeysNotes, _indicesNotes);
        final Y0.e_2 _existingNotes = Y0.e_2.a(db, "notes");
        if (!_infoNotes.equals(_existingNotes)) {
          return new u_2.c_2(false, "notes(com.brilarix.notebook.easynotes.lock.notes.modelclass.NotesModel).\n"
                  + " Expected:\n" + _infoNotes + "\n"
                  + " Found:\n" + _existingNotes);
        }
        final HashMap<String, Y0.e_2.a_2> _columnsCategories = new HashMap<String, Y0.e_2.a_2>(4);
        _columnsCategories.put("id", new Y0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCategories.put("name", new Y0.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsCategories.put("noteCount", new Y0.e_2.a_2("noteCount", "INTEGER", true, 0, null, 1));
        _columnsCategories.put("categorypos", new Y0.e_2.a_2("categorypos", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCategories = new HashSet(0);
        final HashSet<Y0.e_2.e_3> _indicesCategories = new HashSet<Y0.e_2.e_3>(0);
        final Y0.e_2 _infoCategories = new Y0.e_2("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final Y0.e_2 _existingCategories = Y0.e_2.a(db, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
          return new u_2.c_2(false, "categories(com.brilarix.notebook.easynotes.lock.notes.modelclass.CategoryModel).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
        // 28 entries, six fewer than notes, matching the deleted_notes CREATE statement.
        final HashMap<String, Y0.e_2.a_2> _columnsDeletedNotes = new HashMap<String, Y0.e_2.a_2>(28);
        _columnsDeletedNotes.put("id", new Y0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsDeletedNotes.put("categoryId", new Y0.e_2.a_2("categoryId", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("title", new Y0.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("notes", new Y0.e_2.a_2("notes", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("date", new Y0.e_2.a_2("date", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("day", new Y0.e_2.a_2("day", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("time", new Y0.e_2.a_2("time", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("isFavorite", new Y0.e_2.a_2("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("isPin", new Y0.e_2.a_2("isPin", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("isLock", new Y0.e_2.a_2("isLock", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("reminderDate", new Y0.e_2.a_2("reminderDate", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("reminderTime", new Y0.e_2.a_2("reminderTime", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("textColor", new Y0.e_2.a_2("textColor", "INTEGER", false, 0, null, 1));
        _columnsDeletedNotes.put("viewtype", new Y0.e_2.a_2("viewtype", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("fontFamily", new Y0.e_2.a_2("fontFamily", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("fontSize", new Y0.e_2.a_2("fontSize", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("background", new Y0.e_2.a_2("background", "TEXT", true, 0, null, 1));
        _columnsDeletedNotes.put("bgCategoryName", new Y0.e_2.a_2("bgCategoryName", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("tags", new Y0.e_2.a_2("tags", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("recordAudio", new Y0.e_2.a_2("recordAudio", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("document", new Y0.e_2.a_2("document", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("isArchived", new Y0.e_2.a_2("isArchived", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("isPrivate", new Y0.e_2.a_2("isPrivate", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("noteImage", new Y0.e_2.a_2("noteImage", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("noteVideo", new Y0.e_2.a_2("noteVideo", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("reminderVisible", new Y0.e_2.a_2("reminderVisible", "INTEGER", true, 0, null, 1));
        _columnsDeletedNotes.put("location", new Y0.e_2.a_2("location", "TEXT", false, 0, null, 1));
        _columnsDeletedNotes.put("isDeleted", new Y0.e_2.a_2("isDeleted", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysDeletedNotes = new HashSet(0);
        final HashSet<Y0.e_2.e_3> _indicesDeletedNotes = new HashSet<Y0.e_2.e_3>(0);
        final Y0.e_2 _infoDeletedNotes = new Y0.e_2("deleted_notes", _columnsDeletedNotes, _foreignKeysDeletedNotes, _indicesDeletedNotes);
        final Y0.e_2 _existingDeletedNotes = Y0.e_2.a(db, "deleted_notes");
        if (!_infoDeletedNotes.equals(_existingDeletedNotes)) {
          return new u_2.c_2(false, "deleted_notes(com.brilarix.notebook.easynotes.lock.notes.modelclass.DeletedNote).\n"
                  + " Expected:\n" + _infoDeletedNotes + "\n"
                  + " Found:\n" + _existingDeletedNotes);
        }
        final HashMap<String, Y0.e_2.a_2> _columnsTags = new HashMap<String, Y0.e_2.a_2>(4);
        _columnsTags.put("id", new Y0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTags.put("name", new Y0.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsTags.put("noteCount", new Y0.e_2.a_2("noteCount", "INTEGER", true, 0, null, 1));
        _columnsTags.put("tagpos", new Y0.e_2.a_2("tagpos", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTags = new HashSet(0);
        final HashSet<Y0.e_2.e_3> _indicesTags = new HashSet<Y0.e_2.e_3>(0);
        final Y0.e_2 _infoTags = new Y0.e_2("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final Y0.e_2 _existingTags = Y0.e_2.a(db, "tags");
        if (!_infoTags.equals(_existingTags)) {
          return new u_2.c_2(false, "tags(com.brilarix.notebook.easynotes.lock.notes.modelclass.TagModel).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        final HashMap<String, Y0.e_2.a_2> _columnsReminders = new HashMap<String, Y0.e_2.a_2>(5);
        _columnsReminders.put("id", new Y0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        // noteId has no foreign key, and neither has notes.categoryId. The schema itself neither
        // ties these ids to existing rows nor removes rows when the referenced row goes.
        _columnsReminders.put("noteId", new Y0.e_2.a_2("noteId", "INTEGER", true, 0, null, 1));
        _columnsReminders.put("reminderDateTime", new Y0.e_2.a_2("reminderDateTime", "TEXT", true, 0, null, 1));
        _columnsReminders.put("repeatValue", new Y0.e_2.a_2("repeatValue", "TEXT", true, 0, null, 1));
        _columnsReminders.put("isTriggered", new Y0.e_2.a_2("isTriggered", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysReminders = new HashSet(0);
        final HashSet<Y0.e_2.e_3> _indicesReminders = new HashSet<Y0.e_2.e_3>(0);
        final Y0.e_2 _infoReminders = new Y0.e_2("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
        final Y0.e_2 _existingReminders = Y0.e_2.a(db, "reminders");
        if (!_infoReminders.equals(_existingReminders)) {
          return new u_2.c_2(false, "reminders(com.brilarix.notebook.easynotes.lock.notes.modelclass.ReminderModel).\n"
                  + " Expected:\n" + _infoReminders + "\n"
                  + " Found:\n" + _existingReminders);
        }
        return new u_2.c_2(true, null);
      }
    }, "b7f29162d31ee8a4b429a34a3302bc0f", "4bbb3f7c63e173ad494c109ba519041b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(configuration.a).c(configuration.b).b(_openCallback).a();
    return configuration.c.a(_sqliteConfig);
  }

  // Returns a new empty list on every call; the map argument is not read.
  @Override
  public List j(final Map autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  // Always a new empty set.
  @Override
  public Set p() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  // NoteDao is the only key registered.
  @Override
  protected Map q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NoteDao.class, NoteDaoImpl.emptyList());
    return _typeConvertersMap;
  }
}
