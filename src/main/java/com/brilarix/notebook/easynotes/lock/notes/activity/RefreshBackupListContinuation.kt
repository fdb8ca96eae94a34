/*
 * After listing backups, hides progress and shows them in a dialog, or opens the file picker when
 * none were found.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.LocalBackupFile

internal fun EventBackupRestoreActivity.refreshBackupList(files: List<LocalBackupFile>) {
    binding.progressBar.visibility = View.GONE
    if (files.isNotEmpty()) {
        showLocalBackupFilesDialogStatic(files)
    } else {
        openBackupFilePickerStatic()
    }
}
