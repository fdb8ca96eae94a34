/*
 * Forwards every click on the view it is attached to into NotesAdapter.selectTextOption, passing
 * the host and the four image views given at construction, plus the clicked view.
 */
package app.notes.adapter

import android.view.View
import android.widget.ImageView

import kotlin.jvm.internal.F_2

class ActionClickListener(
    val host: F_2,
    val first: ImageView,
    val second: ImageView,
    val third: ImageView,
    val fourth: ImageView,
): View.OnClickListener
{
    override fun onClick(v: View?) {
        NotesAdapter.selectTextOption(
            host = host,
            first = first,
            second = second,
            third = third,
            fourth = fourth,
            view = v
        )
    }
}
