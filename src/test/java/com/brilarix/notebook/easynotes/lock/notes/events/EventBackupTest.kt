/*
 * Drives the events backup screen under Robolectric to check a local backup round trip: a tap
 * writes a .db backup into the public Downloads folder, one event is deleted, the backup is
 * restored from the list dialog, and then the backup file itself is deleted. The databases are
 * reset before and after the test, and the view model is rebuilt on each read of vm. The list
 * dialog is reopened through firstListedBackup for both the restore and the delete step.
 */
package com.brilarix.notebook.easynotes.lock.notes.events

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventModel
import app.notes.EventViewModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.EventBackupRestoreActivity
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.waitFor
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.await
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import repository.EventRepository
import repository2.DatabaseRepository
import java.io.File

/** Events backed up to Downloads/Notes/<backup_folder_name>, restored from the list, a backup deleted. */
@RunWith(RobolectricTestRunner::class)
class EventBackupTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each read builds a new EventViewModel through the EventRepository factory, so nothing is
     * cached between steps.
     */
    private val vm get() = EventRepository(DatabaseRepository(EventDatabase.getDatabase(app).categoryDao)).create(EventViewModel::class.java)
    /**
     * The assertions call single() here and expect an empty list after the delete, so any other
     * file in this folder would make them fail.
     */
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Notes/Backup")

    @Before fun open() = resetDatabases()
    @After fun close() = resetDatabases()

    private fun firstListedBackup(activity: EventBackupRestoreActivity): View {
        // Each call opens a new dialog, so later lookups read whichever dialog ShadowDialog
        // reports as the latest.
        activity.activityBackupRestoreBinding.bottomLayout.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Robolectric does not lay out views on its own, so the RecyclerView has no child rows
        // until it is measured and laid out by hand.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return list.getChildAt(0)
    }

    @Test
    fun backupThenRestoreBringsDeletedEventBackAndBackupIsDeleted() {
        val ids = runBlocking { listOf("Ann", "Bob").map { vm.insert(EventModel(name = it, categoryId = 2, dateOfBirth = "01/05/1990")) } }
        val activity = Robolectric.buildActivity(EventBackupRestoreActivity::class.java).setup().get()
        activity.activityBackupRestoreBinding.topLayout.performClick()
        // The backup runs in the background, and its completion is seen as a toast whose text ends
        // with the backup's file name.
        waitFor { ShadowToast.getTextOfLatestToast()?.endsWith(".db") == true }
        val backup = folder.list()!!.single()
        // The expected name is "eventsbackup_", 8 digits, an underscore, 6 digits and ".db". The
        // name itself is passed as the failure message.
        assertTrue(backup, backup.matches(Regex("eventsbackup_\\d{8}_\\d{6}\\.db")))
        vm.deleteEvent(ids[0])
        // Waits until the list shows one event, so the restore is checked against data that has
        // changed since the backup.
        vm.events().await { it.size == 1 }

        firstListedBackup(activity).findViewById<View>(R.id.item_backup_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yesButton).performClick()
        // Sorted because restore order is not part of the check. Getting both names back shows the
        // deleted event was restored.
        assertEquals(listOf("Ann", "Bob"), vm.events().await { it.size == 2 }.map { it.name }.sorted())

        firstListedBackup(activity).findViewById<View>(R.id.item_backup_delete_btn).performClick()
        // The same yesButton id confirms the delete, just as it confirmed the restore above.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.yesButton).performClick()
        assertEquals(app.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), folder.list()!!.toList())
    }
}
