/*
 * Handles a failed local restore: it hides the progress bar and shows a long toast with the
 * exception's localized message.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.util.Log
import android.view.View
import android.widget.Toast

internal suspend fun BackupRestoreActivity.showLocalRestoreError(
    e: Exception
): Int {
    activityBackupRestoreBinding.progressBar.visibility = View.GONE
    Toast.makeText(this@showLocalRestoreError, "Restore failed: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
    // Logs the full stack trace under the "RestoreError" tag and returns the Int that Log.e gives
    // back.
    return Log.e("RestoreError", "Restore failed", e)
}
