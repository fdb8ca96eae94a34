/*
 * Exercises the notes database through NoteViewModel, and through the NoteDao directly where the
 * view model offers no path. It covers saving, editing, binning and restoring notes, the flags
 * that move notes between the LiveData lists, category and tag renames, reminders, and upgrades
 * from schema versions 1 and 2. Each test resets the shared database instances first and last and
 * builds a fresh view model on a new DAO. Most tests await categories() first, so the three seeded
 * categories exist before notes refer to category 1 or 2. Writes finish off the main thread, so
 * every check awaits a LiveData value.
 */
package com.brilarix.notebook.easynotes.lock.notes.database

import android.database.sqlite.SQLiteDatabase
import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.ReminderModel
import app.notes.TagModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.NoteViewModelFactory
import repository2.NoteRepository

@RunWith(RobolectricTestRunner::class)
class NotesDataTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var dao: NoteDao
    private lateinit var vm: NoteViewModel

    @Before
    fun open() {
        resetDatabases()
        dao = NotesDatabase.getDatabase(app).notesDao()
        vm = NoteViewModelFactory(NoteRepository(dao)).create(NoteViewModel::class.java)
    }

    @After
    fun close() = resetDatabases()

    /**
     * By default a note goes into category 1 with no tags.
     */
    private fun note(title: String, categoryId: Long = 1, tags: String? = null) = NotesModel(
        categoryId = categoryId, title = title, notes = "$title text", date = "01/03/2024", day = "Friday",
        time = "10:00 AM", background = "", bgCategoryName = 0, tags = tags
    )

    /**
     * archivedCategory is the LiveData that carries the category list here. Awaiting at least
     * three entries waits for the seeding to finish.
     */
    private fun categories() = vm.archivedCategory.await { it.size >= 3 }

    @Test
    fun noteIsSavedEditedBinnedAndRestored() {
        assertEquals(listOf("All", "Personal", "Work"), categories().map { it.name })
        // The category id is given both in the note and as the second argument.
        vm.insertNote(note("Milk", categoryId = 2), 2)
        val milk = vm.primaryCategory.await { notes -> notes.any { it.title == "Milk" } }.single()
        // Saving a note into category 2 raises that category's noteCount to 1.
        vm.archivedCategory.await { cats -> cats.single { it.id == 2L }.noteCount == 1 }

        vm.updateNote(milk.copy(notes = "3 litres"))
        vm.primaryCategory.await { it.single().notes == "3 litres" }

        // The note is not removed. It moves to trashCategory with the same id and isDeleted set,
        // and category 2's noteCount drops back to 0.
        vm.deleteNote(milk)
        vm.primaryCategory.await { it.isEmpty() }
        val binned = vm.trashCategory.await { it.isNotEmpty() }.single()
        assertEquals(milk.id, binned.id)
        assertTrue(binned.isDeleted)
        vm.archivedCategory.await { cats -> cats.single { it.id == 2L }.noteCount == 0 }

        // The recycle bin restores the way adapter.NoteAdapter does: read the rows, insert them as
        // notes, remove them from the bin.
        runBlocking {
            // The rows come back by id from the bin, and each is inserted again as a note with its
            // own id and the edited body.
            val rows = dao.insertAll(listOf(milk.id))
            rows.forEach { dao.insertNote(NotesModel(it.id, it.categoryId, it.title, "3 litres", it.date, it.day, it.time, background = it.background, bgCategoryName = it.bgCategoryName)) }
            dao.deleteAll(listOf(milk.id))
        }
        // The restored note keeps its original id.
        assertEquals(milk.id, vm.primaryCategory.await { it.isNotEmpty() }.single().id)
        vm.trashCategory.await { it.isEmpty() }
    }

    @Test
    fun flagsMoveNotesBetweenTheLists() {
        categories()
        val ids = runBlocking { listOf("B", "a", "C").map { dao.insertNote(note(it)) } }
        // The expected order a, B, C matches neither the insertion order (B, a, C) nor plain
        // code-point order (B, C, a).
        assertEquals(listOf("a", "B", "C"), vm.recentNotes.await { it.size == 3 }.map { it.title })

        vm.setNoteFlagD(ids[2], true)
        // After setNoteFlagD on C, the test waits until the first recent note is pinned and
        // expects that note to be C.
        assertEquals("C", vm.recentNotes.await { it.first().isPin }.first().title)
        vm.setNoteFlagB(ids[0], true)
        // After setNoteFlagB on B, only B is in categoriesLiveData.
        assertEquals(listOf("B"), vm.categoriesLiveData.await { it.isNotEmpty() }.map { it.title })
        vm.setNoteFlagC(ids[1], true)
        assertEquals(listOf("a"), vm.secondaryCategory.await { it.isNotEmpty() }.map { it.title })
        // Once B and a have been flagged, only C is left in primaryCategory.
        assertEquals(listOf("C"), vm.primaryCategory.await { it.size == 1 }.map { it.title })
        vm.setNoteFlagA(ids[2], true)
        // After setNoteFlagA on C, the note is locked and keeps the pin it got earlier.
        assertTrue(vm.primaryCategory.await { it.single().isLock }.single().isPin)
    }

    @Test
    fun categoryAndTagRenamesRefuseTakenNames() {
        val personal = categories().single { it.name == "Personal" }
        var taken: Boolean? = null
        // Work already exists, so the callback gives true for a taken name.
        vm.renameCategory(personal, "Work") { taken = it }
        vm.archivedCategory.await { taken != null }
        assertEquals(true, taken)
        // The model passed in keeps its old name; only the database row could change.
        assertEquals("Personal", personal.name)

        taken = null
        vm.renameCategory(personal, "Food") { taken = it }
        vm.archivedCategory.await { cats -> taken != null && cats.any { it.name == "Food" } }
        // Food is free, so the callback gives false and the renamed row appears.
        assertEquals(false, taken)

        vm.insertTag(TagModel(name = "#groceries"))
        // noteTitles is the LiveData that carries the tags here, so its single entry is the tag
        // just inserted.
        val tag = vm.noteTitles.await { it.isNotEmpty() }.single()
        runBlocking { dao.insertNote(note("Milk", tags = "#groceries, #shop")) }
        // The note's tags string "#groceries, #shop" counts once under the key "#groceries".
        assertEquals(1, vm.countNotesPerTag(listOf(tag)).await()["#groceries"])
        var tagTaken: Boolean? = null
        // The new name has no leading #, yet the callback still reports it as taken by the stored
        // "#groceries".
        vm.renameTag(TagModel(name = "groceries"), "groceries") { tagTaken = it }
        vm.noteTitles.await { tagTaken != null }
        assertEquals(true, tagTaken)
    }

    @Test
    fun remindersOfANoteAreStoredAndRemoved() {
        categories()
        val id = runBlocking { dao.insertNote(note("Call")) }
        // join waits for the launched job, so the read below sees the new reminder.
        runBlocking { vm.scheduleReminder(ReminderModel(noteId = id, reminderDateTime = "01/01/2030 10:00 AM")).join() }
        val reminder = runBlocking { vm.getCategorySuspend(id) }.single()
        // A reminder stored without a repeat value reads back as "No Repeat".
        assertEquals("No Repeat", reminder.repeatValue)
        assertEquals("Call", vm.lastRemindersWithTags.await { it.isNotEmpty() }.single().title)

        runBlocking { vm.deleteReminder(reminder).join() }
        assertTrue(runBlocking { vm.getCategorySuspend(id) }.isEmpty())
        vm.lastRemindersWithTags.await { it.isEmpty() }
    }

    @Test
    fun migrationsFromVersions1And2KeepRows() {
        // Version 2 added the bold, italic and underline flags, which the upgrade to 3 keeps.
        for (version in 1..2) {
            // Only version 2 files get the three extra columns. Their values 1, 0, 1 are expected
            // to read back as bold true, italic false, underline true.
            val bold = if (version == 2) ", isBold INTEGER DEFAULT 0, isItalic INTEGER DEFAULT 0, isUnderline INTEGER DEFAULT 0" else ""
            val boldValues = if (version == 2) ", 1, 0, 1" else ""
            // The reset runs in every round, so getDatabase opens the file written in that round
            // instead of last round's instance.
            resetDatabases()
            // Deleting first keeps the previous round's file from mixing into this one.
            val file = app.getDatabasePath("easynotes.db").apply { parentFile?.mkdirs(); delete() }
            SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
                db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, categoryId INTEGER NOT NULL, title TEXT NOT NULL, notes TEXT NOT NULL, date TEXT NOT NULL, day TEXT NOT NULL, time TEXT NOT NULL, isFavorite INTEGER NOT NULL, isPin INTEGER NOT NULL, isLock INTEGER NOT NULL, reminderDate TEXT, reminderTime TEXT, textColor INTEGER, viewtype INTEGER NOT NULL, fontFamily INTEGER NOT NULL, fontSize INTEGER NOT NULL, background TEXT NOT NULL, bgCategoryName INTEGER NOT NULL, tags TEXT, recordAudio TEXT, document TEXT, isArchived INTEGER NOT NULL, isPrivate INTEGER NOT NULL, noteImage TEXT, noteVideo TEXT, reminderVisible INTEGER NOT NULL, location TEXT, repeatValue TEXT, isEyeProtectionApplied INTEGER NOT NULL, isDeleted INTEGER NOT NULL$bold)")
                db.execSQL("CREATE INDEX index_notes_isArchived_isPin_date ON notes (isArchived, isPin, date)")
                db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, noteCount INTEGER NOT NULL, categorypos INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE deleted_notes (id INTEGER NOT NULL, categoryId INTEGER NOT NULL, title TEXT NOT NULL, notes TEXT NOT NULL, date TEXT NOT NULL, day TEXT NOT NULL, time TEXT NOT NULL, isFavorite INTEGER NOT NULL, isPin INTEGER NOT NULL, isLock INTEGER NOT NULL, reminderDate TEXT, reminderTime TEXT, textColor INTEGER, viewtype INTEGER NOT NULL, fontFamily INTEGER NOT NULL, fontSize INTEGER NOT NULL, background TEXT NOT NULL, bgCategoryName INTEGER NOT NULL, tags TEXT, recordAudio TEXT, document TEXT, isArchived INTEGER NOT NULL, isPrivate INTEGER NOT NULL, noteImage TEXT, noteVideo TEXT, reminderVisible INTEGER NOT NULL, location TEXT, isDeleted INTEGER NOT NULL, PRIMARY KEY(id))")
                db.execSQL("CREATE TABLE tags (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, noteCount INTEGER NOT NULL, tagpos INTEGER NOT NULL)")
                db.execSQL("INSERT INTO categories VALUES (1, 'All', 1, 0)")
                // The reminder date and time, the Daily repeat, and the image list as a JSON array
                // are stored in the old notes row.
                db.execSQL("INSERT INTO notes VALUES (7, 1, 'Old', 'kept', '01/01/2020', 'Wednesday', '09:00 AM', 0, 1, 0, '02/01/2020', '10:00 AM', NULL, 0, -1, 16, '', 0, NULL, NULL, NULL, 0, 0, '[\"a.jpg\"]', NULL, 1, NULL, 'Daily', 0, 0$boldValues)")
                // Setting the file's version makes Room see an old schema and run its migrations
                // on open.
                db.version = version
            }
            dao = NotesDatabase.getDatabase(app).notesDao()
            val old = runBlocking { dao.getNoteById(7L) }!!
            assertEquals(listOf("Old", "kept"), listOf(old.title, old.notes))
            // The stored JSON text ["a.jpg"] comes back as a one-item list.
            assertEquals(listOf("a.jpg"), old.noteImage)
            // Rows from before the upgrade read back with a timeInMillis of 0.
            assertEquals(0L, old.timeInMillis)
            assertEquals(listOf(version == 2, false, version == 2), listOf(old.isBold, old.isItalic, old.isUnderline))
            // The old row's reminder columns become one reminder. '02/01/2020' and '10:00 AM' join
            // into "02/01/2020 10:00 AM", and Daily is kept as the repeat.
            val reminder = runBlocking { dao.getAttachmentsForNote(7) }.single()
            assertEquals(listOf("02/01/2020 10:00 AM", "Daily"), listOf(reminder.reminderDateTime, reminder.repeatValue))
            assertEquals("All", runBlocking { dao.getCategoryById(1) }?.name)
            // Only the file's own category 1 survives the upgrade. Category 2, which a fresh
            // database has, is not added.
            assertNull(runBlocking { dao.getCategoryById(2) })
        }
    }
}
