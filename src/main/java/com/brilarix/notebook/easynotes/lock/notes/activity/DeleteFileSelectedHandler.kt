/*
 * Turns a backup picked in a list dialog into a delete-confirmation request on the activity.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import app.notes.BackupFile
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.LocalBackupFile

internal class DeleteFileSelectedHandler(
    private val files: List<LocalBackupFile>,
    private val activity: EventBackupRestoreActivity,
    private val dialog: Dialog
) : (BackupFile) -> Unit {
    override fun invoke(fileToDelete: BackupFile) {
        // The first local file with the same name wins. If no name matches, nothing is shown.
        files.find { file -> file.name == fileToDelete.name }?.let { localFile ->
            activity.showDeleteConfirmationDialogStatic(localFile, dialog)
        }
    }
}
