package com.brilarix.notebook.easynotes.lock.notes.locks

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the lock screens as a user does: starts what a screen starts, taps keys, draws patterns, hands results back. */
object LockScreens {
    /** The intent each screen was started with: a screen may replace its own intent before it finishes. */
    private val started = mutableMapOf<Activity, Intent>()

    /** Runs the main looper 3 s ahead, giving background jobs a moment between steps. */
    fun settle() = repeat(6) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get().also { started[it] = intent; settle() }
    }

    /** The screen that [from] starts next, started in turn; waits a while for screens started from a background job. */
    fun next(from: Activity): Activity? {
        repeat(50) {
            shadowOf(from).nextStartedActivity?.let { return start(it) }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        return null
    }

    /** Hands the result of the finished [child] back to [parent], as the system does. */
    fun finishInto(parent: Activity, child: Activity) {
        val shadow = shadowOf(child)
        check(child.isFinishing) { "${child.javaClass.simpleName} has not finished" }
        shadowOf(parent).receiveResult(started.getValue(child), shadow.resultCode, shadow.resultIntent)
        settle()
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** Taps the keypad keys labelled with the digits of [pin]. */
    fun press(activity: Activity, pin: String) {
        val keys = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.hasOnClickListeners() }
        for (digit in pin) keys.first { it.text.toString() == digit.toString() }.performClick()
        settle()
    }

    /** Draws the dots [ids] (0-8, row by row) on the screen's pattern view with one finger. */
    fun draw(activity: Activity, vararg ids: Int) {
        val view = views(activity.window.decorView).filterIsInstance<PatternLockView>().first { it.isShown }
        val cell = minOf(view.width, view.height) / 3f
        check(cell > 0) { "the pattern view has no size" }
        fun at(action: Int, id: Int) = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
            (view.width - 3 * cell) / 2 + (id % 3 + 0.5f) * cell, (view.height - 3 * cell) / 2 + (id / 3 + 0.5f) * cell, 0)
        view.dispatchTouchEvent(at(MotionEvent.ACTION_DOWN, ids.first()))
        for (id in ids) view.dispatchTouchEvent(at(MotionEvent.ACTION_MOVE, id))
        view.dispatchTouchEvent(at(MotionEvent.ACTION_UP, ids.last()))
        settle()
    }
}
