/*
 * Checks backup and restore of events through Google Drive, then sign-out, under Robolectric.
 * Sign-in goes through the Google SignInActivity, whose result intent is fed back to the backup
 * screen, which then starts the Drive activity. An upload, the deletion of one event, and a
 * restore picked from the Drive backup dialog must bring both events back. Logging out through the
 * popup menu must clear the signed-in account and hide the menu.
 */
package com.brilarix.notebook.easynotes.lock.notes.events

import com.brilarix.notebook.easynotes.lock.notes.database.goOnline
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventModel
import app.notes.EventViewModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.EventBackupRestoreActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.EventGoogleDriveActivity
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.waitFor
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.await
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.SignInActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import repository.EventRepository
import repository2.DatabaseRepository

/** Events backed up to the Drive folder "Events" on the Drive replacement, restored, then sign-out. */
@RunWith(RobolectricTestRunner::class)
class EventDriveBackupTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val vm get() = EventRepository(DatabaseRepository(EventDatabase.getDatabase(app).categoryDao)).create(EventViewModel::class.java)

    @Before fun open() {
        resetDatabases()
        // LocalServers and goOnline run before each test, so the Drive calls made below have
        // something to reach.
        standin.LocalServers.start()
        goOnline()
    }
    @After fun close() = resetDatabases()

    @Test
    fun backupRestoreAndSignOut() {
        val ids = runBlocking { listOf("Ann", "Bob").map { vm.insert(EventModel(name = it, categoryId = 2, dateOfBirth = "01/05/1990")) } }
        val backup = Robolectric.buildActivity(EventBackupRestoreActivity::class.java).setup().get()
        backup.activityBackupRestoreBinding.headerLayout.performClick()
        // The header tap starts sign-in for a result. That request is run as a real
        // SignInActivity, and its result intent is returned as RESULT_OK.
        val request = shadowOf(backup).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, request.intent).setup().get()
        shadowOf(backup).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(signIn).resultIntent)
        // After a successful sign-in, the backup screen starts the Drive activity, which is built
        // from that intent.
        val drive = Robolectric.buildActivity(EventGoogleDriveActivity::class.java, shadowOf(backup).nextStartedActivity).setup().get()

        drive.binding.titleText.performClick()
        // Upload completion is seen as a toast showing the app's name string.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.app_name) }
        vm.deleteEvent(ids[0])
        // Waits until one event remains, so the restore below has something to bring back.
        vm.events().await { it.size == 1 }
        drive.binding.subtitleText.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.backupRecyclerView)?.adapter != null }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.backupRecyclerView)
        // Manual measure and layout give the dialog's RecyclerView its rows, so the first backup
        // can be tapped.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).findViewById<View>(R.id.item_backup_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirmButton).performClick()
        // Both names back, sorted so the order of the restored rows does not matter.
        assertEquals(listOf("Ann", "Bob"), vm.events().await { it.size == 2 }.map { it.name }.sorted())

        drive.binding.editButton.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.logoutItem).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.logoutConfirmButton).performClick()
        // Sign-out is asynchronous, so the test polls until no last signed-in account remains.
        waitFor { GoogleSignIn.getLastSignedInAccount(app) == null }
        assertEquals(View.GONE, drive.binding.menuLayout.visibility)
    }
}
