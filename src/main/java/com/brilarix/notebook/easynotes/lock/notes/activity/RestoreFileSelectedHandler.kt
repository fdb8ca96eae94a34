/*
 * Turns a backup picked in the dialog into a restore of the matching local file.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import app.notes.BackupFile
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.LocalBackupFile

internal class RestoreFileSelectedHandler(
    private val dialog: Dialog,
    private val activity: EventBackupRestoreActivity,
    private val files: List<LocalBackupFile>
) : (BackupFile) -> Unit {
    override fun invoke(selectedFile: BackupFile) {
        // The dialog closes before the lookup, so it is gone even if no file matches.
        dialog.dismiss()
        // A file with the picked name must exist in files, or this throws NullPointerException.
        val localFile = files.find { file -> file.name == selectedFile.name }!!
        activity.restoreBackupFileStatic(localFile)
    }
}
