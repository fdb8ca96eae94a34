/*
 * Reads results from Robolectric's shadow AlarmManager and NotificationManager. setReminder sets a
 * reminder through the editor's dialogs, its alarm is found among the scheduled alarms, and firing
 * is done by broadcasting the alarm's saved intent. Cancellation is checked either as an empty
 * alarm list or as no PendingIntent left under request code id * 1000. newNote resets the
 * databases before inserting, so each test that uses it starts with exactly one note dated today.
 */
package com.brilarix.notebook.easynotes.lock.notes.reminders

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import app.notes.NotesModel
import app.resources.ResourceIds
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.AddNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.CalendarActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.ReminderActivity
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Reminders and the calendar, driven through the editor, the receivers and the screens. */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao get() = NotesDatabase.getDatabase(app).notesDao()
    /**
     * Shadow of the AlarmManager system service for the given context, which is the application by
     * default.
     */
    private fun alarms(context: android.content.Context = app) = shadowOf(context.getSystemService(AlarmManager::class.java))

    /**
     * Five rounds of 300 ms looper time, each followed by a 20 ms real sleep: 1.5 s of looper time
     * in all.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); Thread.sleep(20) }

    /**
     * Because the reset comes first rather than after, a test that calls this starts from an empty
     * database. The date is today as dd/MM/yyyy, which the calendar test needs in order to see
     * today marked.
     */
    private fun newNote(title: String = "Milk"): Long {
        resetDatabases()
        val today = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
        return runBlocking { dao.insertNote(NotesModel(title = title, notes = "buy milk", date = today, day = "Thursday", time = "10:00 AM", background = "", bgCategoryName = 0)) }
    }

    /**
     * setup takes the activity through create, start and resume with the note id in the noteid
     * extra, and idle then lets its loading finish.
     */
    private fun editor(id: Long) = Robolectric.buildActivity(NoteDetailActivity::class.java,
        Intent(app, NoteDetailActivity::class.java).putExtra("noteid", id)).setup().get().also { idle() }

    /** Editor menu -> Reminder -> Time (hour, minute and AM/PM wheels) -> OK -> Repeat -> OK -> Save. */
    private fun setReminder(act: NoteDetailActivity, at: Calendar, repeat: Int? = null) {
        // Granted up front, so the reminder flow finds POST_NOTIFICATIONS already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        act.binding.insertPanel.performClick(); idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.C8).performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The day too, as a tap on it would, so that a time a few minutes on still falls after now just before midnight.
        dialog.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH))
        dialog.findViewById<View>(R.id.llTime).performClick(); idle()
        val timeDialog = ShadowDialog.getLatestDialog()
        val wheels = timeDialog.findViewById<ViewGroup>(R.id.ba)
        // Calendar.HOUR is 0 at twelve o'clock, so it becomes 12: 00:30 gives 12, 30 and AM, and
        // 13:05 gives 1, 05 and PM.
        val hour = at.get(Calendar.HOUR).let { if (it == 0) 12 else it }
        val values = listOf("$hour", "%02d".format(at.get(Calendar.MINUTE)), if (at.get(Calendar.AM_PM) == Calendar.AM) "AM" else "PM")
        for (i in 0 until 3) {
            val wheel = wheels.getChildAt(i) as NumberPicker
            // The wheel's text field is found among its children, since NumberPicker exposes no
            // getter for it.
            val input = (0 until wheel.childCount).map { wheel.getChildAt(it) }.filterIsInstance<EditText>().first()
            // NumberPicker takes typed text when its field loses focus, so focus is given, the
            // text set and focus cleared in that order.
            input.requestFocus(); input.setText(values[i]); input.clearFocus()
        }
        timeDialog.findViewById<View>(R.id.db).performClick(); idle()
        if (repeat != null) {
            dialog.findViewById<View>(R.id.llRepeat).performClick(); idle()
            val repeatDialog = ShadowDialog.getLatestDialog()
            // repeat is the id of a radio button in the repeat dialog, such as R.id.rbDaily.
            repeatDialog.findViewById<View>(repeat).performClick()
            repeatDialog.findViewById<View>(R.id.btnOK).performClick(); idle()
        }
        // tvSave belongs to the reminder dialog, not to the later time and repeat dialogs, which
        // is why that dialog was kept from before they opened.
        dialog.findViewById<View>(R.id.tvSave).performClick(); idle()
    }

    private fun inMinutes(n: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, n) }

    @Test
    fun reminderFiresANotificationThatOpensTheNote() {
        val id = newNote()
        val at = inMinutes(2)
        val act = editor(id)
        setReminder(act, at)
        assertEquals("Reminder saved", ShadowToast.getTextOfLatestToast())

        val alarm = alarms(act).scheduledAlarms.single()
        assertEquals(at.get(Calendar.MINUTE), Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.get(Calendar.MINUTE))
        // savedIntent is the Intent the alarm's PendingIntent was made with; it names
        // ReminderReceiver and carries the title and, under remindernoteId, the note id.
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(ReminderReceiver::class.java.name, fired.component!!.className)
        assertEquals("Milk", fired.getStringExtra("noteTitle"))
        assertEquals(id, fired.getLongExtra("remindernoteId", -1))

        // Broadcasting that intent, which names its receiver, delivers it to ReminderReceiver as
        // the alarm would.
        app.sendBroadcast(fired); idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Milk", notification.extras.getString("android.title"))
        // Each note has its own channel, the prefix plus the id, so note 1 posts on
        // note_reminder_channel_1.
        assertEquals("note_reminder_channel_$id", notification.channelId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NoteDetailActivity::class.java.name, tap.component!!.className)
        assertEquals(id, tap.getLongExtra("noteid", -1))
        assertTrue(tap.getBooleanExtra("FROM_NOTIFICATION", false))
        // Firing marks the note's one stored reminder as triggered.
        assertTrue(runBlocking { dao.getAttachmentsForNote(id) }.single().isTriggered)
    }

    @Test
    fun aReminderSetOnANewNoteBeforeItsFirstSaveIsTheNotesOwn() {
        resetDatabases()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get(); idle()
        // actionIcon records an intent for AddNotesActivity, and the activity is built from that
        // intent.
        home.homeBinding.actionIcon.performClick()
        val act = Robolectric.buildActivity(AddNotesActivity::class.java, shadowOf(home).nextStartedActivity).setup().get(); idle()
        // The contentEditor text is what ends up as the saved title, as the Dentist checks below
        // show.
        act.binding.contentEditor.setText("Dentist"); act.binding.richEditor.setText("at nine")
        setReminder(act, inMinutes(7), R.id.rbDaily)
        assertEquals("Daily", act.binding.repeatText.text.toString())
        act.binding.saveButton.performClick(); idle()

        val alarm = shadowOf(alarms(act).scheduledAlarms.single().operation).savedIntent
        // The note id is known only from the alarm, read with 0 as the default.
        val id = alarm.getLongExtra("remindernoteId", 0)
        // Titles come back as HTML, so each is turned into plain text and trimmed before
        // comparing.
        assertEquals("Dentist", android.text.Html.fromHtml(runBlocking { dao.getNoteSnapshot(id) }.title, 0).toString().trim())
        // The one reminder belongs to the saved note, so one set before the first save is not left
        // under another id.
        assertEquals(id, runBlocking { dao.getAttachmentsForNote(id) }.single().noteId)
        assertEquals("Dentist", android.text.Html.fromHtml(alarm.getStringExtra("noteTitle"), 0).toString().trim())
        app.sendBroadcast(alarm); idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(id, shadowOf(notification.contentIntent).savedIntent.getLongExtra("noteid", -1))
    }

    @Test
    fun aPastTimeIsRefusedAndARepeatingReminderIsArmedAgainWhenItFires() {
        val id = newNote()
        val act = editor(id)
        // Midnight today is always past; five minutes ago is yesterday just after midnight, and past days can't be picked.
        val past = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }
        setReminder(act, past)
        assertEquals("Cannot set reminder in the past", ShadowToast.getTextOfLatestToast())
        assertTrue(alarms(act).scheduledAlarms.isEmpty())

        // With a daily repeat the same past midnight is accepted, and the alarm is placed after
        // now instead.
        setReminder(act, past, R.id.rbDaily)
        val first = alarms(act).scheduledAlarms.single()
        assertTrue(first.triggerAtTime > System.currentTimeMillis())
        app.sendBroadcast(shadowOf(first.operation).savedIntent); idle()
        // Fired, the repeating reminder is armed again for its next time after now, and stays untriggered.
        assertEquals(first.triggerAtTime, alarms().scheduledAlarms.single().triggerAtTime)
        assertFalse(runBlocking { dao.getAttachmentsForNote(id) }.single().isTriggered)
    }

    @Test
    fun deletingTheNoteCancelsItsReminder() {
        val id = newNote()
        val act = editor(id)
        setReminder(act, inMinutes(2))
        assertEquals(1, alarms(act).scheduledAlarms.size)
        act.binding.insertPanel.performClick(); idle()
        // y8 in the editor's popup, confirmed through dialogConfirm, deletes the note, after which
        // no alarm is left.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.y8).performClick(); idle()
        ShadowDialog.getLatestDialog().findViewById<View>(ResourceIds.dialogConfirm).performClick(); idle()
        assertTrue(alarms(act).scheduledAlarms.isEmpty())
    }

    @Test
    fun deletingSelectedNotesOnHomeCancelsTheirReminders() {
        val id = newNote()
        setReminder(editor(id), inMinutes(2))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get(); idle()
        home.homeBinding.moreIcon.performClick(); idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.menu_select).performClick(); idle()
        val list = home.homeBinding.mainList
        // A RecyclerView makes its rows only when laid out, so the list is measured 480 wide and
        // up to 4000 high and laid out before getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        // The first row's i4 view is clicked, then stripeImage, then delete_ok in the dialog that
        // follows.
        list.getChildAt(0).findViewById<View>(R.id.i4).performClick()
        home.homeBinding.stripeImage.performClick(); idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_ok).performClick(); idle()
        // With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists;
        // the request code is the note id times 1000, so note 1 gives 1000.
        assertNull(PendingIntent.getBroadcast(app, (id * 1000).toInt(), Intent(app, ReminderReceiver::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE))
    }

    @Test
    fun bootArmsTheStoredReminderTimeAgain() {
        val id = newNote()
        val at = inMinutes(3)
        val act = editor(id)
        setReminder(act, at)
        // The trigger time set here is what the boot broadcast must restore.
        val time = alarms(act).scheduledAlarms.single().triggerAtTime

        alarms().scheduledAlarms.forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation) } // a restart clears them
        assertTrue(alarms().scheduledAlarms.isEmpty())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED)); idle() // the system's boot broadcast, through the manifest
        val rearmed = alarms().scheduledAlarms.single()
        assertEquals(time, rearmed.triggerAtTime)
        // The re-armed alarm keeps the same time and again targets ReminderReceiver.
        assertEquals(ReminderReceiver::class.java.name, shadowOf(rearmed.operation).savedIntent.component!!.className)
    }

    @Test
    fun remindersScreenListsTheNoteAndDeletesTheSelection() {
        val id = newNote()
        setReminder(editor(id), inMinutes(2))
        val screen = Robolectric.buildActivity(ReminderActivity::class.java).setup().get(); idle()
        val list = screen.reminderBinding.itemList
        // The list holds exactly the one reminder just set.
        assertEquals(1, list.adapter!!.itemCount)

        // logoImage opens a popup whose menuSelect entry is clicked; addImage, shareImage and
        // deleteConfirm are then clicked in turn.
        screen.reminderBinding.logoImage.performClick(); idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.menuSelect).performClick(); idle()
        screen.reminderBinding.addImage.performClick(); idle()
        screen.reminderBinding.shareImage.performClick(); idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteConfirm).performClick(); idle()
        assertEquals(0, list.adapter!!.itemCount)
        // Nothing of the deleted reminder is left to fire: the alarm's PendingIntent (request code id * 1000) is gone.
        assertNull(PendingIntent.getBroadcast(app, (id * 1000).toInt(), Intent(app, ReminderReceiver::class.java), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE))
    }

    @Test
    fun calendarMarksTodayAndListsItsNotes() {
        newNote("Today's note")
        val screen = Robolectric.buildActivity(CalendarActivity::class.java).setup().get(); idle()
        // marked is a private field of CalendarView, read by reflection. It must hold one key for
        // today: the four-digit year, then month and day padded to two digits, with the month
        // being Calendar.MONTH plus one because that field counts from zero.
        val marked = screen.calendarBinding.calendarView.javaClass.getDeclaredField("marked").apply { isAccessible = true }
        val today = Calendar.getInstance()
        assertEquals(setOf("%d%02d%02d".format(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))),
            marked.get(screen.calendarBinding.calendarView))
        assertEquals(1, screen.calendarBinding.eventsList.adapter!!.itemCount)

        // Next month has no notes, so its list is empty.
        screen.calendarBinding.calendarView.showNextMonth(); idle()
        assertEquals(0, screen.calendarBinding.eventsList.adapter!!.itemCount)
        screen.calendarBinding.headerImage.performClick(); idle()
        val add = shadowOf(screen).nextStartedActivity
        assertEquals(AddNotesActivity::class.java.name, add.component!!.className)
        // headerImage starts AddNotesActivity with the screen's selectedDate passed under the same
        // name.
        assertEquals(screen.selectedDate, add.getStringExtra("selectedDate"))
    }

    @Test
    fun aLockedNotesReminderShowsOnlyItsTitleAndOpensTheLockScreen() {
        newNote()
        // The broadcast is built by hand with isLocked true and a content that the notification
        // must not show.
        app.sendBroadcast(Intent(app, ReminderReceiver::class.java).putExtra("remindernoteId", 1L).putExtra("reminderId", 5L)
            .putExtra("noteTitle", "Bank").putExtra("noteContent", "PIN 1234").putExtra("isLocked", true)); idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // A locked note's notification text is empty; only the title is shown.
        assertEquals("", notification.extras.getCharSequence("android.text").toString())
        val tap = shadowOf(notification.contentIntent).savedIntent.component!!.className
        // The tap leads to one of the notelock unlock screens, PIN or pattern.
        assertTrue(tap.endsWith("notelock.ForgetPasswordActivity") || tap.endsWith("notelock.ForgetPatternLockActivity"))
    }
}
