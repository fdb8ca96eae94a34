/*
 * Reports that no database could be extracted from a local backup: it hides the progress bar, then
 * shows a long toast.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast

internal suspend fun BackupRestoreActivity.showLocalRestoreExtractFailure() {
    activityBackupRestoreBinding.progressBar.visibility = View.GONE
    Toast.makeText(this@showLocalRestoreExtractFailure, "Failed to extract database from backup", Toast.LENGTH_LONG).show()
}
