/*
 * Backs up the app's local events SQLite database to a Google Drive folder named Events, and
 * lists, restores and deletes those backups for the signed-in Google account. Clicks start the
 * work on the main thread, which shows the progress bar and a status text. Drive and file work
 * then runs in lifecycleScope coroutines on the IO dispatcher. Small private result objects switch
 * back to the main thread to update views and show toasts. Every Drive call goes through the
 * lateinit driveService, so initializeDriveService or createOrGetEventsFolderId must run first. A
 * restore downloads a backup into the files directory and copies its deleted_events and events
 * rows into the Room database through categoryDao.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.BackupFile
import app.notes.DeletedEvent
import app.notes.EventModel
import app.notes.EventViewModel
import app.notes.adapter.BackupAdapter
import app.resources.AnimIds
import app.resources.DimenIds
import app.resources.RawIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.binding.ProfileBinding
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.GoogleDriveActivity
import com.brilarix.notebook.easynotes.lock.notes.database.CategoryDao
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import repository.EventRepository
import repository2.DatabaseRepository
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every Drive and restore job is launched in lifecycleScope, so a running job is cancelled when
 * the activity is destroyed.
 */
class EventGoogleDriveActivity : BaseActivity() {

    /**
     * Built in onCreate by ViewModelProvider, with the EventRepository passed as the provider's
     * factory argument.
     */
    lateinit var viewModel: EventViewModel
    /**
     * Assigned in onCreate; a restore writes every copied row through its categoryDao.
     */
    private lateinit var database: EventDatabase
    private lateinit var eventDao: CategoryDao

    /**
     * Set first thing in onCreate, and every method here reads the progress bar and account views
     * through it, so none of them may run before that assignment.
     */
    lateinit var binding: ProfileBinding // Keep lateinit for binding

    /**
     * Registered in onCreate. requestSignIn launches it for a new sign-in and RestoreErrorHandler
     * launches it for an auth recovery intent; both results are handled by
     * handleSignInLauncherResult.
     */
    private lateinit var signInLauncher: ActivityResultLauncher<Intent>

    companion object {

    }

    /**
     * Built lazily on first access, once the activity exists as a Context; signOutOfGoogle is the
     * only caller in this class. It asks for email and the drive.file scope only, while
     * requestSignIn also asks for drive.appdata.
     */
    private val googleSignInClient: GoogleSignInClient by lazy { // Use lazy delegate
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.file"))
            .build()
        GoogleSignIn.getClient(this, signInOptions)
    }

    /**
     * Replaced by each initializeDriveService call. Any method that calls driveService directly
     * needs an earlier initialization on the same path, such as loadBackupFilesAndShowDialog
     * before a delete.
     */
    private lateinit var driveService: Drive
    /**
     * Compared only in onActivityResult; sign-ins started through signInLauncher never reach that
     * check.
     */
    private val requestSignInCode = 100


