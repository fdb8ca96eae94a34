/*
 * Schedules reminder through the view model, then applies its style to the activity.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.ReminderModel

internal suspend fun NoteDetailActivity.saveReminder(reminder: ReminderModel) {
    noteViewModel.scheduleReminder(reminder)
    applyStyle(reminder)
}
