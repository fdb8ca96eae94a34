/*
 * Wraps one CategoryDao for the event screens. The observed streams are read once, when the
 * repository is built, and shared by every caller. The parameterised queries and the suspend
 * writes go straight to the DAO on each call, so callers run the writes from a coroutine.
 */
package repository2

import app.notes.EventCategoryModel
import app.notes.EventModel
import com.brilarix.notebook.easynotes.lock.notes.database.CategoryDao

/**
 * The events data of EventDatabase, over its CategoryDao (NoteDao_Impl). The DAO's method names do
 * not tell what they do; the names here do.
 */
class DatabaseRepository(private val dao: CategoryDao) {

    /**
     * These properties are evaluated at construction, so each reader of the same repository gets
     * the same object rather than a new query.
     */
    val categories = dao.observePinned()
    val events = dao.observeAll()
    val allEvents = dao.observeTags()
    val oldestEvents = dao.observeDeleted()
    val newestEvents = dao.observeFavorites()
    val eventsZToA = dao.observeArchived()
    val eventCount = dao.observeCount()

    fun eventsOfCategory(categoryId: Long) = dao.observeById(categoryId)
    /**
     * Takes an Int category id, while the other lookups by category take a Long.
     */
    fun eventCountOfCategory(categoryId: Int) = dao.observeByType(categoryId)
    fun categoryName(categoryId: Long) = dao.observeNoteCount(categoryId)
    fun event(id: Long) = dao.observeByCategory(id)
    fun search(query: String) = dao.observeByTitle(query)

    /**
     * Returns the Long that the DAO's insertAll returns for the event.
     */
    suspend fun insertEvent(event: EventModel): Long = dao.insertAll(event)
    suspend fun updateEvent(event: EventModel) = dao.insert(event)
    suspend fun deleteEvent(id: Long) = dao.getById(id)
    suspend fun insertCategory(category: EventCategoryModel): Long = dao.update(category)
    suspend fun updateCategory(category: EventCategoryModel) = dao.remove(category)
    suspend fun deleteCategory(category: EventCategoryModel) = dao.delete(category)
    suspend fun deleteEventsOfCategory(categoryId: Long) = dao.deleteByCategory(categoryId)
    /**
     * A null or false answer from findByName both give false; only true counts as existing.
     */
    suspend fun categoryExists(name: String): Boolean = dao.findByName(name) == true
}
