/*
 * Reports a backup failure in a long toast showing the exception's localized message.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast

fun GoogleDriveActivity.onBackupNotesFailed(e: Exception) {
    Toast.makeText(this, "Backup failed: ${e.localizedMessage}", Toast.LENGTH_LONG)
        .show()
}
