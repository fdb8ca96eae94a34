/*
 * Hides and clears the reminder row only when it is not flagged visible and no reminder exists.
 * Otherwise the row is shown, and its texts are refreshed when a reminder is given.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import app.notes.ReminderModel

internal fun NoteDetailActivity.updateReminderUi(reminderVisible: Boolean, reminder: ReminderModel?) {
    if (!reminderVisible && reminder == null) {
        binding.reminderLayout.visibility = View.GONE
        binding.reminderText.text = ""
        binding.repeatText.text = ""
        return
    }
    reminder?.let {
        binding.reminderText.text = it.reminderDateTime
        binding.repeatText.text = it.repeatValue ?: "No Repeat"
    }
    binding.reminderLayout.visibility = View.VISIBLE
}
