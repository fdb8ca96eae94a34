/*
 * Hides the buttons layout and shows a short toast saying the backup holds no valid database; call
 * on the main thread.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast

suspend fun BackupRestoreActivity.showNoValidDatabase() {
    activityBackupRestoreBinding.buttonsLayout.visibility = View.GONE
    Toast.makeText(this, "No valid database found in the backup file", Toast.LENGTH_SHORT).show()
}
