/*
 * Hides the buttons layout and shows a long toast with the exception's localized message; touches
 * views, so call on the main thread.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast

suspend fun BackupRestoreActivity.showRestoreFailed(e: Exception) {
    activityBackupRestoreBinding.buttonsLayout.visibility = View.GONE
    Toast.makeText(this, "Restore failed: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
}
