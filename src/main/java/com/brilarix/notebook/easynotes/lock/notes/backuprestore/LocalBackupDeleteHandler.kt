/*
 * Maps a tapped BackupFile to the first LocalBackupFile with the same name and asks the activity
 * to confirm deleting it, passing the current dialog along.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.app.Dialog
import app.notes.BackupFile

internal class LocalBackupDeleteHandler(
    private val backupFiles: List<LocalBackupFile>,
    private val activity: BackupRestoreActivity,
    private val dialog: Dialog
) : (BackupFile) -> Unit {
    override fun invoke(backupFile: BackupFile) {
        val local = backupFiles.firstOrNull { it.name == backupFile.name }
        // If no local backup has that name, the call does nothing.
        if (local != null) {
            activity.showDeleteConfirmationDialog(local, dialog)
        }
    }
}
