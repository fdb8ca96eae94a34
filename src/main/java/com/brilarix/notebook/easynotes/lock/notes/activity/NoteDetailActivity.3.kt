/*
 * Resets the title, repeat label, photo area and two fields, deletes or fetches reminders through
 * the view model, and copies a picked reminder's values into state before refreshing the note.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.AlertDialog
import android.view.View
import model.Note
import app.notes.Reminder
import app.notes.ReminderModel

class NoteDetailActivity : BaseActivity() {








    private suspend fun clearFields() {

        categoryName = null
        imagePath = null


        binding.title.setText("")
        binding.toUpdatedDate.setText("No Repeat")
        binding.photoContainer.visibility = View.GONE
    }

    private suspend fun loadNote(note: Note) =
        noteViewModel.deleteReminderByNoteId(note.id)


    /**
     * Needs at least three entries or indexing throws; entry 0 goes to categoryName and entries 1
     * and 2 are joined with a space, so [a, b, c] gives imagePath "b c".
     */
    private fun applyReminder(pathAndTime: List<String>, rem: ReminderModel) {
        categoryName = pathAndTime[0]
        imagePath =
            "${pathAndTime[1]} ${pathAndTime[2]}"
        notes.repeatValue= rem.repeatValue
        reminderId = rem.id
        refreshNote()
    }

    private suspend fun loadCategoryForReminder(reminder: Reminder) =
        noteViewModel.getReminderById(reminder.id)


    private fun onReminderPicked(dialog: AlertDialog, reminder: Reminder) {
        dialog.dismiss()
        onReminderSelected(reminder)
    }


    /**
     * Reads the first capture group, so the regex needs one; non-digit text makes toInt throw.
     */
    private fun parseGroupNumber(m: MatchResult): Int {
        return m.groupValues[1].toInt()
    }


    private fun onTagSelected(tag: String) {
        // Selecting a tag has no effect here
    }
}
