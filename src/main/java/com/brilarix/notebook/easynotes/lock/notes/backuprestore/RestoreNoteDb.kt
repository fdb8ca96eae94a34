/*
 * Ends the loading state once backups are fetched. It then offers the found backups in a selection
 * dialog, or shows a no-backups toast when the list is empty.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast
import app.notes.BackupFile
import app.resources.StringIds2

private  fun GoogleDriveActivity.restoreNoteDb(backupFiles: List<BackupFile>) {
    binding.progressBar.visibility = View.GONE
    if (backupFiles.isNotEmpty()) {
        showBackupFilesDialog(backupFiles)
    } else {
        Toast.makeText(this, getString(StringIds2.no_backup_files), Toast.LENGTH_SHORT).show()
    }
}
