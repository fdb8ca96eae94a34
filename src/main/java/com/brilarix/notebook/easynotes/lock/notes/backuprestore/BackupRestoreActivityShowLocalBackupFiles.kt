/*
 * Hides the progress bar once the local backup list has loaded. It lists the found files in a
 * dialog, or opens the file picker when there are none.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View

internal suspend fun BackupRestoreActivity.showLocalBackupFiles(
    backupFiles: List<LocalBackupFile>
) {
    activityBackupRestoreBinding.progressBar.visibility = View.GONE
    // An empty list goes straight to the picker, so the user can still choose a backup by hand.
    if (backupFiles.isNotEmpty()) {
        showLocalBackupFilesDialog(backupFiles)
    } else {
        openBackupFilePicker()
    }
}
