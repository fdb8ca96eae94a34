/*
 * Moves one note to a picked category: it saves the new category id, refreshes the note counts and
 * redraws the list.
 */
package app.notes.adapter

import app.notes.NotesModel as Note
import com.brilarix.notebook.easynotes.lock.notes.Dialog.SelectCategoryDialog

class CategoryChangeCallback(
    private val note: Note,
    private val adapter: NotesAdapter,
    private val oldCategoryId: Long,
    private val isSelected: Boolean
) : SelectCategoryDialog.CategoryPickListener {

    override fun oncategoryInert(categoryId: Long) {
        note.categoryId = categoryId
        adapter.noteViewModel.saveNoteOnly(note, note.categoryId)

        // Both counts are refreshed because the note leaves oldCategoryId and joins categoryId.
        adapter.noteViewModel.refreshNoteCount(oldCategoryId)
        adapter.noteViewModel.refreshNoteCount(categoryId)

        // The note is re-added to selectedNotes only when it was selected before the pick.
        if (isSelected) {
            adapter.selectedNotes.add(note)
        }

        adapter.notifyDataSetChanged()
    }
}
