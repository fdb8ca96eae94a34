/*
 * Defines the Room database that stores notes, categories, deleted notes, tags and reminders, and
 * hands out one shared instance through the companion's getDatabase. Building that instance
 * registers a creation callback and three migrations. The callback seeds default categories only
 * when the database file is first created. When an older file is opened, Room runs the migrations
 * in sequence (1→2, 2→3, 3→4) until the schema reaches version 4. All later data access goes
 * through the DAO returned by notesDao.
 */
package com.brilarix.notebook.easynotes.lock.notes.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NotesModel
import app.notes.ReminderModel
import app.notes.TagModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The version must equal the end of the last migration. Opening a file at version 1, 2 or 3 runs
 * each migration from there up to 4. With no fallback configured, Room throws if any step in that
 * path is missing.
 */
@Database(entities = [NotesModel::class, CategoryModel::class, DeletedNote::class, TagModel::class, ReminderModel::class], version = 4, exportSchema = false)
abstract class NotesDatabase : RoomDatabase() {

    companion object {
        /**
         * Marked volatile so that a thread reading INSTANCE outside the lock sees a fully assigned
         * reference written by another thread.
         */
        @Volatile
        private var INSTANCE: NotesDatabase? = null

        /**
         * Uses double-checked locking. The outer null check skips the lock once the instance
         * exists. The inner check stops two threads that both saw null from building two
         * databases. The application context is used so the singleton holds no activity. Journal
         * mode is forced to TRUNCATE rather than left to Room's automatic choice. The callback and
         * migrations run when the database is first actually opened, not inside build.
         */
        fun getDatabase(context: Context): NotesDatabase {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext, NotesDatabase::class.java, "easynotes.db"
                    ).setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                        .addCallback(callback)
                        .addMigrations(migration1To2)
                        .addMigrations(migration2To3)
                        .addMigrations(migration3To4)
                        .build()
                }
            }
            // This is non-null here because the block above either found an instance or assigned
            // one under the lock.
            return INSTANCE!!
        }

        // Inserts the default categories on a background thread
        private fun launchPopulateCategories() {
            // Runs on a fire-and-forget IO coroutine, so the inserts finish some time after
            // onCreate returns and are not part of the creation step. It reads INSTANCE again, and
            // the safe calls mean that if it is still null, no category is inserted and no error
            // is raised. The three inserts run one after another in the order All, Personal, Work,
            // each as its own call.
            CoroutineScope(Dispatchers.IO).launch {
                val noteDao = INSTANCE?.notesDao()
                val category1 = CategoryModel(name = "All")
                val category2 = CategoryModel(name = "Personal")
                val category3 = CategoryModel(name = "Work")
                noteDao?.insertCategory(category1)
                noteDao?.insertCategory(category2)
                noteDao?.insertCategory(category3)
            }
        }

        /**
         * onCreate fires only when the database file is created from scratch. Users upgrading
         * through the migrations below never reach this seeding path.
         */
        private val callback = object : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                launchPopulateCategories()
            }
        }


        /**
         * Rebuilds the notes table to add the isBold, isItalic and isUnderline columns, each
         * defaulting to 0. It creates notes_new, copies every row across, drops the old table and
         * renames the new one into place. The explicit transaction is meant to make the whole
         * rebuild all-or-nothing.
         */
        val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("BEGIN TRANSACTION")
                try {
                    database.execSQL(
                        """
                        CREATE TABLE IF NOT EXISTS notes_new (
                            id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                            categoryId INTEGER NOT NULL,
                            title TEXT NOT NULL,
                            notes TEXT NOT NULL,
                            date TEXT NOT NULL,
                            day TEXT NOT NULL,
                            time TEXT NOT NULL,
                            isFavorite INTEGER NOT NULL,
                            isPin INTEGER NOT NULL,
                            isLock INTEGER NOT NULL,
                            reminderDate TEXT,
                            reminderTime TEXT,
                            textColor INTEGER,
                            viewtype INTEGER NOT NULL,
                            fontFamily INTEGER NOT NULL,
                            fontSize INTEGER NOT NULL,
                            background TEXT NOT NULL,
                            bgCategoryName INTEGER NOT NULL,
                            tags TEXT,
                            recordAudio TEXT,
                            document TEXT,
                            isArchived INTEGER NOT NULL,
                            isPrivate INTEGER NOT NULL,
                            noteImage TEXT,
                            noteVideo TEXT,
                            reminderVisible INTEGER NOT NULL,
                            location TEXT,
                            repeatValue TEXT,
                            isEyeProtectionApplied INTEGER NOT NULL,
                            isDeleted INTEGER NOT NULL,
                             isBold INTEGER DEFAULT 0,
                            isItalic INTEGER DEFAULT 0,
                            isUnderline INTEGER DEFAULT 0
                        )
                        """.trimIndent()
                    )
                    // Both the insert and select lists name every column, so the copy does not
                    // depend on column order. The literal 0, 0, 0 fill the three new style flags.
                    // Ids are copied as they are, so a note with id 5 keeps id 5 and references to
                    // it still match.
                    database.execSQL(
                        """
                        INSERT INTO notes_new (
                            id, categoryId, title, notes, date, day, time, isFavorite, isPin, isLock,
                            reminderDate, reminderTime, textColor, viewtype, fontFamily, fontSize,
                            background, bgCategoryName, tags, recordAudio, document, isArchived, isPrivate,
                            noteImage, noteVideo, reminderVisible, location, repeatValue, 
                            isEyeProtectionApplied, isDeleted,
                            isBold, isItalic, isUnderline
                        )
                        SELECT 
                            id, categoryId, title, notes, date, day, time, isFavorite, isPin, isLock,
                            reminderDate, reminderTime, textColor, viewtype, fontFamily, fontSize,
                            background, bgCategoryName, tags, recordAudio, document, isArchived, isPrivate,
                            noteImage, noteVideo, reminderVisible, location, repeatValue, 
                            isEyeProtectionApplied, isDeleted,  0, 0, 0
                        FROM notes
                        """.trimIndent()
                    )
                    // The old table must be dropped before the rename, because notes_new cannot
                    // take the name notes while that name is still in use.
                    database.execSQL("DROP TABLE notes")
                    database.execSQL("ALTER TABLE notes_new RENAME TO notes")
                    // Dropping the old table also dropped its indexes, so the index on
                    // (isArchived, isPin, date) is created again on the renamed table.
                    database.execSQL("CREATE INDEX IF NOT EXISTS index_notes_isArchived_isPin_date ON notes (isArchived, isPin, date)")
                    database.execSQL("COMMIT")
                } catch (e: Exception) {
                    // Undoes any partial create or copy, then rethrows so that Room reports the
                    // failed migration instead of opening a half-built schema.
                    database.execSQL("ROLLBACK")
                    throw e
                }
            }
        }
        /**
         * Uses the same rebuild steps as migration1To2. The copy keeps the isBold, isItalic and
         * isUnderline values each row already held.
         */
        val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("BEGIN TRANSACTION")
                try {
                    database.execSQL(
                        """
                        CREATE TABLE IF NOT EXISTS notes_new (
                            id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                            categoryId INTEGER NOT NULL,
                            title TEXT NOT NULL,
                            notes TEXT NOT NULL,
                            date TEXT NOT NULL,
                            day TEXT NOT NULL,
                            time TEXT NOT NULL,
                            isFavorite INTEGER NOT NULL,
                            isPin INTEGER NOT NULL,
                            isLock INTEGER NOT NULL,
                            reminderDate TEXT,
                            reminderTime TEXT,
                            textColor INTEGER,
                            viewtype INTEGER NOT NULL,
                            fontFamily INTEGER NOT NULL,
                            fontSize INTEGER NOT NULL,
                            background TEXT NOT NULL,
                            bgCategoryName INTEGER NOT NULL,
                            tags TEXT,
                            recordAudio TEXT,
                            document TEXT,
                            isArchived INTEGER NOT NULL,
                            isPrivate INTEGER NOT NULL,
                            noteImage TEXT,
                            noteVideo TEXT,
                            reminderVisible INTEGER NOT NULL,
                            location TEXT,
                            repeatValue TEXT,
                            isEyeProtectionApplied INTEGER NOT NULL,
                            isDeleted INTEGER NOT NULL,
                          isBold INTEGER DEFAULT 0,
                            isItalic INTEGER DEFAULT 0,
                            isUnderline INTEGER DEFAULT 0
                        )
                        """.trimIndent()
                    )
                    // This copy differs from version 1→2 only in the SELECT list, where the last
                    // three values come from the existing style columns instead of literal zeros.
                    database.execSQL(
                        """
                        INSERT INTO notes_new (
                            id, categoryId, title, notes, date, day, time, isFavorite, isPin, isLock,
                            reminderDate, reminderTime, textColor, viewtype, fontFamily, fontSize,
                            background, bgCategoryName, tags, recordAudio, document, isArchived, isPrivate,
                            noteImage, noteVideo, reminderVisible, location, repeatValue, 
                            isEyeProtectionApplied, isDeleted,
                            isBold, isItalic, isUnderline
                        )
                        SELECT 
                            id, categoryId, title, notes, date, day, time, isFavorite, isPin, isLock,
                            reminderDate, reminderTime, textColor, viewtype, fontFamily, fontSize,
                            background, bgCategoryName, tags, recordAudio, document, isArchived, isPrivate,
                            noteImage, noteVideo, reminderVisible, location, repeatValue, 
                            isEyeProtectionApplied, isDeleted,  isBold, isItalic, isUnderline
                        FROM notes
                        """.trimIndent()
                    )
                    database.execSQL("DROP TABLE notes")
                    database.execSQL("ALTER TABLE notes_new RENAME TO notes")
                    database.execSQL("CREATE INDEX IF NOT EXISTS index_notes_isArchived_isPin_date ON notes (isArchived, isPin, date)")
                    database.execSQL("COMMIT")
                } catch (e: Exception) {
                    database.execSQL("ROLLBACK")
                    throw e
                }
            }
        }

        /**
         * Moves reminder data into its own reminders table and adds timeInMillis to notes. The
         * notes table is extended in place rather than rebuilt, so the old reminderDate,
         * reminderTime and repeatValue columns stay in notes.
         */
        private val migration3To4 = object : Migration(3, 4) {
            // The steps must run in this order. The reminders table has to exist before rows are
            // copied into it, and the copy reads only existing notes columns, so it is unaffected
            // by the column added last.
            override fun migrate(database: SupportSQLiteDatabase) {
                // 1. Create reminders table
                database.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS reminders (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        noteId INTEGER NOT NULL,
                        reminderDateTime TEXT NOT NULL,
                        repeatValue TEXT NOT NULL,
                        isTriggered INTEGER NOT NULL DEFAULT 0
                    )
                    """.trimIndent()
                )

                // 2. Copy existing reminder data from notes to reminders
                database.execSQL(
                    """
                    INSERT INTO reminders (noteId, reminderDateTime, repeatValue, isTriggered)
                    SELECT 
                        id,
                        CASE 
                            WHEN reminderDate IS NOT NULL AND reminderTime IS NOT NULL 
                            THEN reminderDate || ' ' || reminderTime 
                            ELSE NULL 
                        END,
                        CASE 
                            WHEN repeatValue IS NOT NULL THEN repeatValue 
                            ELSE 'No Repeat' 
                        END,
                        0
                    FROM notes
                    WHERE reminderDate IS NOT NULL AND reminderTime IS NOT NULL
                    """.trimIndent()
                )

                // 3. Add timeInMillis column to notes table
                database.execSQL(
                    """
                    ALTER TABLE notes ADD COLUMN timeInMillis INTEGER NOT NULL DEFAULT 0
                    """.trimIndent()
                )
            }
        }
    }

    /**
     * Room supplies the implementation of this abstract accessor. Both getDatabase's callers and
     * the category seeding coroutine reach the tables through it.
     */
    abstract fun notesDao(): NoteDao
}
