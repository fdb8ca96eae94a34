/*
 * Backs up the app's events.db database to a Downloads subfolder, and restores events from a
 * chosen local backup file. The backup writes the file directly on Android versions below Q, and
 * on Q and above it inserts a MediaStore Downloads entry and streams into it. Both tasks are
 * suspend functions. Every toast and every progress or done layout change runs inside
 * withContext(Dispatchers.Main). The two nested listener classes are interchangeable ad callbacks
 * that close the activity with the same finish animation.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import app.resources.AnimIds
import app.resources.StringIds2
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.LocalBackupFile
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventBackupRestoreActivity : BaseActivity() {

    /**
     * Ad callback that finishes the activity and then applies the finishEnter/finishExit
     * transition. AdDismissedFinisher below behaves the same.
     */
    class AdClosedFinisher(private val activity: EventBackupRestoreActivity) :
        AdManager.OnAdActionListener {
        override fun onCallBack() {
            activity.finish()
            activity.overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit)
        }
    }

    class AdDismissedFinisher(private val activity: EventBackupRestoreActivity) :
        AdManager.OnAdActionListener {
        override fun onCallBack() {
            activity.finish()
            activity.overridePendingTransition(AnimIds.finishEnter, AnimIds.finishExit)
        }
    }

    /**
     * Copies the database byte for byte. Each failure path hides the progress layout and returns
     * early, so the success UI at the end runs only after a completed copy.
     */
    private suspend fun backupDatabaseTask(context: Context) {

        val dbFile = context.getDatabasePath("events.db")

        // Below Q the backup goes through the File API into the public Downloads directory. From Q
        // on, it goes through MediaStore instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 9 or below
            try {
                val downloadsDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Notes/" + getString(StringIds2.backupFolderName)
                )
                // mkdirs creates both the Notes folder and the backup folder in one call. Its
                // boolean result is not checked, so a failure surfaces later as an IOException.
                if (!downloadsDir.exists()) downloadsDir.mkdirs()

                // The millisecond clock value in the name gives each backup a distinct file, for
                // example eventsbackup_<millis>.db.
                val backupFile = File(downloadsDir, "eventsbackup_${System.currentTimeMillis()}.db")
                dbFile.inputStream().use { input ->
                    backupFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@EventBackupRestoreActivity,
                        getString(StringIds2.backupFailed),
                        Toast.LENGTH_SHORT
                    ).show()
                    binding.progressLayout.visibility = View.GONE
                }
                return
            }
        } else {
            // RELATIVE_PATH places the entry under Download/Notes/<backupFolderName>, and
            // MediaStore creates any missing folders.
            val folderPath = Environment.DIRECTORY_DOWNLOADS + "/Notes/" + getString(StringIds2.backupFolderName)
            val contentValues = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, "eventsbackup_${System.currentTimeMillis()}.db")
                put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream")
                put(MediaStore.Downloads.RELATIVE_PATH, folderPath)
            }

            val uri =
                contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            // A null result from insert means no Downloads row was created, so there is nothing to
            // write into.
            if (uri == null) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@EventBackupRestoreActivity,
                        getString(StringIds2.backupFailed),
                        Toast.LENGTH_SHORT
                    ).show()
                    binding.progressLayout.visibility = View.GONE
                }
                return
            }
            try {
                // Copy the database file to the content resolver Uri
                contentResolver.openOutputStream(uri).use { outputStream ->
                    dbFile.inputStream().use { inputStream ->
                        inputStream.copyTo(outputStream!!)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Deletes the MediaStore entry created above, so a failed copy does not leave a
                // partial download behind.
                contentResolver.delete(uri, null, null)
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@EventBackupRestoreActivity,
                        getString(StringIds2.backupFailed),
                        Toast.LENGTH_SHORT
                    ).show()
                    binding.progressLayout.visibility = View.GONE
                }
                return
            }
        }

        // Reached from either branch only when the copy finished without an exception.
        withContext(Dispatchers.Main) {
            binding.progressLayout.visibility = View.GONE
            binding.backupDoneLayout.visibility = View.VISIBLE
            Toast.makeText(
                this@EventBackupRestoreActivity,
                getString(StringIds2.backupSaved),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * If events already exist, the local backup list is shown; otherwise the file picker opens.
     */
    private suspend fun checkStorage() {
        if (hasExistingEventsStatic())
            showLocalBackupFilesStatic()
        else openBackupFilePickerStatic()
    }

    /**
     * Opens the backup at file.path and passes the stream to the import routine. Any Exception,
     * including a missing file, hides the progress layout and shows a long toast with the
     * exception's localized message.
     */
    private suspend fun restoreDatabaseTask(file: LocalBackupFile) {
        try {
            val inputStream = FileInputStream(file.path)
            startImportFromStreamStatic(inputStream)

            withContext(Dispatchers.Main) {
                binding.progressLayout.visibility = View.GONE
                Toast.makeText(
                    this@EventBackupRestoreActivity,
                    getString(StringIds2.restoreDone),
                    Toast.LENGTH_SHORT
                ).show()
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                binding.progressLayout.visibility = View.GONE
                Toast.makeText(
                    this@EventBackupRestoreActivity,
                    "Restore failed: ${e.localizedMessage}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
