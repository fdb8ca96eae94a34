/*
 * Helpers of the note detail screen that load a note's reminders off the main thread and split
 * them into upcoming and expired lists for two recycler views, fill or reset the reminder form,
 * and forward a reminder picked in a dialog. Every helper takes the activity explicitly and reads
 * its view models and binding. Loading runs inside withContext(Dispatchers.IO), and view changes
 * are made under Dispatchers.Main or by the caller. The nested listener classes close their dialog
 * before passing the chosen reminder to the activity.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.ReminderAdapter
import app.ui.AdCallback
import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.notes.Reminder
import app.notes.ReminderModel

class NoteDetailActivity : AppCompatActivity() {

    /**
     * Loads the reminders of the current note in the background, then hands them on on the main thread.
     */
    private suspend fun loadAndSplitNotesCoroutine(activity: NoteDetailActivity) {
        val noteList = withContext(Dispatchers.IO) {
            // Only the lookup runs on IO; the result is handed on once this block returns to the
            // calling dispatcher.
            loadNotesCoroutine(activity)
        }
        notificationPermissionCoroutine(noteList, activity)
    }

    /**
     * Loads the reminders of the current note.
     */
    private suspend fun loadNotesCoroutine(activity: NoteDetailActivity): List<ReminderModel> {
        val viewModel = activity.noteViewModel
        val settingsViewModel = activity.notes
        // The reminders are looked up by the id held in the notes view model.
        return viewModel.getCategorySuspend(settingsViewModel.id)
    }

    /**
     * Passes the loaded reminders on, on the main thread.
     */
    private suspend fun notificationPermissionCoroutine(
        noteDetailList: List<ReminderModel>,
        activity: NoteDetailActivity
    ) {
        withContext(Dispatchers.Main) {
            activity.onRemindersLoaded(noteDetailList)
        }
    }

    /**
     * Loads the reminders of the note being edited.
     */
    private suspend fun loadCurrentNoteCoroutine(activity: NoteDetailActivity): List<ReminderModel> {
        val viewModel = activity.noteViewModel
        // Here the lookup key is the value of getCreatedAt() on the activity.
        return viewModel.getCategorySuspend(activity.getCreatedAt())
    }

    /**
     * Splits the reminders into upcoming and expired ones and shows them.
     */
    private suspend fun splitRemindersCoroutine(
        upcomingAdapter: ReminderAdapter,
        expiredAdapter: ReminderAdapter,
        upcomingRecycler: RecyclerView,
        expiredRecycler: RecyclerView,
        expiredHeader: TextView,
        activity: NoteDetailActivity
    ) {
        val noteDetailList = withContext(Dispatchers.IO) {
            loadCurrentNoteCoroutine(activity)
        }

        // The pattern uses a 12-hour clock with an AM/PM marker, so "12:15 AM" parses as a quarter
        // past midnight; the marker text depends on the default locale.
        val formatter = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault())
        val currentCalendar = Calendar.getInstance()
        val currentDateTime = currentCalendar.time

        val upcomingVerses = mutableListOf<Reminder>()
        val expiredVerses = mutableListOf<Reminder>()

        for (note in noteDetailList) {
            try {
                // A null result skips the entry, and a string that fails to parse lands in the
                // catch below.
                val reminderDateTime = formatter.parse(note.reminderDateTime) ?: continue
                // before() is strict, so a reminder due at exactly the current instant is counted
                // as upcoming.
                if (reminderDateTime.before(currentDateTime)) {
                    // The third argument is true only for expired reminders.
                    expiredVerses.add(Reminder(note.id, note.reminderDateTime, true))
                } else {
                    upcomingVerses.add(Reminder(note.id, note.reminderDateTime, false))
                }
            } catch (e: ParseException) {
                // An unparsable entry is logged and left out of both lists.
                e.printStackTrace()
            }
        }

        // Each adapter receives its own list through tinted.
        upcomingAdapter.tinted(upcomingVerses)
        expiredAdapter.tinted(expiredVerses)

        upcomingRecycler.visibility = if (upcomingVerses.isNotEmpty()) View.VISIBLE else View.GONE
        expiredRecycler.visibility = if (expiredVerses.isNotEmpty()) View.VISIBLE else View.GONE
        // The expired header is hidden together with the expired list, so an empty section shows
        // no title.
        expiredHeader.visibility = if (expiredVerses.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Clears the reminder fields and closes the dialog.
     */
    private fun clearReminderFormCoroutine(activity: NoteDetailActivity, dialog: Dialog) {
        val binding = activity.getBinding()
        binding.reminderText.setText("")
        // "No Repeat" is the same fallback that refreshNoteDetailsCoroutine shows when no repeat
        // value is set.
        binding.repeatText.setText("No Repeat")
        binding.reminderLayout.visibility = View.GONE
        dialog.dismiss()
    }

    /**
     * Looks up the selected reminder, passes it on and clears the reminder form.
     */
    private suspend fun saveReminderCoroutine(
        activity: NoteDetailActivity,
        reminder: Reminder,
        dialog: Dialog
    ) {
        val viewModel = activity.noteViewModel
        // This runs on the caller's dispatcher; when no reminder is found, nothing below runs and
        // the dialog stays open.
        val noteDetailList = viewModel.getReminderById(reminder.id)

        if (noteDetailList != null) {
            activity.callApplyStyle(noteDetailList)
            viewModel.createReminder(noteDetailList)

            // Resetting the binding and dismissing the dialog touch views, so they are moved onto
            // the main thread.
            withContext(Dispatchers.Main) {
                clearReminderFormCoroutine(activity, dialog)
            }
        }
    }

    /**
     * Shows the chosen reminder date, time and repeat value.
     */
    private suspend fun refreshNoteDetailsCoroutine(
        activity: NoteDetailActivity,
        reminderValues: List<String>,
        noteDetailList: ReminderModel
    ) {
        // reminderValues needs at least three entries; the second and third are joined with a
        // space.
        activity.setCategoryName(reminderValues[0])
        activity.setImagePath(reminderValues[1] + " " + reminderValues[2])

        val binding = activity.getBinding()
        binding.reminderText.setText(activity.getReminderDate() + " " + activity.getContent())

        val settingsViewModel = activity.notes
        // The repeat value is copied into the notes view model first, so the next line shows the
        // stored value or "No Repeat" when it is null.
        settingsViewModel.repeatValue = noteDetailList.repeatValue
        binding.repeatText.text = activity.notes.repeatValue ?: "No Repeat"
        binding.reminderLayout.visibility = View.VISIBLE
    }

    /**
     * Function object for a reminder picker; it closes the dialog, then passes the reminder to
     * onAttachmentDeleted.
     */
    class ReminderSelectListener(
        private val dialog: AlertDialog,
        private val activity: NoteDetailActivity
    ) : (Reminder) -> Unit {

        override fun invoke(reminder: Reminder) {
            dialog.dismiss()
            activity.onAttachmentDeleted(reminder)
        }
    }

    /**
     * Same pattern as ReminderSelectListener, but the reminder goes to onAttachmentUpdated.
     */
    class AlternateReminderSelectListener(
        private val dialog: AlertDialog,
        private val activity: NoteDetailActivity
    ) : (Reminder) -> Unit {

        override fun invoke(reminder: Reminder) {
            dialog.dismiss()
            activity.onAttachmentUpdated(reminder)
        }
    }

    /**
     * Dismisses the dialog, then forwards the reminder to onAttachmentDeleted.
     */
    class ReminderSelectListenerTwo(
        private val dialog: AlertDialog,
        private val activity: NoteDetailActivity
    ) : (Reminder) -> Unit {

        override fun invoke(reminder: Reminder) {
            dialog.dismiss()
            activity.onAttachmentDeleted(reminder)
        }
    }

    /**
     * Dismisses the dialog, then forwards the reminder to onAttachmentDeleted.
     */
    class ReminderSelectListenerThree(
        private val dialog: AlertDialog,
        private val activity: NoteDetailActivity
    ) : (Reminder) -> Unit {

        override fun invoke(reminder: Reminder) {
            dialog.dismiss()
            activity.onAttachmentDeleted(reminder)
        }
    }

    /**
     * Dismisses the dialog, then forwards the reminder to onAttachmentUpdated.
     */
    class AlternateReminderSelectListenerTwo(
        private val dialog: AlertDialog,
        private val activity: NoteDetailActivity
    ) : (Reminder) -> Unit {

        override fun invoke(reminder: Reminder) {
            dialog.dismiss()
            activity.onAttachmentUpdated(reminder)
        }
    }

    /**
     * A (String) -> Unit callback that ignores its tag, for places that need a listener but no
     * action.
     */
    object NoOpTagListener : (String) -> Unit {
        override fun invoke(tag: String) = Unit
    }

}
