/*
 * Runs the database backup if hasPermissions accepts the given array; otherwise requests it under
 * MY_PERMISSIONS_REQUEST_STORAGE and returns without backing up.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import androidx.core.app.ActivityCompat

fun BackupRestoreActivity.requestBackupWithPermissions(permissions: Array<String>) {
    if (this.hasPermissions(permissions)) {
        backupDatabase(this)
    } else {
        ActivityCompat.requestPermissions(
            this,
            permissions,
            MY_PERMISSIONS_REQUEST_STORAGE
        )
    }
}
