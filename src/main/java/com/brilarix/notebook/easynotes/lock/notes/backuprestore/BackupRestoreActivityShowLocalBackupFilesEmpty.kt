/*
 * Handles local backups that could not be listed: it hides the progress bar, shows a short notice,
 * then opens the file picker.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast
import app.resources.StringIds

internal suspend fun BackupRestoreActivity.showLocalBackupFilesEmpty() {
    activityBackupRestoreBinding.progressBar.visibility = View.GONE
    Toast.makeText(
        this@showLocalBackupFilesEmpty,
        getString(StringIds.localBackupsNotLoaded),
        Toast.LENGTH_SHORT
    ).show()
    openBackupFilePicker()
}
