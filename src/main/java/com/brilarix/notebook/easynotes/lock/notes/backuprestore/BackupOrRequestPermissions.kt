/*
 * Starts a database backup, asking for the legacy storage read and write permissions first, but
 * only on releases older than Android 11.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat

fun BackupRestoreActivity.backupOrRequestPermissions() {
    val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    // On Android 11 (API R) and later the backup runs at once, with no permission check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        backupDatabase(this)
    } else {
        Log.e("axx", "onCreate: ${hasPermissions(permissions)}")
        if (hasPermissions(permissions)) {
            backupDatabase(this)
        } else {
            // The backup does not run here; the request's answer comes back under
            // MY_PERMISSIONS_REQUEST_STORAGE.
            ActivityCompat.requestPermissions(
                this,
                permissions,
                MY_PERMISSIONS_REQUEST_STORAGE
            )
        }
    }
}
