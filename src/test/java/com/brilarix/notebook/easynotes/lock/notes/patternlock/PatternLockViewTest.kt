/*
 * Checks that PatternLockView reports a gesture's dots in drawn order, counting a dot the finger
 * only passes over.
 */
package com.brilarix.notebook.easynotes.lock.notes.patternlock

import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PatternLockViewTest {

    @Test
    fun dotsAreReportedInTheOrderDrawnWithTheDotPassedOver() {
        val view = PatternLockView(RuntimeEnvironment.getApplication())
        // An exact 300-pixel square gives known dot places: 50 and 250 are the middles of the
        // first and last thirds of each side.
        val size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        view.measure(size, size)
        view.layout(0, 0, 300, 300)
        var reported: List<Int>? = null
        view.setOnPatternListener(object : PatternLockView.OnPatternListener {
            override fun onPatternDetected(ids: ArrayList<Int>): Boolean {
                reported = ids
                return true
            }
        })
        // From the top-left dot straight to the bottom-right one, over the centre dot.
        for ((action, xy) in listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 250f, MotionEvent.ACTION_UP to 250f)) {
            // Each event has equal x and y, so the gesture runs down the diagonal.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy, xy, 0))
        }
        // Dot 4 is reported between 0 and 8, though no event lands on it.
        assertEquals(listOf(0, 4, 8), reported)
    }
}
