/*
 * Shows a short toast with the exception's message; a null message appears as the text null.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.widget.Toast

internal class PdfExportFailureToast (private val activity: NoteDetailActivity, private val e: Exception) {

    fun show() {
        Toast.makeText(activity, "Failed to export PDF: " + e.message, Toast.LENGTH_SHORT).show()

    }
}
