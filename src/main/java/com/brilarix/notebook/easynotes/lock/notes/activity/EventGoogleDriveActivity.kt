package com.brilarix.notebook.easynotes.lock.notes.activity

import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import app.notes.BackupFile
import app.resources.AnimIds
import app.resources.StringIds2

class EventGoogleDriveActivity {
    private object BackupSuccess {
        suspend fun run(activity: EventGoogleDriveActivity) {
            // The time is stored before showLastBackupTime refreshes the label.
            AppUtils.setLastBackupTime(System.currentTimeMillis())
            activity.showLastBackupTime()
            Toast.makeText(activity, activity.getString(StringIds2.app_name), Toast.LENGTH_SHORT).show()
        }
    }

    private object BackupFailure {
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
            // The arguments are swapped so the larger createdTime sorts first.
            return compareValues(b.createdTime, a.createdTime)
        }
    }

    class DialogExitCallback(private val activity: EventGoogleDriveActivity) : AdManager.OnAdActionListener {
        override fun onCallBack() {
            // Calling overridePendingTransition right after finish sets the animation for this
            // close.
            activity.finish()
            activity.overridePendingTransition(AnimIds.anim_enter_anim, AnimIds.anim_exit_anim)
        }
    }

    class ExitCallback(private val activity: EventGoogleDriveActivity) : AdManager.OnAdActionListener {
        override fun onCallBack() {
            // Calling overridePendingTransition right after finish sets the animation for this
            // close.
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
        suspend fun run(activity: EventGoogleDriveActivity, e: Exception) {
            activity.binding.progressBar.visibility = View.GONE
            Toast.makeText(activity, activity.getString(StringIds2.deleteFailureMessage), Toast.LENGTH_SHORT).show()
            Log.e("GoogleDrive", "Failed to delete file", e)
        }
    }

    // Looks up the newest events backup in the Drive folder and shows when it was created.
    private object FindLatestBackup {
        suspend fun run(activity: EventGoogleDriveActivity) {
            try {
                // Scoping the query to this folder id keeps backups stored elsewhere in Drive out
                // of the result.
                val parentFolderId = createNotesFolderIdFor(activity)
                // Names are matched by substring, so any non-trashed file containing both
                // fragments counts, not only names that start with the prefix.
                val query = "'$parentFolderId' in parents and name contains 'events_backup_' and name contains '.db' and trashed = false"
                val driveService = activity.googleDriveService
                val result = driveService.files()
                    .list()
                    .setQ(query)
                    .setOrderBy("createdTime desc")
                    .setFields("files(id, createdTime)")
                    .setPageSize(1)
                    .execute()

                if (result.files.isNotEmpty()) {
                    // A second request fetches createdTime again for the chosen file id.
                    val file = activity.googleDriveService.files().get(result.files[0].id)
                        .setFields("createdTime")
                        .execute()
                    // A missing createdTime hands the placeholder text to the formatter instead of
                    // failing.
                    val createdTime = file.createdTime?.toString() ?: "Date not available"
                    val formattedTime = formatCreationDateFor(activity, createdTime)
                    // Label changes are posted through runOnUiThread so they run on the UI thread
                    // whichever thread performs the lookup.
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
            activity.binding.lastBackupText.setText(formattedTime)
        }

        private fun showNever(activity: EventGoogleDriveActivity) {
            activity.binding.lastBackupText.setText("Never")
        }

        private fun showLookupError(activity: EventGoogleDriveActivity, e: Exception) {
            activity.binding.lastBackupText.setText("Never")
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private object RestoreComplete {
        suspend fun run(activity: EventGoogleDriveActivity) {
            activity.binding.progressBar.visibility = View.GONE
            Toast.makeText(activity, activity.getString(StringIds2.restoreCompleteMessage), Toast.LENGTH_SHORT).show()
        }
    }

    private object RestoreErrorHandler {
        suspend fun run(activity: EventGoogleDriveActivity, e: Exception) {
            activity.binding.progressBar.visibility = View.GONE
            // A recoverable auth error passes its intent to signInLauncher so the user can grant
            // access, and the toast is still shown.
            val message = if (e is UserRecoverableAuthIOException) {
                activity.signInLauncher.a(e.intent)
                "Authentication required"
            } else {
                "Restore failed: ${e.localizedMessage}"
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    private object ShowBackupFiles {
        suspend fun run(activity: EventGoogleDriveActivity, files: List<BackupFile>) {
            activity.binding.progressBar.visibility = View.GONE
            // An empty list shows a toast instead of opening an empty picker dialog.
            if (files.isNotEmpty()) {
                showBackupFilesDialogFor(activity, files)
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

    private class FilePickedHandler(
        private val dialog: android.app.Dialog,
        private val activity: EventGoogleDriveActivity
    ) : (BackupFile) -> Unit {
        override fun invoke(selectedFile: BackupFile) {
            // The picker is dismissed before the restore confirmation opens, so the two dialogs
            // never stack.
            dialog.dismiss()
            confirmAndRestoreFor(activity, selectedFile)
        }
    }
}
