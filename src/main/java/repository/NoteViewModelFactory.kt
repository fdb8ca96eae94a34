/*
 * Answers ViewModelProvider's create call with a NoteViewModel over the NoteRepository given at
 * construction; a request for any other view model class throws.
 */
package repository

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.notes.NoteViewModel
import repository2.NoteRepository

/**
 * Builds the screens' NoteViewModel over the given repository.
 */
class NoteViewModelFactory(private val repository: NoteRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Holds for NoteViewModel or any of its supertypes; for example, asking for ViewModel also
        // returns a NoteViewModel.
        if (modelClass.isAssignableFrom(NoteViewModel::class.java)) {
            return NoteViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
