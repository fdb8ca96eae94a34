/*
 * Reacts to a picked BackupFile by first closing the selection dialog, then passing the file to
 * the activity's confirmAndRestore.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.app.Dialog
import app.notes.BackupFile

class BackupFileSelectListener(
    private val dialog: Dialog,
    private val activity: GoogleDriveActivity
) : (BackupFile) -> Unit {
    override fun invoke(selectedFile: BackupFile) {
        dialog.dismiss()
        activity.confirmAndRestore(selectedFile)
    }
}
