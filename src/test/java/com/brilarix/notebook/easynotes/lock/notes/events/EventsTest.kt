/*
 * Checks the events list, the add-event form and the birthday reminder under Robolectric. The
 * addEvent helper opens the form from the list, fills its fields, picks the first category in the
 * category dialog and saves. Tests then follow the activity the form starts, or its absence when
 * input is refused. The reminder test reads the alarm the form scheduled, fires its receiver by
 * hand, and follows the notification's intent into the detail screen, where the event is deleted.
 * Databases are reset around every test.
 */
package com.brilarix.notebook.easynotes.lock.notes.events

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventModel
import app.notes.EventViewModel
import com.brilarix.notebook.easynotes.lock.notes.Class.ReminderBirthdayReceiver
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.AddEventsActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.BirthdayActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.EventActivity
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.waitFor
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.await
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import repository.EventRepository
import repository2.DatabaseRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The events list, adding an event with its reminder, the birthday notification, the detail screen. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val vm get() = EventRepository(DatabaseRepository(EventDatabase.getDatabase(app).categoryDao)).create(EventViewModel::class.java)
    /**
     * Shadow of the main looper. idle() runs the work already posted to it, such as results from
     * the form's save.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    @Before fun open() = resetDatabases()
    @After fun close() = resetDatabases()

    /** dd, MM of the day [days] from today. */
    private fun dayAhead(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }
        .let { SimpleDateFormat("dd MM", Locale.US).format(it.time).split(' ') }

    /** EventActivity's add button opens the form; it is filled, a category picked in its dialog, and saved. */
    private fun addEvent(name: String, day: String, month: String, year: String, phone: String = "", reminder: Boolean = false): AddEventsActivity {
        // Field mapping: confirmInput is the name, answerInput the phone, titleInput the day,
        // passwordInput the month, notesInput the year, and lockSwitch turns on the reminder.
        // Tapping bodyInput opens the category dialog, and headerLayout saves.
        val list = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        list.eventBinding.backgroundImage.performClick()
        waitFor { shadowOf(list).peekNextStartedActivity() != null }
        val form = Robolectric.buildActivity(AddEventsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        form.addNotesBinding.apply {
            confirmInput.setText(name); answerInput.setText(phone)
            titleInput.setText(day); passwordInput.setText(month); notesInput.setText(year)
            lockSwitch.isChecked = reminder
            // The category field's click listener is set after the form is created, so tapping it
            // earlier would open no dialog.
            waitFor { bodyInput.hasOnClickListeners() }
            bodyInput.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val categories = dialog.findViewById<RecyclerView>(R.id.category_recyclerview)
            // Polls with layout until at least one category row exists, then picks the first one.
            waitFor { categories.measure(0, 0); categories.layout(0, 0, 1000, 1000); categories.childCount > 0 }
            categories.getChildAt(0).performClick()
            dialog.findViewById<TextView>(R.id.note_category_select).performClick()
            headerLayout.performClick()
        }
        // Runs the work posted by the save, so the caller can check for a started activity, a
        // toast or a field error straight away.
        main.idle()
        return form
    }

    private fun rows(list: EventActivity): RecyclerView {
        val rv = list.eventBinding.listView
        // A height of 2000 lets every expected row lay out, so childCount reflects the adapter.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return rv
    }

    @Test
    fun addedEventIsListedWithDaysToGo() {
        val (day, month) = dayAhead(40)
        val form = addEvent("Ann", day, month, "1990")
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        // A successful save starts EventActivity, which is built from that very intent.
        val list = Robolectric.buildActivity(EventActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        // The condition re-lays out the list on each check, so it stops once the row is attached.
        vm.events().await { rows(list).childCount == 1 }
        val row = rows(list).getChildAt(0)
        assertEquals("Ann", row.findViewById<TextView>(R.id.tvEventTitle).text.toString())
        // Whole days to midnight of that day, 40 days away: 39 and some hours.
        assertTrue(row.findViewById<TextView>(R.id.tvDaysCount).text.toString() in setOf("39", "40"))
    }

    @Test
    fun invalidDateOrPhoneIsRefused() {
        // The 31st of February is not a real date, so the save is refused and no activity is
        // started.
        val badDate = addEvent("Ann", "31", "02", "2024")
        assertNull(shadowOf(badDate).nextStartedActivity)
        // "12-34" is refused as a phone number. Both a toast and an error on the phone field are
        // expected.
        val badPhone = addEvent("Bob", "01", "05", "1990", phone = "12-34")
        assertEquals(app.getString(R.string.please_fill_all_required_fields_correctly), ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.enter_a_valid_phone_number), badPhone.addNotesBinding.answerInput.error)
        assertNull(shadowOf(badPhone).nextStartedActivity)
        // await() with no condition reads the current list, which must still be empty after both
        // refusals.
        assertEquals(0, vm.events().await().size)
    }

    @Test
    fun fourthEventOfFreeUserNeedsUnlock() {
        // Three events already exist. The add tap below must then show a dialog instead of
        // starting the form.
        runBlocking { repeat(3) { vm.insert(EventModel(name = "E$it", categoryId = 1, dateOfBirth = "01/05/1990")) } }
        val list = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        vm.events().await { rows(list).childCount == 3 }
        list.eventBinding.backgroundImage.performClick()
        main.idle()
        assertNull(shadowOf(list).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tapOnEventOfFreshListOpensIt() {
        val id = runBlocking { vm.insert(EventModel(name = "Ann", categoryId = 1, dateOfBirth = "01/05/1990")) }
        val list = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        vm.events().await { rows(list).childCount == 1 }
        rows(list).getChildAt(0).performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals(BirthdayActivity::class.java.name, open.component!!.className)
        // A default of -1 makes a missing EVENT_ID extra fail the check instead of passing
        // silently.
        assertEquals(id, open.getLongExtra("EVENT_ID", -1))
    }

    @Test
    fun birthdayReminderPostsNotificationThatOpensDetail() {
        // The notifications permission is granted so the receiver can post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (day, month) = dayAhead(1)
        val form = addEvent("Ann", day, month, "1990", reminder = true)
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        val id = vm.events().await { it.size == 1 }.single().id
        // The form must have scheduled an alarm. With the event one day ahead, it is expected at
        // 00:00:00.000 of tomorrow, which the next lines compute.
        val alarm = shadowOf(form.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val midnight = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(midnight.timeInMillis, alarm.triggerAtTime)

        // The alarm is fired by hand: the receiver gets the intent saved in the alarm's
        // PendingIntent.
        ReminderBirthdayReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("birthday_reminder_channel", posted.channelId)
        // The notification's tap intent must carry the id of the saved event.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(id, open.getLongExtra("EVENT_ID", -1))

        // The detail screen shows the event; deleting it there removes it.
        val detail = Robolectric.buildActivity(BirthdayActivity::class.java, open).setup().get()
        // Lets the detail screen finish loading before its texts are read.
        main.idle()
        assertEquals("Ann", detail.addbirthdayBinding.thirdText.text.toString())
        // For an event dated tomorrow the count is 1, shown as "1 days to go".
        assertEquals("1 days to go", detail.addbirthdayBinding.ninthText.text.toString())
        detail.addbirthdayBinding.firstImage.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.deleteButton).performClick()
        // Waits until the event list is empty, which confirms the delete from the detail screen.
        vm.events().await { it.isEmpty() }
    }
}
