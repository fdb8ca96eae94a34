/*
 * Acts as the click callback for the backup list dialog. It closes the dialog, finds the
 * LocalBackupFile whose name matches the chosen BackupFile and passes it to
 * confirmAndRestoreLocal.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.app.Dialog
import app.notes.BackupFile

class LocalBackupFileSelectedHandler(
    private val dialog: Dialog,
    private val activity: BackupRestoreActivity,
    private val backupFiles: List<LocalBackupFile>
) : ((BackupFile) -> Unit) {
  override fun invoke(selectedFile: BackupFile) {
    dialog.dismiss()
    // If two files share a name, the first one is used; if none matches, !! throws
    // NullPointerException and no restore starts.
    val localBackupFile =
        backupFiles.firstOrNull { it.name == selectedFile.name }!!
    activity.confirmAndRestoreLocal(localBackupFile)
  }
}
