/*
 * Re-arms one exact wake-up alarm for ReminderReceiver after the device finishes booting, using
 * the epoch-millisecond reminder time kept in shared preferences. onReceive reacts only to the
 * boot-completed action and passes a non-null context to scheduleReminder. scheduleReminder reads
 * the stored time and schedules only when it is positive.
 */
package com.brilarix.notebook.easynotes.lock.notes.Class

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brilarix.notebook.easynotes.lock.notes.service.ReminderReceiver

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            // Boot ke baad reminder schedule karo
            context?.let {
                scheduleReminder(it)
            }
        }
    }

    private fun scheduleReminder(context: Context) {
        val prefs = context.getSharedPreferences("reminder_prefs", Context.MODE_PRIVATE)
        val reminderTimeMillis = prefs.getLong("reminder_time", 0L)

        // A missing key gives the default 0, so no alarm is set until some time has been saved.
        if (reminderTimeMillis > 0) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val intent = Intent(context, ReminderReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                reminderTimeMillis,
                pendingIntent
            )
        }
    }
}
