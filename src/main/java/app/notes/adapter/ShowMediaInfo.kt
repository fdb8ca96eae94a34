/*
 * Shows a row's repeat and label views, sets the label, and puts the note's repeatValue, or "No
 * Repeat" when null, in the date view.
 */
package app.notes.adapter

import android.view.View
import app.notes.NotesModel as Note

internal fun NotesAdapter.showMediaInfo(holder: NotesAdapter.NoteViewHolder, label: String, note: Note) {
    holder.repeatLayout.visibility = View.VISIBLE
    holder.labelView.text = label
    holder.labelView.visibility = View.VISIBLE
    holder.dateView.text = note.repeatValue ?: "No Repeat"
}
