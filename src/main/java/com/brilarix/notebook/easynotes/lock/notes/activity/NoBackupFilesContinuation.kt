/*
 * Handles a backup search that found nothing: it hides progress, shows a short notice and opens
 * the file picker instead.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import android.widget.Toast
import app.resources.StringIds2

internal fun EventBackupRestoreActivity.handleNoBackupFiles() {
    binding.progressBar.visibility = View.GONE
    Toast.makeText(this, getString(StringIds2.noBackupFiles), Toast.LENGTH_SHORT).show()
    openBackupFilePickerStatic()
}
