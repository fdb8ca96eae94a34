/*
 * Chooses one notification-permission step for the note screen. A non-empty items list shows a
 * rationale; otherwise the code requests the permission, opens notification settings or just
 * refreshes the note.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class NotificationPermissionCoroutine(
    private val items: List<Any>,
    private val activity: NoteDetailActivity
) {

    fun execute() {
        // Below API 33 POST_NOTIFICATIONS is not a runtime permission, so the note is refreshed at
        // once; the same happens on 33 and up once it is granted.
        if (items.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // With a denied count of 2 or more, settings open instead of the dialog; at 0
                    // or 1 the permission is requested.
                    if (NoteDetailActivity.getNotificationDeniedCount(activity) >= 2) {
                        NoteDetailActivity.openNotificationSettings(activity)
                    } else {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            NoteDetailActivity.getNotificationRequestCode(activity)
                        )
                    }
                } else {
                    NoteDetailActivity.refreshNote(activity)
                }
            } else {
                NoteDetailActivity.refreshNote(activity)
            }
        } else {
            NoteDetailActivity.showNotificationRationale(activity)
        }
    }
}
