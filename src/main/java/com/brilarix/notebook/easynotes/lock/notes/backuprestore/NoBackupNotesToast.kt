/*
 * Shows a short toast saying no notes were found to back up.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast

fun BackupRestoreActivity.showNoBackupNotesToast() {
    Toast.makeText(this, "Notes not found for backup", Toast.LENGTH_SHORT).show()
}
