/*
 * Shows a short toast with the restore-completed string but, unlike showRestoreSucceeded, does not
 * open another screen.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast
import app.resources.StringIds

internal suspend fun BackupRestoreActivity.showDownloadedDatabaseToast() {
    Toast.makeText(
        this@showDownloadedDatabaseToast,
        getString(StringIds.restoreCompleted),
        Toast.LENGTH_SHORT
    ).show()
}
