/*
 * Checks for notes before a backup and shows a toast when there are none; otherwise it calls
 * backupOrRequestPermissions on the main thread, which skips the permission check on Android 11
 * and later.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BackupRestoreActivity.startBackupFlowApi() {
    val hasNotes = checkNotesBeforeBackup()

    if (!hasNotes) {
        withContext(Dispatchers.Main) {
            showNoBackupNotesToast()
        }
        return
    }

    withContext(Dispatchers.Main) {
        backupOrRequestPermissions()
    }
}
