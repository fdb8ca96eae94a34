/*
 * Checks local zip backups end to end on the Backup screen. Notes are written through the DAO. A
 * tap on the header layout writes a zip into the Backup folder under Downloads. A tap on the stats
 * layout lists the zips in a dialog, and each row there restores or deletes its zip. Backup,
 * listing and restore finish on other threads, so each step is followed by waitFor until a toast,
 * a dialog adapter or the expected titles show up. Each test resets the database instances before
 * and after, so the DAO getter reaches fresh files every time.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.NotesModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Local zip backups of the notes in Downloads/<backup_folder_name>, from the Backup screen. */
@RunWith(RobolectricTestRunner::class)
class LocalBackupTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, not a stored value. After resetDatabases drops the shared instance, the
     * next use opens a new database instead of holding a closed one.
     */
    private val dao get() = NotesDatabase.getDatabase(app).notesDao()
    /**
     * The asserts call list()!! on this folder, and list() returns null for a directory that does
     * not exist. So the folder must exist by the time any of those asserts runs.
     */
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Backup")

    /**
     * Resetting on both sides means no instance left by another test class is reused, and none
     * from this test outlives it.
     */
    @Before fun open() = resetDatabases()
    @After fun close() = resetDatabases()

    /**
     * Only the most recent toast is compared. A matching toast that is followed by any other toast
     * reads as false.
     */
    private fun toastIs(text: String) = ShadowToast.getTextOfLatestToast() == text

    /**
     * The titles of the notes returned by this DAO call are sorted, so the asserts do not depend
     * on row order.
     */
    private fun titles() = runBlocking { dao.deleteAllNotes() }.map { it.title }.sorted()

    /**
     * The time is built from the title, so note "1" gets "10:01" and note "2" gets "10:02".
     */
    private fun note(title: String) = NotesModel(title = title, notes = "text $title", date = "01/05/2024", day = "Wed",
        time = "10:0$title", background = "", bgCategoryName = 0)

    /** Opens the screen with these notes and taps Backup until the zip is written. */
    private fun backup(vararg notes: String): BackupRestoreActivity {
        // The notes go in before the screen is built and tapped, because a backup with no notes is
        // refused with a toast (see noNotesAndNonZipFileAreRefused).
        runBlocking { notes.forEach { dao.insertNote(note(it)) } }
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        activity.activityBackupRestoreBinding.headerLayout.performClick()
        waitFor { toastIs(app.getString(R.string.backupSuccess)) }
        return activity
    }

    /** Taps Restore and returns the first row of the list of backups. */
    private fun firstListedBackup(activity: BackupRestoreActivity): View {
        activity.activityBackupRestoreBinding.statsLayout.performClick()
        // The dialog and its adapter appear only after the list of zips has been read, so the test
        // waits for a non-null adapter rather than just a dialog.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.backup_list)?.adapter != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.backup_list)
        // A RecyclerView creates no child views until it is measured and laid out. Measuring with
        // spec 0 (unspecified) and a 1000 by 1000 layout gives the first row as child 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return list.getChildAt(0)
    }

    @Test
    fun backupThenRestoreBringsDeletedNoteBack() {
        val activity = backup("1", "2")
        val zips = folder.list()!!.toList()
        // Exactly one zip must exist, named like NotesBackup_20240101_000000.zip: 8 digits, an
        // underscore, then 6 digits.
        assertTrue(zips.toString(), zips.single().matches(Regex("NotesBackup_\\d{8}_\\d{6}\\.zip")))
        // Note "1" is removed only after the zip exists, so only the restore can bring it back.
        runBlocking { dao.deleteNoteById(dao.deleteAllNotes().first { it.title == "1" }.id) }

        firstListedBackup(activity).findViewById<View>(R.id.item_backup_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_button).performClick()
        // The test first waits for two titles, since the restore runs in the background, and then
        // checks which two they are.
        waitFor { titles().size == 2 }
        assertEquals(listOf("1", "2"), titles())
    }

    @Test
    fun aBackupMadeBeforeALaterColumnStillRestores() {
        // An older version's notes table, without the location column.
        val old = File(app.cacheDir, "old.db").apply { delete() }
        SQLiteDatabase.openOrCreateDatabase(old, null).use { db ->
            db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, categoryId INTEGER NOT NULL, title TEXT NOT NULL, notes TEXT NOT NULL, date TEXT NOT NULL, day TEXT NOT NULL, time TEXT NOT NULL, isFavorite INTEGER NOT NULL, isPin INTEGER NOT NULL, isLock INTEGER NOT NULL, reminderDate TEXT, reminderTime TEXT, textColor INTEGER, viewtype INTEGER NOT NULL, fontFamily INTEGER NOT NULL, fontSize INTEGER NOT NULL, background TEXT NOT NULL, bgCategoryName INTEGER NOT NULL, tags TEXT, recordAudio TEXT, document TEXT, isArchived INTEGER NOT NULL, isPrivate INTEGER NOT NULL, noteImage TEXT, noteVideo TEXT, reminderVisible INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE categories (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, noteCount INTEGER NOT NULL, categorypos INTEGER NOT NULL)")
            db.execSQL("INSERT INTO categories VALUES (1, 'All', 1, 0)")
            // The values follow the table's column order; the row has id 7 and title X.
            db.execSQL("INSERT INTO notes VALUES (7, 1, 'X', 'kept', '01/01/2020', 'Wed', '09:00 AM', 0, 0, 0, NULL, NULL, NULL, 0, -1, 16, '', 0, NULL, NULL, NULL, 0, 0, NULL, NULL, 0)")
        }
        // No backup has been made in this test, so the folder may not exist yet.
        folder.mkdirs()
        // The old database file is the zip's only entry, stored at database/easynotes. The test
        // relies on the restore reading it from that path.
        ZipOutputStream(File(folder, "NotesBackup_20240101_000000.zip").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("database/easynotes")); old.inputStream().use { it.copyTo(zip) }; zip.closeEntry()
        }
        // The screen is built only after the zip is written, so its list of backups can include
        // it.
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        firstListedBackup(activity).findViewById<View>(R.id.item_backup_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_button).performClick()
        // The restored note must be the only one present.
        waitFor { titles() == listOf("X") }
    }

    @Test
    fun deleteBackupFromList() {
        val activity = backup("1")
        firstListedBackup(activity).findViewById<View>(R.id.item_backup_delete_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_button).performClick()
        // There is no waitFor here. Both the toast and the removal of the file are expected to be
        // done by the time the confirm click returns.
        assertEquals(app.getString(R.string.backup_deleted), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), folder.list()!!.toList())
    }

    @Test
    fun noNotesAndNonZipFileAreRefused() {
        // No notes are inserted before the tap, so the header tap must refuse the backup.
        val activity = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        activity.activityBackupRestoreBinding.headerLayout.performClick()
        waitFor { toastIs(app.getString(R.string.no_notes_found)) }
        assertEquals(emptyList<String>(), folder.list()!!.toList())

        // With no zip in the folder, Restore opens the document picker; a text file picked there is refused.
        activity.activityBackupRestoreBinding.statsLayout.performClick()
        // The started activity is read straight from the shadow, since nothing runs it under
        // Robolectric.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // Registering the provider under the authority "picked" lets the content URI below
        // resolve. Its getType reports text/plain.
        ShadowContentResolver.registerProviderInternal("picked", TextProvider())
        // This delivers RESULT_OK with the picked URI, as if the user had chosen notes.txt in the
        // picker.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked/notes.txt")))
        // The message is compared as a literal string, not read from resources.
        assertEquals("Please select a valid ZIP backup file", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Only getType carries information. query returns null, insert returns null, and delete and
     * update report zero rows.
     */
    class TextProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "text/plain"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}

/** Runs the main looper until the condition holds (the backup screens work on background threads). */
internal fun waitFor(cond: () -> Boolean) {
    // Each round idles the main looper first so that posted callbacks run, then checks the
    // condition and returns at once if it holds. With 2000 rounds and a 10 ms sleep, the wait
    // lasts at least 20 s before the error, which includes the last toast.
    repeat(2000) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return; Thread.sleep(10) }
    throw AssertionError("timed out; last toast: ${ShadowToast.getTextOfLatestToast()}")
}
