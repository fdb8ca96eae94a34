/*
 * Records the current time as the last backup, refreshes the displayed time, then shows a short
 * success toast.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast
import app.resources.StringIds2
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

fun GoogleDriveActivity.onBackupNotesSucceeded() {
    AppUtils.saveLastBackupTime(System.currentTimeMillis())
    showLastBackupTime()
    Toast.makeText(this, getString(StringIds2.backupSucceeded), Toast.LENGTH_SHORT).show()
}
