/*
 * Receives the result of a note lookup. A found note is bound to NoteDetailActivity and its label
 * refreshed, in that order, while null shows a short "Note not found" toast.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.widget.Toast
import app.notes.DeletedNote

internal class NoteLoadedCallback(private val activity: NoteDetailActivity) : Function1<DeletedNote?, Unit> {
    override fun invoke(restored: DeletedNote?) {
        if (restored != null) {
            NoteDetailActivity.Companion.bindNote(activity, restored)
            NoteDetailActivity.Companion.onLabelUpdated(activity, restored)
        } else {
            Toast.makeText(activity, "Note not found", Toast.LENGTH_SHORT).show()
        }
    }
}
