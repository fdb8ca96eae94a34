package com.brilarix.notebook.easynotes.lock.notes.service

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.Html
import androidx.core.app.NotificationCompat
import app.notes.NotesModel
import app.notes.ReminderModel
import app.resources.RawIds
import app.resources.StringIds2
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPatternLockActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import t2.a_2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Target of the note reminder alarms (NoteDetailActivity.scheduleReminder, BootReceiver). Posts the
 * note's notification on its channel "note_reminder_channel_<noteId>"; a tap opens the note, a
 * locked one through the note lock screen. A reminder without repeat is marked triggered, a
 * repeating one is armed again one repeat unit later, the way scheduleReminder arms it (request code
 * note id * 1000, the one cancelReminder looks up).
 */
class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val noteId = intent.getLongExtra("remindernoteId", -1L)
        val reminderId = intent.getLongExtra("reminderId", -1L)
        val isLocked = intent.getBooleanExtra("isLocked", false)
        val isPrivate = intent.getBooleanExtra("isPrivate", false)
        val title = plainText(intent.getStringExtra("noteTitle"))
            .ifEmpty { context.getString(StringIds2.appName) }
        // A locked or private note shows only its title.
        val content = if (isLocked || isPrivate) "" else plainText(intent.getStringExtra("noteContent"))

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "note_reminder_channel_$noteId"
        // The editor creates the channel when it schedules; an alarm re-armed at boot may come first.
        if (manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, "Note Reminders for $title", NotificationManager.IMPORTANCE_HIGH)
            )
        }

        val open = if (isLocked) {
            Intent(context, if (AppUtils.isPinPassword()) ForgetPasswordActivity::class.java else ForgetPatternLockActivity::class.java)
                .putExtra("noteId", noteId)
        } else {
            Intent(context, NoteDetailActivity::class.java)
                .putExtra("noteid", noteId)
                .putExtra("isFromPrivate", isPrivate)
                .putExtra("FROM_NOTIFICATION", true)
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val contentIntent = PendingIntent.getActivity(
            context, reminderId.hashCode(), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(RawIds.notificationIcon)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        manager.notify(reminderId.hashCode(), notification)
        // The note lists redraw their reminder labels.
        a_2.a("ReminderTriggered").post(noteId.toString())

        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                updateReminder(context, intent, noteId, reminderId)
            } finally {
                pending.finish()
            }
        }
    }

    private suspend fun updateReminder(context: Context, intent: Intent, noteId: Long, reminderId: Long) {
        val dao = NotesDatabase.getDatabase(context).notesDao()
        val reminder: ReminderModel? = dao.getNoteTagIds(reminderId)
        // As in scheduleReminder, the note's repeat value decides, null counting as "No Repeat".
        val note: NotesModel? = dao.getNoteById(noteId)
        val repeat = note?.repeatValue ?: "No Repeat"
        if (repeat == "No Repeat") {
            if (reminder != null) dao.updateReminder(reminder.copy(isTriggered = true))
            return
        }
        val next = Calendar.getInstance()
        try {
            SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).parse(reminder?.reminderDateTime ?: "")
                ?.let { next.time = it }
        } catch (e: Exception) {
            // No stored time: the next alarm counts from now.
        }
        val now = System.currentTimeMillis()
        do next.add(repeatField(repeat), 1) while (next.timeInMillis <= now)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context, (noteId * 1000).toInt(),
            Intent(context, ReminderReceiver::class.java).putExtras(intent),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.timeInMillis, pendingIntent)
        // The time BootReceiver arms again after a restart.
        context.getSharedPreferences("reminder_prefs", Context.MODE_PRIVATE).edit()
            .putLong("reminder_time", next.timeInMillis).apply()
    }

    private fun repeatField(value: String): Int = when (value) {
        "Weekly" -> Calendar.WEEK_OF_YEAR
        "Yearly" -> Calendar.YEAR
        "Monthly" -> Calendar.MONTH
        else -> Calendar.DAY_OF_YEAR
    }

    private fun plainText(html: String?): String =
        if (html.isNullOrEmpty()) "" else Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim()
}
