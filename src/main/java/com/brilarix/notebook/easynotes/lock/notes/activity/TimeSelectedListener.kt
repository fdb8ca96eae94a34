/*
 * Turns a picked hour and minute into text in the shared selectedTime ref, using the given format.
 * The second argument is ignored, and the date comes from the current day.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import isReadOnlyMode.TimePickerCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref

class TimeSelectedListener internal constructor(
    private val selectedTime: Ref.ObjectRef<String?>,
    private val format: SimpleDateFormat,
) : TimePickerCallback {
    override fun onTimeSelected(hour: Int, minute: Int, second: Int, isAfter: Boolean) {
        var hour = hour
        // With isAfter, 12 becomes 0. Without it, 3 becomes 15 while 12 stays 12. All other hours
        // pass through unchanged.
        if (isAfter && hour == 12) {
            hour = 0
        } else if (!isAfter && hour < 12) {
            hour += 12
        }
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        selectedTime.element = format.format(calendar.time)
    }
}
