/*
 * Makes a tap on any tag act as a click on the note's whole row.
 */
package app.notes.adapter

class TagClickHandler(
    private val holder: NotesAdapter.NoteViewHolder
) : Function1<String, Unit> {
    override fun invoke(tag: String) {
        holder.rootLayout.performClick()
    }
}
