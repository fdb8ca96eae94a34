/*
 * Builds the event screens' view model: ViewModelProvider calls create with the class it needs,
 * and the factory answers only for EventViewModel, handing it the DatabaseRepository the factory
 * was built with.
 */
package repository

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.notes.EventViewModel
import repository2.DatabaseRepository

/**
 * The event screens' ViewModelProvider.Factory: builds their EventViewModel over the events data.
 */
class EventRepository(private val repository: DatabaseRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also holds when a supertype such as ViewModel itself is asked for, so
        // that request gets an EventViewModel too.
        if (modelClass.isAssignableFrom(EventViewModel::class.java)) {
            return EventViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
