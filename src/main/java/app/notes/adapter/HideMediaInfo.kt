/*
 * Hides a row's repeat and label views and empties its date text.
 */
package app.notes.adapter

import android.view.View

internal fun NotesAdapter.hideMediaInfo(holder: NotesAdapter.NoteViewHolder) {
    holder.repeatLayout.visibility = View.GONE
    holder.labelView.visibility = View.GONE
    holder.dateView.text = ""
}
