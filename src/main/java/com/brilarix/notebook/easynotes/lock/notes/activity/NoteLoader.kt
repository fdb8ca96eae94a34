/*
 * Looks up a DeletedNote by reminderTime, which must be non-null.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.DeletedNote

internal suspend fun NoteDetailActivity.loadNote(): DeletedNote? {
    return noteViewModel.getCategorySuspend(reminderTime!!)
}
