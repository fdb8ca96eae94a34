/*
 * Checks for notes first; with none it shows a toast, otherwise it starts the permission-checked
 * backup on the main thread.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BackupRestoreActivity.startBackupFlow() {
    val hasNotes = checkNotesBeforeBackup()

    if (!hasNotes) {
        withContext(Dispatchers.Main) {
            showNotesNotFoundToast()
        }
        return
    }

    // Unlike startBackupFlowApi, this path checks permissions on every Android version.
    val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    withContext(Dispatchers.Main) {
        requestBackupWithPermissions(permissions)
    }
}
