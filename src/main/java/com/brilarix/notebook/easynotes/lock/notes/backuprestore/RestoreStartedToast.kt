/*
 * Shows a short toast with the restore message string from resources.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast
import app.resources.StringIds2

private fun GoogleDriveActivity.showRestoreStartedToast() {
    Toast.makeText(
        this,
        getString(StringIds2.restore_message),
        Toast.LENGTH_SHORT
    ).show()
}
