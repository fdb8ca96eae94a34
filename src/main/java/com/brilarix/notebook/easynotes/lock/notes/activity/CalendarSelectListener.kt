/*
 * Shows the picked calendar day as formatted text and hands the day back to the caller through a
 * shared reference that the caller reads later.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.widget.TextView
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarDay
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

class CalendarSelectListener(
    private val format: SimpleDateFormat,
    private val view: TextView,
    private val ref: Ref.ObjectRef<CalendarDay?>
) : CalendarView.OnCalendarSelectCallback {
    override fun onCalendarOutOfRange(day: CalendarDay?) {}

    override fun onCalendarSelect(day: CalendarDay?, isClick: Boolean) {
        // A null day changes neither the text nor the stored day, the same as an out-of-range
        // pick; isClick is not used.
        if (day != null) {
            val formattedDate = format.format(day.getTimeInMillis())
            view.setText(formattedDate)
            ref.element =
                day
        }
    }
}
