/*
 * Opens NoteDetailActivity.showPopupMenu2 for a stored position at anchorView once the keypad
 * height is at most heightThreshold. It waits 50 ms on the main looper, then posts once more to
 * anchorView.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class LayoutScrollListener internal constructor(
    private val layout: ConstraintLayout,
    private val heightThreshold: Int,
    private val anchorView: View,
    private val activity: NoteDetailActivity,
    private val position: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // With a 2000 px root and a 1200 px layout the gap is 800, so a threshold of 200 keeps
        // waiting. At 1900 px the gap is 100 and the listener fires.
        val keypadHeight = layout.rootView.height - layout.height

        if (keypadHeight <= heightThreshold) {
            // Remove the listener first
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            Handler(Looper.getMainLooper()).postDelayed({
                postAnchorRun(anchorView, activity, position)
            }, 50)
        }
    }

    private companion object {
        fun postAnchorRun(anchorView: View, activity: NoteDetailActivity, position: Int) {
            anchorView.post {
                runAnchorAction(activity, position, anchorView)
            }
        }

        fun runAnchorAction(activity: NoteDetailActivity, position: Int, anchorView: View) {
            activity.showPopupMenu2(position, anchorView)
        }
    }
}
