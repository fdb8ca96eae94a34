/*
 * Hides sectionFour, shows a short delete-failed toast and logs the exception under the
 * GoogleDrive tag.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.util.Log
import android.view.View
import android.widget.Toast
import app.resources.StringIds2

fun GoogleDriveActivity.onDriveBackupDeleteFailed(it: Exception) {
    binding.sectionFour.visibility = View.GONE

    Toast.makeText(this, getString(StringIds2.backupDeleteFailed), Toast.LENGTH_SHORT).show()
    Log.e("GoogleDrive", "Failed to delete file", it)

}
