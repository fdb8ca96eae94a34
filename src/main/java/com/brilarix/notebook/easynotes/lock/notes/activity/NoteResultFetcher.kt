package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.DeletedNote
import app.notes.ReminderModel

/**
 * Returns whatever updateReminder yields, including null.
 */
internal suspend fun NoteDetailActivity.fetchNoteResult(reminder: ReminderModel): DeletedNote? {
    return noteViewModel.updateReminder(reminder)
}
