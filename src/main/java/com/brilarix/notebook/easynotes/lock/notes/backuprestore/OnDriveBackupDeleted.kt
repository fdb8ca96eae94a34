/*
 * Hides sectionFour and shows a short deletion toast, the same hiding step as the delete-failure
 * handler.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.view.View
import android.widget.Toast
import app.resources.StringIds2

fun GoogleDriveActivity.onDriveBackupDeleted() {
    binding.sectionFour.visibility = View.GONE

    Toast.makeText(this, getString(StringIds2.backupDeleted), Toast.LENGTH_SHORT).show()
}
