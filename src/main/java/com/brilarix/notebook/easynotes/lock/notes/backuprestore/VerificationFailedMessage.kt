/*
 * Reports a failed verification to the user as a long toast.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.widget.Toast

class VerificationFailedMessage(
    private val activity: GoogleDriveActivity,
    private val e: Exception
) {
    fun show() {
        // A null localizedMessage is shown literally as null by the string template.
        Toast.makeText(
            activity,
            "Verification failed: ${e.localizedMessage}",
            Toast.LENGTH_LONG
        ).show()
    }
}
