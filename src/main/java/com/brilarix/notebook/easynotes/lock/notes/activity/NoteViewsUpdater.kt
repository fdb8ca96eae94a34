/*
 * Copies split text parts and a reminder's repeat value into activity state and views.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.widget.TextView
import app.notes.ReminderModel

internal fun NoteDetailActivity.updateNoteViews(
    parts: List<String>,
    titleView: TextView,
    contentView: TextView,
    reminder: ReminderModel,
    repeatView: TextView,
) {
    setCategoryName(parts[0])
    // For example, parts ["a", "b", "c"] gives the image path "b c". Fewer than three parts
    // throws.
    setImagePath(parts[1] + " " + parts[2])
    titleView.text = getSelectedDate()
    contentView.text = getSelectedTime()
    notes.repeatValue = reminder.repeatValue
    repeatView.text = notes.repeatValue ?: "No Repeat"
}
