/*
 * Calls NoteDetailActivity.scrollToAnchor once the layout's height gap to its root view drops to
 * heightThreshold or less. The call waits 50 ms on the main looper and is then posted to
 * anchorView, so it runs after messages already queued there.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class KeyboardShownListener internal constructor(
    private val layout: ConstraintLayout,
    private val heightThreshold: Int,
    private val anchorView: View,
    private val activity: NoteDetailActivity,
    private val position: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val keypadHeight = layout.rootView.height - layout.height
        if (keypadHeight <= heightThreshold) {
            // Unregistering before scheduling means later layout passes cannot queue the scroll
            // again.
            layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            Handler(Looper.getMainLooper()).postDelayed({ postAnchorRun(anchorView, activity, position) }, 50)
        }
    }

    private companion object {
        fun postAnchorRun(anchorView: View, activity: NoteDetailActivity, position: Int) {
            anchorView.post {
                runAnchorAction(activity, position, anchorView)
            }
        }

        fun runAnchorAction(activity: NoteDetailActivity, position: Int, anchorView: View) {
            NoteDetailActivity.scrollToAnchor(activity, position, anchorView)
        }
    }
}
