/*
 * Marks a finished restore by hiding the buttons layout and showing the local restore message as a
 * toast.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast
import app.resources.StringIds

fun BackupRestoreActivity.showRestoreDone() {
    activityBackupRestoreBinding.buttonsLayout.visibility = View.GONE
    Toast.makeText(this, this.getString(StringIds.localRestoreMessage), Toast.LENGTH_SHORT).show()
}
