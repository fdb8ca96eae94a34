/*
 * Shows a short toast with the exception's message; if that message is null, the toast reads
 * "Restore failed: null".
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast

internal suspend fun BackupRestoreActivity.showRestoreFailure(
    e: Exception
) {
    Toast.makeText(this@showRestoreFailure, "Restore failed: ${e.message}", Toast.LENGTH_SHORT).show()
}
