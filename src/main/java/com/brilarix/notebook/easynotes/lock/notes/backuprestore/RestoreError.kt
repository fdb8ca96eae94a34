/*
 * Turns a restore failure into a long toast. A recoverable authorization error also launches its
 * sign-in intent so the user can grant access.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

private fun GoogleDriveActivity.showRestoreError(e: Exception) {
    val errorMessage = when (e) {
        is UserRecoverableAuthIOException -> {
            signInLauncher.launch(e.intent)
            "Authentication required"
        }
        else -> "Restore failed: ${e.localizedMessage}"
    }
    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
}
