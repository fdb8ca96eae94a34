/*
 * Deletes a note after reloading it by id through the view model, so deleteNote gets the stored
 * copy rather than the caller's. A missing note or a failed load is shown as a toast.
 */
package app.notes.adapter

import android.app.Dialog
import android.util.Log
import android.widget.Toast
import kotlin.coroutines.cancellation.CancellationException
import app.notes.NotesModel as Note

suspend fun NotesAdapter.deleteNoteCoroutine(adapter: NotesAdapter, note: Note, dialog: Dialog) {
    try {
        // Get fresh note
        val freshNote = adapter.noteViewModel.loadNoteById(note.id)
        if (freshNote != null) {
            adapter.deleteNote(freshNote, dialog)
        } else {
            Toast.makeText(
                adapter.context,
                "Note not found",
                Toast.LENGTH_SHORT
            ).show()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine can stop; otherwise the generic catch below
        // would swallow it and show an error toast.
        throw e
    } catch (e: Exception) {
        Toast.makeText(
            adapter.context,
            "Error deleting note",
            Toast.LENGTH_SHORT
        ).show()
        Log.e("NoteDeletion", "Error getting fresh note", e)
    }
}
