/*
 * Shows a short toast with the downloaded-database notice string; it does not change the progress
 * bar or the navigation.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast
import app.resources.StringIds

internal suspend fun BackupRestoreActivity.showReadingDatabaseToast() {
    Toast.makeText(
        this@showReadingDatabaseToast, getString(StringIds.downloadedDatabaseNotice),
        Toast.LENGTH_SHORT
    ).show()
}
