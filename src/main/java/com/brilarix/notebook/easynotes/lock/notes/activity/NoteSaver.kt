/*
 * Passes notes, the selected date and time (both non-null) and reminder to applyNoteUpdate.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.ReminderModel

internal fun NoteDetailActivity.saveNote(reminder: ReminderModel) {
    applyNoteUpdate(notes, getSelectedDate()!!, getSelectedTime()!!, reminder)
}