    /**
     * The task result is never inspected, so the stored account values are cleared and the account
     * rows hidden whether the sign-out succeeded or failed.
     */
    private fun onSignOutComplete(task: Task<Void>) {
        // Clear the account info from AppUtils
        AppUtils.setLoginEmail("")
        AppUtils.setLoginDisplayName("")
        AppUtils.setLoginUserImage("")

        //Update UI
        hideUserInfo()
    }
    /**
     * The delete runs in the background, and both the confirmation and the backup list close at
     * once, before Drive answers. The outcome shows only through the DeleteSuccess or
     * DeleteFailure toast, and the list must be reopened to show the change.
     */
    private fun onDeleteBackupConfirmed(
        backupFile: BackupFile,
        dialog: Dialog,
        backupDialog: Dialog,
        it: View
    ) {

        // Proceed with deletion
        deleteDriveBackupFile(backupFile)

        dialog.dismiss()
        backupDialog.dismiss()
    }
    /**
     * The message shows the backup name and its creation time passed through formatDate. If that
     * time cannot be parsed, the raw string is shown instead. Only the confirm button leads to
     * onRestoreConfirmed; cancel just closes the dialog.
     */
    private fun confirmAndRestore(backupFile: BackupFile) {
        val dialog = Dialog(this@EventGoogleDriveActivity,StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.restoreConfirmDialog)
        dialog.findViewById<TextView>(ResourceIds.dialogMessage).text =
            getString(StringIds2.restoreConfirmMessage,
                backupFile.name,
                formatDate(backupFile.createdTime)
            )
        dialog.findViewById<TextView>(ResourceIds.cancelButton).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener {
            onRestoreConfirmed(dialog, backupFile, it)
        }
        dialog.show()
    }
    private suspend fun createOrGetNotesFolderId(): String = withContext(Dispatchers.IO) {
        try {
            // Check if folder already exists
            if (!::driveService.isInitialized) {
                val account = GoogleSignIn.getLastSignedInAccount(this@EventGoogleDriveActivity)
                    ?: throw IllegalStateException("Not signed in")
                initializeDriveService(account)
            }

            val result = driveService.files().list()
                .setQ("name = 'Events' and mimeType = 'application/vnd.google-apps.folder' and trashed = false and 'root' in parents")
                .setSpaces("drive")
                .setFields("files(id, name)")
                .execute()

            val existingFolderId = result.files.firstOrNull()?.id
            if (existingFolderId != null) {
                return@withContext existingFolderId
            }

            // Create new folder if doesn't exist
            val fileMetadata = File().apply {
                name = "Events"
                mimeType = "application/vnd.google-apps.folder"
                parents = listOf("root")
            }

            val folder = driveService.files().create(fileMetadata)
                .setFields("id")
                .execute()

            return@withContext folder.id
        } catch (e: Exception) {
            throw RuntimeException("Failed to create Notes folder: ${e.message}")
        }
    }
    /**
     * Needs driveService to be initialized already. The only route here is the backup list, whose
     * loader initializes it first. A Drive API files().delete removes the file permanently rather
     * than moving it to the trash, and both outcome objects hide the progress bar.
     */
    private fun deleteDriveBackupFile(f: BackupFile) {
        binding.progressBar.visibility = View.VISIBLE
        binding.phoneText.text = getString(StringIds2.deletingBackup)

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                driveService.files().delete(f.id).execute()

                withContext(Dispatchers.Main) {
                    DeleteSuccess.run(this@EventGoogleDriveActivity)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {

                    DeleteFailure.run(this@EventGoogleDriveActivity, e)
                }
            }
        }
    }
    /**
     * The input must match the pattern exactly, with three fractional digits and a literal Z, and
     * it is read as UTC. The output is in the device time zone, on a 12-hour clock with AM/PM and
     * the full weekday name. Any other input shape, including the "Date not available" text from
     * FindLatestBackup, lands in the catch and gives "Invalid Date".
     */
    private fun formatCreationDate(dateStr: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val outputFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a EEEE", Locale.getDefault()).apply {
            timeZone = TimeZone.getDefault()
        }

        return try {
            val date = inputFormat.parse(dateStr)
            Log.d("FormattedDate", "formatCreationDate: $date")
            outputFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            "Invalid Date"
        }
    }
    /**
     * Parses the same UTC format as formatCreationDate. The output has no time zone set, so it
     * uses the device default. On a parse failure or a null parse it returns the input unchanged,
     * so the dialog still shows something readable.
     */
    private fun formatDate(isoDate: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")

        return try {
            val date = inputFormat.parse(isoDate) ?: return isoDate
            val outputFormat = SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault())
            outputFormat.format(date)
        } catch (e: Exception) {
            isoDate
        }
    }
    /**
     * The thread does nothing but launch a coroutine, so it ends almost at once; the Drive lookup
     * itself runs on the IO dispatcher.
     */
    private fun getFileCreationDate() {
        // Execute the function on a background thread
        Thread {
            loadFileCreationDateInBackground()
        }.start()
    }
    /**
     * The catch only covers starting the coroutine. Errors inside the lookup are caught and shown
     * by FindLatestBackup itself.
     */
    private fun loadFileCreationDateInBackground() {
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                FindLatestBackup.run(this@EventGoogleDriveActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Reached only from onActivityResult for requestSignInCode. The string templates turn a null
     * email, name or photo URL into the text null before it is stored. An ApiException means
     * sign-in failed and resets the screen to the signed-out layout.
     */
    private fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)
            if (account != null) {
                AppUtils.setLoginEmail("${account.email}")

                // Save the display name
                AppUtils.setLoginDisplayName("${account.displayName}")

                // Save the photo URL
                AppUtils.setLoginUserImage("${account.photoUrl}")
                Log.d("jjjj", "handleSignInResult: "+account.email+" "+account.displayName+" "+account.photoUrl)

                updateUI(account)
                Log.d("jjjj", "account: " + account)
            }
        } catch (e: ApiException) {
            hideUserInfo()
        }
    }
    /**
     * Used for a missing account at start, a failed legacy sign-in and a completed sign-out. The
     * action row stays visible so the backup or sign-in button is still reachable.
     */
    private fun hideUserInfo() {
        binding.menuLayout.visibility = View.GONE
        binding.statsRow.visibility = View.GONE
        binding.actionRow.visibility = View.VISIBLE
        binding.likesText.text = "Never"
    }
    /**
     * Uploads the live database file named events.db from the app's database path. No copy is made
     * first.
     */
    private fun backupDatabase(account: GoogleSignInAccount) {
        val dbFile = getDatabasePath("events.db")
        val dbPath = dbFile.absolutePath

        // Generate timestamped backup file name
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // The name is built from a local-time stamp with second resolution. It always contains
        // events_backup_ and .db, which are the substrings that listBackupFiles and
        // FindLatestBackup filter on.
        val backupFileName = "events_backup_$timestamp.db"

        // Show progress indicator
        binding.progressBar.visibility = View.VISIBLE
        binding.phoneText.text = resources.getString(StringIds2.backingUp)

        // Steps run in order: build the client, resolve the Events folder id, then upload into it.
        // The finally block runs after BackupSuccess or BackupFailure, so the progress bar is
        // hidden on both paths.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                initializeDriveService(account)
                val notesFolderId = createOrGetEventsFolderId()
                uploadFileToDrive(dbPath, backupFileName, notesFolderId)

                withContext(Dispatchers.Main) {
                    BackupSuccess.run(this@EventGoogleDriveActivity)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    BackupFailure.run(this@EventGoogleDriveActivity, e)
                }
            } finally {
                withContext(Dispatchers.Main) {
                    BackupHideProgress.run(this@EventGoogleDriveActivity)
                }
            }
        }
    }
    /**
     * Builds a fresh credential and Drive client for the account on each call and replaces the
     * previous client. Nothing is requested over the network here; the OAuth token is fetched when
     * a request is executed. The root URL comes from the notes.drive.url system property, with the
     * built-in default used when that property is unset.
     */
    private fun initializeDriveService(account: GoogleSignInAccount) {
        val credential = GoogleAccountCredential.usingOAuth2(
            this, setOf("https://www.googleapis.com/auth/drive.file")
        )
        credential.selectedAccount = account.account
        driveService = Drive.Builder(
            NetHttpTransport(), GsonFactory(),
            credential
        ).setRootUrl(System.getProperty("notes.drive.url", "http://127.0.0.1:8089/"))
            .setApplicationName(getString(StringIds2.appName)).build()

    }
    /**
     * The confirmation closes before the restore starts, so the progress bar and status text
     * become the only feedback while it runs.
     */
    private fun onRestoreConfirmed(dialog: Dialog, backupFile: BackupFile, it: View) {
        dialog.dismiss()
        performRestore(backupFile)
    }
    /**
     * Backups, the list and the screen's start all look the folder up here, one at a time, so they
     * resolve to the same root "Events" folder that backups are uploaded into.
     */
    private suspend fun createOrGetEventsFolderId(): String = withContext(Dispatchers.IO) { synchronized(this@EventGoogleDriveActivity) {
        try {
            // Check if folder already exists
            if (!::driveService.isInitialized) {
                // Falls back to the last signed-in account when no client exists yet. With no
                // account, the IllegalStateException is caught below and rethrown wrapped.
                val account = GoogleSignIn.getLastSignedInAccount(this@EventGoogleDriveActivity)
                    ?: throw IllegalStateException("Not signed in")
                initializeDriveService(account)
            }

            // Matches only non-trashed folders named Events that sit directly in My Drive's root.
            // If several match, the first one returned is used.
            val result = driveService.files().list()
                .setQ("name = 'Events' and mimeType = 'application/vnd.google-apps.folder' and trashed = false and 'root' in parents")
                .setSpaces("drive")
                .setFields("files(id, name)")
                .execute()

            val existingFolderId = result.files.firstOrNull()?.id
            if (existingFolderId != null) {
                return@withContext existingFolderId
            }

            // Create new folder if doesn't exist
            val fileMetadata = File().apply {
                name = "Events"
                mimeType = "application/vnd.google-apps.folder"
                parents = listOf("root")
            }

            // Only the id is requested back, since that is all the callers use as the parent for
            // uploads and queries.
            val folder = driveService.files().create(fileMetadata)
                .setFields("id")
                .execute()

            return@withContext folder.id
        } catch (e: Exception) {
            // Callers receive a RuntimeException that carries only the original message, not the
            // original exception type or cause.
            throw RuntimeException("Failed to create Events folder: ${e.message}")
        } }
    }
    /**
     * Column names must match the deleted_events table in the backup. getColumnIndex returns -1
     * for a missing column, and the Range annotation silences the lint warning about that. Flag
     * columns become true only for the stored value 1; 0, or any other number such as 2, gives
     * false.
     */
    @SuppressLint("Range")
    private fun readDeletedEventRecord(cursor: Cursor): DeletedEvent {
        return DeletedEvent(
            id = cursor.getLong(cursor.getColumnIndex("id")),
            name = cursor.getString(cursor.getColumnIndex("name")),
            noteCount = cursor.getInt(cursor.getColumnIndex("noteCount")),
            categoryId = cursor.getLong(cursor.getColumnIndex("categoryId")),
            email = cursor.getString(cursor.getColumnIndex("email")),
            phone = cursor.getString(cursor.getColumnIndex("phone")),
            type = cursor.getString(cursor.getColumnIndex("type")),
            dateOfBirth = cursor.getString(cursor.getColumnIndex("date_of_birth")),
            reminderEnabled = cursor.getInt(cursor.getColumnIndex("reminderEnabled")) == 1,
            date = cursor.getString(cursor.getColumnIndex("date")),
            isArchived = cursor.getInt(cursor.getColumnIndex("isArchived")) == 1,
            time = cursor.getString(cursor.getColumnIndex("time"))
        )
    }

    // Function to check for and list backup files
    private suspend fun listBackupFiles(): List<BackupFile> {
        return try {
            // The folder lookup switches to the IO dispatcher itself. The list call below runs on
            // whatever thread called this method, which is IO in loadBackupFilesAndShowDialog.
            val eventsFolderId = createOrGetEventsFolderId()
            // The filter checks the folder plus two name substrings, so a file named
            // events_backup_x.db.old would also match because it contains both.
            val query = "('${eventsFolderId}' in parents) and (name contains 'events_backup_') and (name contains '.db') and (trashed = false)"
            // No page token is followed, so only the first page of results the API returns is
            // read.
            val result = driveService.files().list()
                .setQ(query)
                .setSpaces("drive")
                .setFields("files(id, name, createdTime, size)")
                .execute()

            // createdTime is kept as the DateTime's string form, which both formatDate and the
            // comparator work on. The Long size is cut to Int with toInt, so sizes above
            // Int.MAX_VALUE would wrap.
            result.files.map { file ->
                BackupFile(
                    id = file.id,
                    name = file.name,
                    createdTime = file.createdTime.toString(),
                    size = file.getSize().toInt()
                )
            }.sortedWith(FileNameComparator())
        } catch (e: Exception) {
            // Any failure here, including a missing sign-in, is passed on to the caller, so
            // callers can tell "no backups" from "lookup failed".
            throw e
        }
    }
    /**
     * Reads the same columns as readDeletedEventRecord, but from the events table. Both column
     * lists must change together with the backup schema, and 1 is the only value read as true.
     */
    @SuppressLint("Range")
    private fun readEventRecord(cursor: Cursor): EventModel {
        return EventModel(
            id = cursor.getLong(cursor.getColumnIndex("id")),
            name = cursor.getString(cursor.getColumnIndex("name")),
            noteCount = cursor.getInt(cursor.getColumnIndex("noteCount")),
            categoryId = cursor.getLong(cursor.getColumnIndex("categoryId")),
            email = cursor.getString(cursor.getColumnIndex("email")),
            phone = cursor.getString(cursor.getColumnIndex("phone")),
            type = cursor.getString(cursor.getColumnIndex("type")),
            dateOfBirth = cursor.getString(cursor.getColumnIndex("date_of_birth")),
            reminderEnabled = cursor.getInt(cursor.getColumnIndex("reminderEnabled")) == 1,
            date = cursor.getString(cursor.getColumnIndex("date")),
            isArchived = cursor.getInt(cursor.getColumnIndex("isArchived")) == 1,
            time = cursor.getString(cursor.getColumnIndex("time"))
        )
    }
    /**
     * The download goes into a temp file in the backup folder under filesDir. The earlier
     * events.db copy there is only deleted once the new file is known to exist and is non-empty,
     * so a failed or empty download leaves that copy in place. The returned path is not used by
     * performRestore; readDownloadedDatabase rebuilds the same path from the same folder name plus
     * events.db.
     */
    private suspend fun downloadDatabaseFile(fileId: String, fileName: String): String = withContext(Dispatchers.IO) {
        try {
            val directory = java.io.File(filesDir, resources.getString(StringIds2.backupFolderName))
            if (!directory.exists()) {
                directory.mkdirs()
            }

            val tempFile = java.io.File.createTempFile("temp_", ".db", directory)
            FileOutputStream(tempFile).use { outputStream ->
                driveService.files().get(fileId).executeMediaAndDownloadTo(outputStream)
            }

            if (!tempFile.exists() || tempFile.length() == 0L) {
                throw IOException("Downloaded file is empty or doesn't exist")
            }

            val finalFile = java.io.File(directory, "events.db")
            if (finalFile.exists()) {
                finalFile.delete()
            }
            tempFile.renameTo(finalFile)

            return@withContext finalFile.absolutePath
        } catch (e: Exception) {
            Log.e("GoogleDrive", "File download failed", e)
            throw e
        }
    }
    /**
     * The Drive client must already be initialized, which the backup list does before a file can
     * be picked. Rows are added through categoryDao; nothing on this path clears the local tables
     * first.
     */
    private fun performRestore(f: BackupFile) {
        // Show progress indicator
        binding.progressBar.visibility = View.VISIBLE
        binding.phoneText.text = getString(StringIds2.restoringBackup)

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                downloadDatabaseFile(f.id, f.name)
                readDownloadedDatabase()

                withContext(Dispatchers.Main) {
                    RestoreComplete.run(this@EventGoogleDriveActivity)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    RestoreErrorHandler.run(this@EventGoogleDriveActivity, e)
                }
            }
        }
    }
    /**
     * Shows an interstitial ad, and ExitCallback then finishes the activity once the ad flow
     * reports back.
     */
    private fun onAdsGateClicked(it: View) {
        AdsManager.instance.showInterstitialAllWithCallback(
            this@EventGoogleDriveActivity, true,
            ExitCallback(this@EventGoogleDriveActivity)
        )
    }
    /**
     * Runs for both a fresh sign-in and an auth recovery intent. It only refreshes the account
     * views: unlike handleSignInResult, it stores nothing in AppUtils and starts no Drive work. A
     * cancel or failure is only logged.
     */
    private fun handleSignInLauncherResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                account?.let {
                    val credential = GoogleAccountCredential.usingOAuth2(
                        this, setOf("https://www.googleapis.com/auth/drive.file")
                    )
                    credential.selectedAccount = it.account
                    updateUI(it)
                }
            } catch (e: ApiException) {
                Log.e("SignIn", "Sign-in failed", e)
            }
        } else {
            Log.e("SignIn", "Sign-in canceled or failed")
        }
    }
    /**
     * The path must match the one downloadDatabaseFile writes. If the file is missing, a toast is
     * shown and the method returns without throwing, so performRestore still goes on to
     * RestoreComplete.
     */
    private suspend fun readDownloadedDatabase() {
        val dbPath = java.io.File(filesDir, resources.getString(StringIds2.backupFolderName) + "/events.db").absolutePath
        if (!java.io.File(dbPath).exists()) {
            Toast.makeText(this, "Downloaded database file does not exist.", Toast.LENGTH_SHORT).show()
            return
        }

        val deletedEventsList = mutableListOf<DeletedEvent>()

        // The backup is opened read-only and closed by use. A missing deleted_events or events
        // table makes query throw, and that exception ends in RestoreErrorHandler.
        SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.query("deleted_events", null, null, null, null, null, null).use { deletedCursor ->
                if (deletedCursor.moveToFirst()) {
                    do {
                        // Every deleted record is both saved into the local database and
                        // remembered, so the events pass below can skip the same ids.
                        val deletedEvent = readDeletedEventRecord(deletedCursor)
                        deletedEventsList.add(deletedEvent)

                        database.categoryDao.save(deletedEvent)

                        Log.d("jjjj", "deletedEvent: $deletedEvent")
                    } while (deletedCursor.moveToNext())
                } else {
                    Log.e(GoogleDriveActivity::class.simpleName, "No deleted notes found.")
                }
            }

            db.query("events", null, null, null, null, null, null).use { eventCursor ->
                if (eventCursor.moveToFirst()) {
                    do {
                        val event = readEventRecord(eventCursor)

                        // This is a linear scan of the deleted list for each event. For example,
                        // with deleted ids 3 and 7 and events 1 to 8, events 3 and 7 are skipped
                        // and the other six are inserted.
                        val isDeleted = deletedEventsList.any { deleted ->
                            deleted.id == event.id }

                        if (isDeleted) {
                            Log.d("jjjj", "Event ${event.id} is deleted and will not be restored")
                            // In a Kotlin do-while, continue jumps to the moveToNext condition, so
                            // the cursor still moves on and no row is handled twice.
                            continue
                        }

                        database.categoryDao.insertAll(event)

                        Log.d("jjjj", "Restored event: $event")
                    } while (eventCursor.moveToNext())
                } else {
                    Log.e(GoogleDriveActivity::class.simpleName, "No notes found.")
                }
            }
        }
    }
    /**
     * Asks for drive.file and drive.appdata. If a cached account already exists, the account views
     * are filled and no sign-in screen opens; otherwise the sign-in screen is launched through
     * signInLauncher.
     */
    private fun requestSignIn() {
        val REQUIRED_SCOPES = listOf(
            "https://www.googleapis.com/auth/drive.file",
            "https://www.googleapis.com/auth/drive.appdata"
        )

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope(REQUIRED_SCOPES[0]), Scope(REQUIRED_SCOPES[1]))
            .requestEmail()
            .build()
        val client = GoogleSignIn.getClient(this, gso)
        val account = GoogleSignIn.getLastSignedInAccount(this)

        if (account != null) {
            val credential = GoogleAccountCredential.usingOAuth2(
                this, setOf("https://www.googleapis.com/auth/drive.file")
            )
            credential.selectedAccount = account.account
            updateUI(account)

        } else {
            val signInIntent = client.signInIntent
            signInLauncher.launch(signInIntent)

        }
    }

    private fun onLoadBackupFilesClicked(it: View) {
        loadBackupFilesAndShowDialog()
    }
    /**
     * On API 30 and above, the mask limits the change to the light-status-bar flag: dark mode
     * clears it to give light icons, and light mode sets it to give dark icons. Older versions
     * replace the whole systemUiVisibility value with either 0 or that flag.
     */
    private fun setStatusBarTextColor(isDark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (API 30) and above
            window.insetsController?.setSystemBarsAppearance(
                if (isDark) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Pre-Android 11
            if (isDark) {
                window.decorView.systemUiVisibility = 0
            } else {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
    /**
     * The logout item is the only entry wired here; it closes the popup and asks for confirmation.
     */
    private fun setupPopupMenuListeners(popupView: View, popupWindow: PopupWindow) {
        val logoutButton: LinearLayout = popupView.findViewById(ResourceIds.logoutItem)

        logoutButton.setOnClickListener { showSignOutConfirmation(popupWindow, it) }
    }
    /**
     * Tablets get a dialog sized to its content, while phones get the full screen width. The list
     * dialog is handed to both callbacks so that picking a file or confirming a delete can close
     * it.
     */
    private fun showBackupFilesDialog(backupFiles: List<BackupFile>){
        val dialog = Dialog(this@EventGoogleDriveActivity,StyleIds2.dialogTheme)

        dialog.setContentView(XmlIds.backupFilesDialog)

        val isTablet = dialog.context.resources.getBoolean(DimenIds.isTablet)

        if (isTablet) {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val recycler: RecyclerView = dialog.findViewById(ResourceIds.backupRecyclerView)
        recycler.layoutManager = LinearLayoutManager(this)

        val adapter = BackupAdapter(
            backupFiles,
            FilePickedHandler(dialog, this),
            onDeleteClick = { f -> showDeleteConfirmationDialog(f, dialog) }
        )

        recycler.adapter = adapter

        dialog.findViewById<TextView>(ResourceIds.closeButton).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    @SuppressLint("SetTextI18n")
    private fun showDeleteConfirmationDialog(backupFile: BackupFile, backupDialog: Dialog) {
        val dialog = Dialog(this@EventGoogleDriveActivity,StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.deleteConfirmDialog)

        val isTablet = dialog.context.resources.getBoolean(DimenIds.isTablet)

        if (isTablet) {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        dialog.findViewById<TextView>(ResourceIds.dialogMessage).text =
            getString(StringIds2.deleteConfirmMessage, backupFile.name)
        dialog.findViewById<TextView>(ResourceIds.cancelButton).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener {
            onDeleteBackupConfirmed(backupFile, dialog, backupDialog, it)
        }
        dialog.show()
    }
    /**
     * Rebuilds the Drive client on the calling thread and then starts the background lookup. With
     * no signed-in account, nothing runs and the label keeps its current text.
     */
    private fun showLastBackupTime() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        account?.let {
            initializeDriveService(it)
            getFileCreationDate()
        }
    }
    /**
     * Being focusable and touchable outside lets a tap anywhere else close the popup.
     */
    private fun showPopupMenu(view: View) {
        // Inflate the custom layout
        val popupView = layoutInflater.inflate(XmlIds.popupMenu, null)

        // Create the PopupWindow
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Set elevation and touch behaviour
        popupWindow.elevation = 7f
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // Show the PopupWindow below the menu button
        popupWindow.showAsDropDown(view, -10, 0)

        // Setup click listeners for menu items
        setupPopupMenuListeners(popupView, popupWindow)
    }

    /**
     * A cached account goes straight to a backup; otherwise the tap only starts sign-in, and the
     * user must tap again afterwards to back up.
     */
    private fun onBackupOrSignInClicked(it: View) {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            backupDatabase(account)
        } else {
            requestSignIn()
        }
    }
    private fun onMenuClicked(it: View) {
        showPopupMenu(it)
    }

    /**
     * Reveals the account rows and fills them from the account. With no photo URL, a bundled
     * default image is shown instead of loading through Glide.
     */
    private fun updateUI(account: GoogleSignInAccount) {
        // Show the UI elements
        binding.menuLayout.visibility = View.VISIBLE
        binding.statsRow.visibility = View.VISIBLE
        binding.actionRow.visibility = View.VISIBLE
        binding.subtitleText.visibility = View.VISIBLE

        binding.webText.text = account.displayName
        binding.addressText.text = account.email

        // Load profile image using Glide
        val photoUrl = account.photoUrl
        if (photoUrl != null) {
            Glide.with(this)
                .load(photoUrl)
                .into(binding.shareButton)
        } else {
            binding.shareButton.setImageResource(RawIds.defaultProfileImage)
        }
    }
    /**
     * Runs on the caller's dispatcher, which is IO from backupDatabase. A missing source file
     * throws IOException before any request is made. The content is sent as
     * application/octet-stream under the given parent folder, and webViewLink is requested only so
     * it can be logged.
     */
    private suspend fun uploadFileToDrive(filePath: String, fileName: String, folderId: String) {
        val file = java.io.File(filePath)
        if (!file.exists()) {
            throw IOException("File not found: $filePath")
        }

        try {
            Log.d("GoogleDrive", "Starting upload of $fileName to folder $folderId")

            val mediaContent = FileContent("application/octet-stream", file)
            val fileMetadata = File().apply {
                name = fileName
                parents = listOf(folderId)
            }

            val uploadedFile = driveService.files().create(fileMetadata, mediaContent)
                .setFields("id, name, parents, webViewLink")
                .execute()

            Log.d("GoogleDrive", "Upload successful! File ID: ${uploadedFile.id}")
            Log.d("GoogleDrive", "File link: ${uploadedFile.webViewLink ?: "N/A"}")
        } catch (e: Exception) {
            Log.e("GoogleDrive", "Upload failed", e)
            throw e
        }
    }
    /**
     * When no account is signed in, this does nothing and shows no message.
     */
    private fun loadBackupFilesAndShowDialog() {
        val account = GoogleSignIn.getLastSignedInAccount(this)

        account?.let { signedInAccount ->
            // Show progress indicator
            binding.progressBar.visibility = View.VISIBLE
            binding.phoneText.text = getString(StringIds2.loadingBackups)

            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    initializeDriveService(signedInAccount)
                    // Failures from initializeDriveService, listBackupFiles or showing the list
                    // reach this catch.
                    val backupFiles = listBackupFiles()

                    withContext(Dispatchers.Main) {
                        ShowBackupFiles.run(this@EventGoogleDriveActivity, backupFiles)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        binding.progressBar.visibility = View.GONE
                        Toast.makeText(this@EventGoogleDriveActivity, "Loading backups failed: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                    }
                }
            }

        }
    }
    /**
     * The popup is dismissed first so it does not stay above the dialog.
     */
    private fun showSignOutConfirmation(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss() // Close the popup menu

        // Create and show the custom dialog for logout confirmation
        val dialog = Dialog(this@EventGoogleDriveActivity,StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.logoutDialog)

        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val cancelButton: TextView = dialog.findViewById(ResourceIds.logoutCancelButton)
        val logoutButton: TextView = dialog.findViewById(ResourceIds.logoutConfirmButton)

        cancelButton.setOnClickListener { dialog.dismiss() }
        logoutButton.setOnClickListener { signOutOfGoogle(dialog, it) }

        dialog.show()
    }
    /**
     * signOut completes asynchronously. The dialog is closed and the PIN flag turned on straight
     * away, while the stored account values are cleared later in onSignOutComplete.
     */
    private fun signOutOfGoogle(dialog: Dialog, view: View) {
        googleSignInClient.signOut().addOnCompleteListener { task -> // Use the lazy client
            onSignOutComplete(task)
        }

        dialog.dismiss()
        AppUtils.setPinEnabled(true)
    }

    /**
     * Joins manufacturer and model with a single space without changing either, so a model string
     * that already begins with the manufacturer shows it twice.
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return "$manufacturer $model"
    }

    /**
     * Handles only results for requestSignInCode and passes them to handleSignInResult; every
     * other request code goes only to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == requestSignInCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    @SuppressLint("InflateParams", "Recycle", "UseCompatLoadingForColorStateLists",
        "RestrictedApi"
    )
    /**
     * The binding is set first because every later step reads it. signInLauncher is registered
     * here, during creation, because registerForActivityResult must be called before the activity
     * is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout using binding
        binding = DataBindingUtil.setContentView(this, XmlIds.activityEventGoogleDrive)

        // Only an explicit MODE_NIGHT_YES counts as dark, so follow-system night mode is treated
        // as light here.
        val isDarkModeDeadVersion =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDarkModeDeadVersion)

        database = EventDatabase.getDatabase(this)
        val eventDao = database.categoryDao


        val repository = DatabaseRepository(eventDao)
        val eventRepo = EventRepository(repository)

        viewModel =
            ViewModelProvider(this, eventRepo)[EventViewModel::class.java]

        this.eventDao = database.categoryDao

        (onBackPressedDispatcher).addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                AdsManager.instance.showInterstitialAllWithCallback(
                    this@EventGoogleDriveActivity,
                    true,
                    DialogExitCallback(this@EventGoogleDriveActivity)
                )
            }
        })

        binding.moreButton.setOnClickListener { onAdsGateClicked(it) }

        // Initialize the ActivityResultLauncher for sign-in
        signInLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            handleSignInLauncherResult(result)
        }

        // The account views are set from the cached account before the last-backup lookup starts,
        // and that lookup runs only when an account exists.
        checkSignInStatus()
        showLastBackupTime()

        val deviceName = getDeviceName()
        binding.emailText.text = deviceName

        binding.subtitleText.setOnClickListener { onLoadBackupFilesClicked(it) }
        binding.titleText.setOnClickListener { onBackupOrSignInClicked(it) }
        binding.editButton.setOnClickListener { onMenuClicked(it) }
    }

    /**
     * A cached account fills the account views; with none, the signed-out layout is shown.
     */
    private fun checkSignInStatus() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        account?.let { updateUI(it) } ?: hideUserInfo()
    }

    private object BackupSuccess {
        /**
         * The saved timestamp is in epoch milliseconds. The label is then refreshed by querying
         * Drive again, not from this saved value.
         */
        suspend fun run(activity: EventGoogleDriveActivity) {
            AppUtils.saveLastBackupTime(System.currentTimeMillis())
            activity.showLastBackupTime()
            Toast.makeText(activity, activity.getString(StringIds2.app_name), Toast.LENGTH_SHORT).show()
        }
    }

    private object BackupFailure {
        /**
         * Uses the exception's localized message, so the toast may read "Backup failed: null" when
         * the exception has none.
         */
        suspend fun run(activity: EventGoogleDriveActivity, e: Exception) {
            Toast.makeText(activity, "Backup failed: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }

    private object BackupHideProgress {
        suspend fun run(activity: EventGoogleDriveActivity) {
            activity.binding.progressBar.visibility = View.GONE
        }
    }

    // Orders backup files newest first.
    class FileNameComparator : Comparator<BackupFile> {
        override fun compare(a: BackupFile, b: BackupFile): Int {
            // Compares the createdTime strings in reverse order. This matches chronological order
            // only while both strings use the same format and the same offset.
            return compareValues(b.createdTime, a.createdTime)
        }
    }

    class DialogExitCallback(private val activity: EventGoogleDriveActivity) : AdManager.OnAdActionListener {
        /**
         * Finishes the activity and plays the enter and exit animations once the ad flow calls
         * back; ExitCallback behaves the same way.
         */
        override fun onCallBack() {
            activity.finish()
            activity.overridePendingTransition(AnimIds.anim_enter_anim, AnimIds.anim_exit_anim)
        }
    }

    class ExitCallback(private val activity: EventGoogleDriveActivity) : AdManager.OnAdActionListener {
        override fun onCallBack() {
            activity.finish()
            activity.overridePendingTransition(AnimIds.anim_enter_anim, AnimIds.anim_exit_anim)
        }
    }

    private object DeleteSuccess {
        suspend fun run(activity: EventGoogleDriveActivity) {
            activity.binding.progressBar.visibility = View.GONE
            Toast.makeText(activity, activity.getString(StringIds2.deleteSuccessMessage), Toast.LENGTH_SHORT).show()
        }
    }

    private object DeleteFailure {
        /**
         * The exception is logged but not shown; the user only sees the generic failure string.
         */
        suspend fun run(activity: EventGoogleDriveActivity, e: Exception) {
            activity.binding.progressBar.visibility = View.GONE
            Toast.makeText(activity, activity.getString(StringIds2.deleteFailureMessage), Toast.LENGTH_SHORT).show()
            Log.e("GoogleDrive", "Failed to delete file", e)
        }
    }

    // Looks up the newest events backup in the Drive folder and shows when it was created.
    private object FindLatestBackup {
        /**
         * Called on the IO dispatcher. The folder lookup initializes driveService if it is
         * missing, before the property is read below.
         */
        suspend fun run(activity: EventGoogleDriveActivity) {
            try {
                val parentFolderId = activity.createOrGetEventsFolderId()
                val query = "'$parentFolderId' in parents and name contains 'events_backup_' and name contains '.db' and trashed = false"
                val driveService = activity.driveService
                // Ordering by createdTime descending with a page size of 1 returns only the newest
                // matching backup.
                val result = driveService.files()
                    .list()
                    .setQ(query)
                    .setOrderBy("createdTime desc")
                    .setFields("files(id, createdTime)")
                    .setPageSize(1)
                    .execute()

                if (result.files.isNotEmpty()) {
                    // Fetches createdTime again for that one file. A null value becomes "Date not
                    // available", which formatCreationDate turns into "Invalid Date".
                    val file = activity.driveService.files().get(result.files[0].id)
                        .setFields("createdTime")
                        .execute()
                    val createdTime = file.createdTime?.toString() ?: "Date not available"
                    val formattedTime = activity.formatCreationDate(createdTime)
                    // The label is a view, so every result is posted to the main thread.
                    activity.runOnUiThread { showLastBackup(activity, formattedTime) }
                } else {
                    activity.runOnUiThread { showNever(activity) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity.runOnUiThread { showLookupError(activity, e) }
            }
        }

        private fun showLastBackup(activity: EventGoogleDriveActivity, formattedTime: String) {
            activity.binding.likesText.setText(formattedTime)
        }

        private fun showNever(activity: EventGoogleDriveActivity) {
            activity.binding.likesText.setText("Never")
        }

        /**
         * A lookup error also shows "Never", so the label alone does not tell failure apart from
         * having no backups; the toast does.
         */
        private fun showLookupError(activity: EventGoogleDriveActivity, e: Exception) {
            activity.binding.likesText.setText("Never")
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private object RestoreComplete {
        /**
         * The progress bar is hidden on the main thread, and the same completion toast is shown
         * even when the downloaded file was missing.
         */
        suspend fun run(activity: EventGoogleDriveActivity) {
            activity.binding.progressBar.visibility = View.GONE
            Toast.makeText(activity, activity.getString(StringIds2.restoreCompleteMessage), Toast.LENGTH_SHORT).show()
        }
    }

    private object RestoreErrorHandler {
        suspend fun run(activity: EventGoogleDriveActivity, e: Exception) {
            activity.binding.progressBar.visibility = View.GONE
            // An auth recovery error opens the consent screen through signInLauncher. The restore
            // is not retried afterwards; the user has to pick the backup again.
            val message = if (e is UserRecoverableAuthIOException) {
                activity.signInLauncher.launch(e.intent)
                "Authentication required"
            } else {
                "Restore failed: ${e.localizedMessage}"
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    private object ShowBackupFiles {
        /**
         * The progress bar is hidden before the outcome is shown. An empty list shows a toast
         * instead of an empty dialog.
         */
        suspend fun run(activity: EventGoogleDriveActivity, files: List<BackupFile>) {
            activity.binding.progressBar.visibility = View.GONE
            if (files.isNotEmpty()) {
                activity.showBackupFilesDialog(files)
            } else {
                Toast.makeText(activity, activity.getString(StringIds2.noBackupFilesMessage), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private object NoBackupsFound {
        suspend fun run(activity: EventGoogleDriveActivity) {
            activity.binding.progressBar.visibility = View.GONE
            Toast.makeText(activity, activity.getString(StringIds2.noBackupsFoundMessage), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Implements the function type that BackupAdapter expects for a picked file. It closes the
     * list and then asks for restore confirmation.
     */
    private class FilePickedHandler(
        private val dialog: android.app.Dialog,
        private val activity: EventGoogleDriveActivity
    ) : (BackupFile) -> Unit {
        override fun invoke(selectedFile: BackupFile) {
            dialog.dismiss()
            activity.confirmAndRestore(selectedFile)
        }
    }
}
