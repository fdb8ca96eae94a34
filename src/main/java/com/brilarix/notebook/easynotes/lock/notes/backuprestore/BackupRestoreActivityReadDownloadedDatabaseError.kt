/*
 * Shows a long toast with the exception's localized message after reading a downloaded database
 * file fails; the progress bar is left unchanged.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast

internal suspend fun BackupRestoreActivity.showDownloadedDatabaseError(
    e: Exception
) {
    Toast.makeText(this@showDownloadedDatabaseError, "Error reading the database file: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
}
