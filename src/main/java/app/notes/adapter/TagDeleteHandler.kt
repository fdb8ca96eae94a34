/*
 * Removes one tag from a note's comma-separated tags string and saves the note.
 */
package app.notes.adapter

import app.notes.NotesModel as Note

class TagDeleteHandler(
    private val note: Note,
    private val adapter: NotesAdapter
) : Function1<String, Unit> {
    override fun invoke(tagToDelete: String) {
        // The comma forms are stripped first so the separator goes with the tag; for example "a,
        // b" minus "b" becomes "a".
        note.tags = note.tags
            ?.replace("$tagToDelete,", "", false)
            ?.replace(", $tagToDelete", "", false)
            ?.replace(tagToDelete, "", false)

        adapter.noteViewModel.saveNoteOnly(note, note.categoryId)
    }
}
