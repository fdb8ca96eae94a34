package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.ReminderModel
import kotlinx.coroutines.Job

/**
 * Stores the changed reminder; the Job is the update running.
 */
internal suspend fun NoteDetailActivity.fetchNoteResult(reminder: ReminderModel): Job {
    return noteViewModel.updateReminder(reminder)
}
