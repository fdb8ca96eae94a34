package app.notes.adapter

import app.notes.Note
import com.brilarix.notebook.easynotes.lock.notes.Dialog.SelectCategoryDialog

class CategoryChangeCallback(
    private val note: Note,
    private val adapter: NotesAdapter,
    private val oldCategoryId: Long,
    private val isSelected: Boolean
) : SelectCategoryDialog.CategoryPickListener {

    /**
     * Moves the note and refreshes the counts of both the old and the new category.
     */
    override fun oncategoryInert(categoryId: Long) {
        note.setCategoryId(categoryId)
        adapter.repository.saveNoteAndRefresh(note, note.getCategoryId())

        adapter.repository.refreshNoteCount(oldCategoryId)
        adapter.repository.refreshNoteCount(categoryId)

        // Keeps the note in the selection if it was selected before the move.
        if (isSelected) {
            adapter.selectedNotes.add(note)
        }

        adapter.notifyDataSetChanged()
    }
}
