/*
 * Checks that NonSwipeableViewPager answers false both to intercepting a down event and to
 * handling a 290-pixel horizontal move, so the pager neither takes a swipe from its children nor
 * acts on one itself.
 */
package com.brilarix.notebook.easynotes.lock.notes.viewpager

import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NonSwipeableViewPagerTest {

    @Test
    fun swipesAreRefused() {
        val pager = NonSwipeableViewPager(RuntimeEnvironment.getApplication())
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        val move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300f, 10f, 0)
        assertFalse(pager.onInterceptTouchEvent(down))
        assertFalse(pager.onTouchEvent(move))
    }
}
