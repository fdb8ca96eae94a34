/*
 * Turns the time wheel's hour, minute and second into text such as 03:05:00 PM. It stores the text
 * in a shared reference and passes it to the activity as note content.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.util.Log
import app.timepicker.TimeSelectCallback
import com.brilarix.notebook.easynotes.lock.notes.customtimepicker.TimeWheelLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

class TimeWheelListener(
    private val ref: Ref.ObjectRef<String?>,
    private val activity: NoteDetailActivity,
    private val layout: TimeWheelLayout
) : TimeSelectCallback {
    override fun onTimeChanged(hour: Int, minute: Int, seconds: Int) {
        val calendar =
            Calendar.getInstance()
        // Wheel 12 with AM gives HOUR 0 and AM, which hh prints as 12 AM; wheel 3 with PM stays 3
        // and prints 03 PM. Date fields keep today's values.
        calendar.set(Calendar.HOUR, hour % 12)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, seconds)
        // The wheel's hour is 1 to 12; the half comes from its AM/PM wheel.
        calendar.set(
            Calendar.AM_PM,
            if (layout.isAnteMeridiem()) Calendar.AM else Calendar.PM
        )

        val sdf =
            SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
        ref.element =
            sdf.format(calendar.getTime())
        val selectedTime = ref.element as String
        activity.setNoteContent(selectedTime)
        Log.d("jjjjj", "time: " + activity.time2)
        Log.d(
            "jjjjj",
            "selectedTime: " + ref.element
        )
    }
}
