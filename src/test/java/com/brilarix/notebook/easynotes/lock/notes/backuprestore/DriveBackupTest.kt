/*
 * Backs up notes to Google Drive and restores them through the real screens. Each test starts on
 * fresh databases, with the local servers running and the device online. signInAndBackup inserts
 * notes, goes through the backup screen's sign-in for a result, passes that result back, opens the
 * Drive screen and makes a first backup. The find helper queries Drive directly to check files,
 * and firstListedBackup opens the restore dialog and returns its top row.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import com.brilarix.notebook.easynotes.lock.notes.database.goOnline
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.NotesModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.SignInActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Google Drive backup of the notes, against the sign-in stand-in and the Drive replacement server. */
@RunWith(RobolectricTestRunner::class)
class DriveBackupTest {
    /**
     * These are getters, so every use reads the current application and database, including after
     * resetDatabases.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = NotesDatabase.getDatabase(app).notesDao()

    /**
     * The Drive screens need a network, so each test goes online before it starts.
     */
    @Before fun open() {
        resetDatabases()
        standin.LocalServers.start()
        goOnline()
    }
    @After fun close() = resetDatabases()

    /**
     * The title is also the last digit of the time; for example, title "2" gives "10:02".
     */
    private fun note(title: String) = NotesModel(title = title, notes = "text $title", date = "01/05/2024", day = "Wed",
        time = "10:0$title", background = "", bgCategoryName = 0)

    /** The Backup screen's Google row signs in through the sign-in screen and opens the Drive screen. */
    private fun signInAndBackup(vararg notes: String): GoogleDriveActivity {
        runBlocking { notes.forEach { dao.insertNote(note(it)) } }
        val backup = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        backup.activityBackupRestoreBinding.actionLayout.performClick()
        // Tapping actionLayout must start sign-in for a result; that request builds
        // SignInActivity, and its result intent is handed back to the backup screen.
        val request = shadowOf(backup).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, request.intent).setup().get()
        shadowOf(backup).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signIn).resultIntent)
        // The backup screen starts GoogleDriveActivity after the sign-in, and the test builds that
        // screen from the started intent.
        val drive = Robolectric.buildActivity(GoogleDriveActivity::class.java, shadowOf(backup).nextStartedActivity).setup().get()
        assertEquals("local.user@localhost", drive.binding.textThree.text.toString())
        // titleText starts a backup; the y2 toast marks that it has finished.
        drive.binding.titleText.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.y2) }
        return drive
    }

    /**
     * Runs the Drive files query on the IO dispatcher while the test thread blocks, and returns
     * the matching files.
     */
    private fun GoogleDriveActivity.find(query: String) =
        runBlocking(Dispatchers.IO) { googleDriveService.files().list().setQ(query).execute().files }

    /** Taps Restore and returns the first (newest) row of the Drive backups. */
    private fun firstListedBackup(drive: GoogleDriveActivity): View {
        drive.binding.subtitleText.performClick()
        // The dialog's list gets its adapter only after the backups are loaded, so the test waits
        // for it before laying the list out.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.x)?.adapter != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.x)
        // The 1000x1000 layout creates the row views, so getChildAt(0) is not null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return list.getChildAt(0)
    }

    @Test
    fun backupIntoNotesFolderThenRestoreBringsDeletedNoteBack() {
        val drive = signInAndBackup("1", "2")
        // The screen's start and the backup each look the folder up: one "Notes" folder at the root holds the backup.
        val folder = drive.find("name = 'Notes' and 'root' in parents").single().id
        // The folder id comes from the root lookup; backups are the files in that folder whose
        // names contain easynotes_backup_.
        val backups = drive.find("'$folder' in parents and name contains 'easynotes_backup_'")
        assertTrue(backups.isNotEmpty())
        // Asking again returns the same folder id, so no second folder is created.
        assertEquals(folder, runBlocking { drive.createOrGetNotesFolderId() })
        // The last backup time is the newest backup's, not the folder's.
        val lastBackup = app.getSharedPreferences("NotePref", Context.MODE_PRIVATE)
        waitFor { lastBackup.getLong("last_backup_time", 0) == backups.maxOf { it.createdTime.value } }
        // The list that deleteAllNotes() returns is searched for note "1", and that note is then
        // removed by its id.
        runBlocking { dao.deleteNoteById(dao.deleteAllNotes().first { it.title == "1" }.id) }

        firstListedBackup(drive).findViewById<View>(R.id.item_backup_layout).performClick()
        // O confirms the restore; the y toast marks that it is done, after which both titles are
        // back.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.O).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.y) }
        assertEquals(listOf("1", "2"), runBlocking { dao.deleteAllNotes() }.map { it.title }.sorted())
    }

    @Test
    fun deleteDriveBackupThenSignOut() {
        val drive = signInAndBackup("1")
        val folder = runBlocking { drive.createOrGetNotesFolderId() }
        // Counts every file in the folder before the delete, so that exactly one fewer can be
        // checked afterwards.
        val count = drive.find("'$folder' in parents").size
        firstListedBackup(drive).findViewById<View>(R.id.item_backup_delete_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.O).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.i0) }
        assertEquals(count - 1, drive.find("'$folder' in parents").size)

        drive.binding.iconTwo.performClick()
        // iconTwo opens a popup; rb asks to sign out and b0 confirms it.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rb).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.b0).performClick()
        // rowTwo is hidden after the sign-out, and no signed-in account remains.
        waitFor { drive.binding.rowTwo.visibility == View.GONE }
        assertNull(GoogleSignIn.getLastSignedInAccount(app))
    }
}
