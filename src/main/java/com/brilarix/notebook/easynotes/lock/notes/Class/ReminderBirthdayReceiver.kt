/*
 * Posts a high-priority birthday reminder when its broadcast arrives and carries the incoming
 * EVENT_ID extra into BirthdayActivity. onReceive makes sure the channel exists and builds two
 * activity PendingIntents, one for the notification body and one for its "View Event" action. It
 * then posts under the fixed id 1, so a new reminder replaces any earlier one still showing.
 * Nothing happens when the context is null.
 */
package com.brilarix.notebook.easynotes.lock.notes.Class

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.brilarix.notebook.easynotes.lock.notes.activity.BirthdayActivity
import app.resources.DrawableIds
import app.resources.RawIds
import app.resources.StringIds2

class ReminderBirthdayReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            // Falls back to -1 when the extra is absent; eventId is null only when the intent
            // itself is null.
            val eventId = intent?.getLongExtra("EVENT_ID", -1L)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Create notification channel (for Android 8.0+)
            val channel = NotificationChannel(
                "birthday_reminder_channel",
                "Birthday Reminder",
                NotificationManager.IMPORTANCE_HIGH
            )
            // Registering an existing channel id again creates no duplicate, so repeating this on
            // every reminder keeps a single channel.
            notificationManager.createNotificationChannel(channel)

            // Intent to open BirthdayActivity with the event id
            val openAppIntent = Intent(context, BirthdayActivity::class.java).apply {
                putExtra("EVENT_ID", eventId)
            }

            // Open App Pending Intent
            val openAppPendingIntent = PendingIntent.getActivity(
                context,
                0,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Open Event Pending Intent
            val openEventIntent = Intent(context, BirthdayActivity::class.java).apply {
                putExtra("EVENT_ID", eventId)
            }
            // Both intents name the same activity, and extras do not tell PendingIntents apart.
            // The distinct request code is what keeps this one separate. With code 0,
            // FLAG_UPDATE_CURRENT would hand back the body's PendingIntent.
            val openEventPendingIntent = PendingIntent.getActivity(
                context,
                1, // Use a different request code than the first one
                openEventIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )


            // Build Notification
            val notification = NotificationCompat.Builder(context, "birthday_reminder_channel")
                .setSmallIcon(RawIds.notificationIcon)
                .setContentTitle(context.getString(StringIds2.reminderTitle))
                .setContentText(context.getString(StringIds2.reminderText))
                .setAutoCancel(true)
                .setContentIntent(openAppPendingIntent)
                .addAction(DrawableIds.viewEventIcon, "View Event", openEventPendingIntent) // Add Action Button
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()

            // Show notification
            notificationManager.notify(1, notification)
        }
    }
}
