package app.notes

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository2.DatabaseRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The event screens' data: events, their categories and counts. Category 1 is "All". Writes run on
 * the IO dispatcher.
 */
class EventViewModel(private val repository: DatabaseRepository) : ViewModel() {

    fun categories() = repository.categories
    fun getCategories() = repository.categories
    fun getCategoryEvents() = repository.categories

    fun events() = repository.events
    fun activeEvents() = repository.events
    fun categoryEvents() = repository.events
    fun getAllEvents() = repository.allEvents
    fun allEvents() = repository.oldestEvents
    fun allNotes() = repository.newestEvents
    fun trashNotes() = repository.eventsZToA
    fun eventsByCategory(categoryId: Long) = repository.eventsOfCategory(categoryId)
    fun searchEvents(query: String) = repository.search(query)

    /** Events whose birthday (day and month of dateOfBirth) is today. */
    fun todayEvents(): LiveData<List<EventModel>> = repository.events.map { events ->
        val today = dayAndMonth()
        events.filter { it.dateOfBirth.startsWith(today) }
    }

    /** The other events, the nearest next birthday first. */
    fun upcomingEvents(): LiveData<List<EventModel>> = repository.events.map { events ->
        val today = dayAndMonth()
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        events.filter { !it.dateOfBirth.startsWith(today) }.sortedBy { format.parse(it.nextBirthdayDate) }
    }

    fun getEvent(id: Long) = repository.event(id)
    fun getEventById(id: Long) = repository.event(id)

    fun categoryName(id: Long) = repository.categoryName(id)
    fun getCategoryName(categoryId: Long) = repository.categoryName(categoryId)

    /** Number of events in the category; category 1 ("All") counts every event. */
    fun getEventCountByCategory(categoryId: Int): LiveData<Int> =
        if (categoryId == 1) repository.eventCount else repository.eventCountOfCategory(categoryId)

    fun noteCountFor(categoryId: Int) = getEventCountByCategory(categoryId)
    fun getEventNoteCount(categoryId: Int) = getEventCountByCategory(categoryId)

    /** Inserts the event and returns its new id. */
    suspend fun insert(event: EventModel): Long = repository.insertEvent(event)

    fun update(event: EventModel) {
        viewModelScope.launch(Dispatchers.IO) { repository.updateEvent(event) }
    }

    fun deleteEvent(id: Long) {
        viewModelScope.launch(Dispatchers.IO) { repository.deleteEvent(id) }
    }

    fun insertCategory(category: EventCategoryModel) {
        viewModelScope.launch(Dispatchers.IO) { repository.insertCategory(category) }
    }

    fun updateCategory(category: EventCategoryModel) {
        viewModelScope.launch(Dispatchers.IO) { repository.updateCategory(category) }
    }

    fun deleteCategory(category: EventCategoryModel) {
        viewModelScope.launch(Dispatchers.IO) { repository.deleteCategory(category) }
    }

    /** Removes the events of the category. */
    fun deleteCategoryEvents(category: EventCategoryModel) {
        viewModelScope.launch(Dispatchers.IO) { repository.deleteEventsOfCategory(category.id) }
    }

    /**
     * Renames the category unless another one has that name; onResult gets true when it was
     * renamed and false when the name was taken.
     */
    fun renameCategory(category: EventCategoryModel, newName: String, onResult: (renamed: Boolean) -> Unit) {
        viewModelScope.launch {
            if (repository.categoryExists(newName)) {
                onResult(false)
                return@launch
            }
            category.name = newName
            repository.updateCategory(category)
            onResult(true)
        }
    }

    private fun dayAndMonth() = SimpleDateFormat("dd/MM", Locale.getDefault()).format(Date())
}
