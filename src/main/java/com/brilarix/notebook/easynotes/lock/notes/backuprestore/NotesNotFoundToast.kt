/*
 * Shows a short toast saying no notes were found for backup.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast

fun BackupRestoreActivity.showNotesNotFoundToast() {
    Toast.makeText(this, "Notes not found for backup", Toast.LENGTH_SHORT).show()
}
