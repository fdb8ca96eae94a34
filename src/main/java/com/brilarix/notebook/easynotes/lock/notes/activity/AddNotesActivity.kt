package com.brilarix.notebook.easynotes.lock.notes.activity

import android.os.Bundle

/**
 * The new-note form of the editor. It opens with no note (noteid -1); the note is inserted when
 * it is saved and its id is returned as the result "noteId". Its callers name the category, the
 * private flag and the date under their own keys.
 */
class AddNotesActivity : NoteDetailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("categoryid", intent.getLongExtra("selectedCategoryId", 1))
        intent.putExtra("isFromPrivate", intent.getBooleanExtra("ISFROMPRIVATEACT", false))
        super.onCreate(savedInstanceState)
    }

    /** A new note needs no saved note to open. */
    override fun hasSavedNotes(context: android.content.Context) = true
}
