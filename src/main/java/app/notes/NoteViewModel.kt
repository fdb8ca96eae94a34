/*
 * Sits between screens and NoteRepository, exposing the repository's LiveData streams for notes,
 * tags, categories and reminders and turning UI actions into repository writes launched in
 * viewModelScope, so the work is cancelled when the view model is cleared. Most writes return
 * nothing to the caller. The reminder methods return a Job, and the rename methods report their
 * result through callbacks. Several writes that change a category's notes call refreshNoteCount
 * afterwards to store the new count. deleteNote chains four steps: it copies the note into deleted
 * notes, removes it, reschedules reminders, and reloads the note's date, whose filtered list lands
 * in categoryState.
 */
package app.notes

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository2.NoteRepository

class NoteViewModel(
    private val repository: NoteRepository,
) : ViewModel() {

    /**
     * Holds the last list published by deleteNotesByDate. It has no value until that runs, and
     * only this class writes it.
     */
    private val _categoryState = MutableLiveData<List<NotesModel>>()

    /**
     * These three are fetched once at construction, so every observer shares the same instances,
     * unlike the getter properties further down.
     */
    val categoriesLiveData = repository.getAllNoteTags()
    val allNotesLiveData = repository.getAllNotes()
    val reminderNotes = repository.getAlarmNotes()

    val categoryState: LiveData<List<NotesModel>>
        get() = _categoryState


    //Note Search Functions
    fun searchNotesTitle(query: String): LiveData<List<NotesModel>> {
        // Each search method passes the query unchanged to one repository search and returns that
        // LiveData as is. No filtering happens here.
        return repository.searchNotesByQuery(query)
    }

    fun searchNotesContent(query: String): LiveData<List<NotesModel>> {
        return repository.searchNotesInTrash(query)
    }

    fun searchNotesTags(query: String): LiveData<List<NotesModel>> {
        return repository.searchArchivedNotes(query)
    }

    fun searchNotesAll(query: String): LiveData<List<NotesModel>> {
        return repository.searchPinnedNotes(query)
    }

    fun searchNotesByDate(query: String): LiveData<List<NotesModel>> {
        return repository.searchLockedNotes(query)
    }

    fun searchNotesByCategory(query: String): LiveData<List<NotesModel>> {
        return repository.searchNotesByContent(query)
    }


    /**
     * Each read of the getters goes back to the repository property, so repeated reads may return
     * different objects. primaryCategory is one object: screens observe it and read its value back.
     */
    val primaryCategory = repository.getNotesSearchIndex()
    val secondaryCategory get() = repository.getArchivedNotes()
    val recentNotes get() = repository.archivedNotesLive
    val pinnedNotes get() = repository.trashedNotesLive
    val sharedNotes get() = repository.pinnedNotesLive
    val backupNotes get() = repository.lockedNotesLive
    val syncedNotes get() = repository.syncedNotes
    val unsyncedNotes get() = repository.notesWithReminders
    val draftNotes get() = repository.emptyNotes
    val notesOrderedByTitle get() = repository.notesOrderedByTitle
    val noteTitles get() = repository.trashedNotes
    val noteSummaries get() = repository.noteSummaries
    val oldestNotes get() = repository.oldestNotes
    val archivedCategory get() = repository.getPinnedNotes()
    val trashCategory get() = repository.getLockedNotes()
    val noteVersions get() = repository.noteVersions
    val starredNotes get() = repository.noteLinks

    val latestUpdateTime get() = repository.latestUpdateTime
    val lockedNotes get() = repository.notesWithoutDate
    val noteCountPerCategory get() = repository.unsyncedNotes

    val tagsLiveData get() = repository.getStarredNotes()
    val categoryTags get() = repository.noteTagsLive
    

    val lastRemindersWithTags get() = repository.noteHistoryLive
    val notesCreatedToday get() = repository.notesCreatedToday
    val noteCountByDay get() = repository.notesUpdatedToday
    val latestNoteTimestamp get() = repository.latestNoteTimestamp
    val latestReminders get() = repository.reminderNotes
    val notesWithReminders get() = repository.notesSortWithRemind

    val exportedNotes get() = repository.recentNotes
    val backedUpNotes get() = repository.noteRowIdsLive
    val archivedNotesByColor get() = repository.archivedAtLive
    val importedNotes get() = repository.notesWithAlarm


    val noteCount get() = repository.noteCount
    val monthlyFavoriteNotes get() = repository.favoriteNotes
    val deletedNotes get() = repository.deletedNotesLive
    val allCategoryNotes get() = repository.allNotesLive


    /**
     * These must be called from a coroutine. They add no dispatcher switch, so the repository call
     * decides the thread.
     */
    suspend fun getAllTagsSuspend() = repository.getAllTags()
    suspend fun getCategorySuspend(noteId: Long) = repository.getNoteAttachments(noteId)
    suspend fun getNoteRecord(noteId: Long) = repository.getNoteRecord(noteId)

    /**
     * Used only by countNotesPerTag as the count source for each tag.
     */
    private fun getLiveByName(tag: String) =
        repository.getNotesWithLabel(tag)

    fun copyNote(note: NotesModel) {
        viewModelScope.launch {
            // The copy gets id 0 and a suffixed title and keeps every other field. The ${1}
            // template always renders 1, so "Groceries" becomes "Groceries (1)", and copying that
            // copy gives "Groceries (1) (1)".
            val copied = note.copy(
                id = 0,
                categoryId = note.categoryId,
                title = note.title + " (${1})",
                isFavorite = note.isFavorite,
                isPin = note.isPin,
                isArchived = note.isArchived,
                background = note.background,
                bgCategoryName = note.bgCategoryName,
                repeatValue = note.repeatValue
            )

            // addNote must finish first, because its returned id is the target when the original
            // note's attachments are cloned.
            val newNoteId = repository.addNote(copied)

            repository.cloneNoteAttachments(note.id, newNoteId)
        }
    }


    val notesWithImages get() = repository.noteLabelsLive
    val notesWithAudio get() = repository.draftNotes
    val notesWithLinks get() = repository.noteIdsLive
    val notesWithEvents get() = repository.notesByDateRange
    val notesWithTasks get() = repository.noteAttachmentsLive

    fun observeNoteById(noteId: Long) = repository.observe(noteId)

    fun getNotesTitle(tagName: String) = repository.getNotesByTagName(tagName)

    fun getNotesByCategory(tagName: String) = repository.getNotesWithTagByName(tagName)

    /**
     * The liveData block runs once an observer becomes active and emits the single result of the
     * tag check. getNoteDetail and getDeletedNote follow the same pattern.
     */
    fun hasTag(tagName: String): LiveData<Boolean> =
        liveData {
            emit(repository.doesTagExist(tagName))
        }

    fun setNoteReminder(noteId: Long, reminder: Boolean) {
        viewModelScope.launch { repository.setNotePinned(noteId, reminder) }
    }

    fun setNoteFlagA(noteId: Long, flag: Boolean) {
        viewModelScope.launch { repository.updateNoteArchived(noteId, flag) }
    }

    fun setNoteFlagB(noteId: Long, flag: Boolean) {
        viewModelScope.launch { repository.setNoteArchived(noteId, flag) }
    }

    fun setNoteFlagC(noteId: Long, flag: Boolean) {
        viewModelScope.launch { repository.updateNoteLocked(noteId, flag) }
    }

    fun setNoteFlagD(noteId: Long, flag: Boolean) {
        viewModelScope.launch { repository.updateNoteFavorite(noteId, flag) }
    }

    fun getNotesByColor(status: Int): LiveData<List<NotesModel>> {
        // Status 1 selects the repository's all-notes-by-color stream. Any other value, such as 3,
        // queries notesWithColor(3).
        return if (status == 1) repository.allNotesByColor else repository.notesWithColor(status)
    }

    fun getNoteDetail(id: Long): LiveData<NotesModel?> =
        liveData {
            emit(repository.getNoteById(id))
        }

    fun getDeletedNote(id: Long) =
        liveData {
            emit(repository.getDeletedNoteById(id))
        }


    fun updateNote(note: NotesModel) {
        // Clears the archived flag on the caller's own object, so the caller sees the change too,
        // before saving it through saveNoteOnly.
        note.isArchived = false
        saveNoteOnly(note, note.categoryId)
    }

    fun setNoteImagePath(id: Long, imagePath: String) {
        viewModelScope.launch {
            repository.updateNoteImagePath(id, imagePath)
        }
    }

    fun setNoteAudioPath(id: Long, audioPath: String) {
        viewModelScope.launch {
            repository.updateNoteAudioPath(id, audioPath)
        }
    }

    fun setNoteVideoPath(id: Long, videoPath: String) {
        viewModelScope.launch {
            repository.updateNoteVideoPath(id, videoPath)
        }
    }

    fun setNoteDocumentPath(id: Long, documentPath: String) {
        viewModelScope.launch {
            repository.updateNoteDocumentPath(id, documentPath)
        }
    }

    /**
     * Runs the lookup on Dispatchers.IO and returns null when nothing matches. categoryId is
     * passed straight through as the id to look up.
     */
    suspend fun loadNoteById(categoryId: Long): NotesModel? {
        return withContext(Dispatchers.IO) {
            repository.getNoteById(categoryId)
        }
    }

    fun refreshNoteCount(tagId: Long) {
        viewModelScope.launch {
            // Counts by loading the category's notes and storing the list size, so an empty
            // category stores 0. It runs in its own coroutine, so callers do not wait for it.
            val notes = repository.getNotesByCategoryId(tagId)
            repository.updateCategoryNoteCount(tagId, notes.size)
        }
    }

    fun clearAllNotes() {
        viewModelScope.launch {
            // Only asks the repository to reschedule all reminders.
            repository.rescheduleAllReminders()
        }
    }

    fun renameCategory(category: CategoryModel, newName: String, onDuplicate: (exists: Boolean) -> Unit) {
        viewModelScope.launch {
            // A name already in use leaves the category untouched and reports true. Otherwise the
            // in-memory object is renamed, the stored name is updated by id, and false is
            // reported. The callback runs on viewModelScope's main dispatcher after the repository
            // calls return.
            val exists = repository.categoryExists(newName)
            Log.e("NoteViewModel", "renameCategory: " + exists)
            if (exists) {
                onDuplicate(true)
                return@launch
            }
            Log.e("NoteViewModel", "renameCategory1: " + newName)
            category.name = newName
            repository.updateCategoryName(category.id, newName)
            onDuplicate(false)
        }

    }

    /**
     * Returns a Map of tag names to their note count.
     * @param tags the list of tags to count notes for
     *
     * @return a LiveData that emits a Map where each key is a tag name and each value is the note count for that tag
     */
    fun countNotesPerTag(tags: List<TagModel>): LiveData<Map<String, Int>> {
        // One mutable map is shared by all sources and set again as the value on every emission,
        // so observers always receive the same map object, holding the latest count per tag. For
        // tags #a and #b, #a emitting 3 gives {#a=3}, and #b then emitting null gives {#a=3,
        // #b=0}. A tag appears only after its source first emits, and tags with equal names share
        // one key.
        val countMap = MediatorLiveData<Map<String, Int>>()
        viewModelScope.launch {
            val map = mutableMapOf<String, Int>()
            // addSource must be called on the main thread, which viewModelScope's default
            // dispatcher provides.
            tags.forEach { tag ->
                countMap.addSource(getLiveByName(tag.name)) {
                    map[tag.name] = it ?: 0
                    countMap.value = map
                }
            }
        }
        return countMap
    }

    fun renameTag(tagModel: TagModel, newName: String, callback: (exists: Boolean) -> Unit) {
        viewModelScope.launch {
            // A non-empty name without a leading # gets one, so "work" becomes "#work", while
            // "#work" and "" pass unchanged. The existence check uses this final name.
            val nameFinal = if (newName.isNotEmpty() && newName[0] != '#') {
                "#$newName"
            } else {
                newName
            }
            val exists = repository.doesTagExist(nameFinal)
            if (!exists) {
                tagModel.name = nameFinal
                repository.updateTag(tagModel)
            }
            // The callback gets true when the name was taken and nothing was saved, or false after
            // the tag object was renamed and updated.
            callback(exists)

        }

    }

    fun insertCategoryWithId(category: CategoryModel) {
        viewModelScope.launch {
            repository.insertCategory(category)
        }
    }

    fun updateCategory(category: CategoryModel) {
        viewModelScope.launch { repository.updateCategory(category) }
    }


    fun deleteNote(note: NotesModel) {
        // Runs on Dispatchers.IO. A note id the repository cannot find ends the job without any
        // signal, and any exception is logged and swallowed, so callers never learn of a failure.
        viewModelScope.launch(Dispatchers.IO) {
            try {

                val sourceNote = repository.getNoteById(note.id) ?: return@launch
                // The deleted copy is built from the stored row, not from the passed object, and
                // is marked deleted before it is inserted.
                val alarmNote = DeletedNote(sourceNote)
                alarmNote.isDeleted = true

                withContext(Dispatchers.IO) {
                    repository.runInTransaction {
                        // The deleted copy is inserted before the original is removed, so the
                        // note's data is written elsewhere before its row disappears.
                        repository.insertDeletedNote(alarmNote)
                        repository.removeNote(note.id)
                        refreshNoteCount(note.categoryId)
                    }
                }

                // After the transaction, reminders are rescheduled and the notes for the removed
                // note's date are reloaded into categoryState.
                repository.rescheduleAllReminders()

                deleteNotesByDate(note.date)
            } catch (e: Exception) {
                Log.e("NoteDeletion", "Error deleting note", e)
            }


        }
    }

    fun deleteNotesByDate(date: String) {
        viewModelScope.launch {
            // Load the notes of the date, leaving out deleted, archived and private ones
            val notes = withContext(Dispatchers.IO) {
                repository.getNotesByDate(date)
            }
            _categoryState.value = notes.filter { !it.isDeleted && !it.isArchived && !it.isPrivate }
        }
    }

    fun deleteNoteById(id: Long) {
        viewModelScope.launch { repository.deleteNoteById(id) }
    }


    fun removeCategoryLink(category: CategoryModel) {
        viewModelScope.launch { repository.removeCategoryLink(category) }
    }

    /**
     * Unlike the other writes, this calls the repository directly on the caller's thread, without
     * a coroutine.
     */
    fun setDateTime(date: String, time: String) {
        repository.setDateTime(date, time)
    }

    fun deleteTagById(id: Int) {
        viewModelScope.launch { repository.deleteTagById(id) }
    }

    fun deleteCategoryById(id: Int) {
        viewModelScope.launch { repository.deleteCategoryById(id) }
    }

    fun insertTag(tagModel: TagModel) {
        viewModelScope.launch { repository.insertTag(tagModel) }
    }

    fun saveTag(noteTag: TagModel) {
        viewModelScope.launch { repository.saveTag(noteTag) }
    }

    fun removeTag(category: TagModel) {
        viewModelScope.launch { repository.removeTag(category) }
    }

    fun deleteCategory(category: CategoryModel) {
        viewModelScope.launch { repository.deleteCategory(category) }
    }

    fun saveNote(note: DeletedNote, categoryId: Long) {
        viewModelScope.launch {
            // The count refresh is launched only after saveDeletedNote returns.
            repository.saveDeletedNote(note, categoryId)
            refreshNoteCount(categoryId)
        }
    }

    /**
     * Although marked suspend, this only launches the insert on IO and returns at once. Callers
     * must join the Job to wait for the insert.
     */
    suspend fun scheduleReminder(alarm: ReminderModel): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            repository.insertAttachment(alarm)
        }
    }

    /**
     * Returning the Job lets callers wait for or cancel the deletion, which runs on
     * Dispatchers.IO. updateReminder works the same way.
     */
    fun deleteReminder(reminder: ReminderModel): Job =
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteReminder(reminder)
        }

    fun updateReminder(reminder: ReminderModel): Job =
        viewModelScope.launch(Dispatchers.IO) {
            repository.updateReminder(reminder)
        }

    // Saves the note, then moves the saved copy to the deleted notes
    fun updateNoteWithTime(note: NotesModel, categoryId: Long) {
        viewModelScope.launch {
            // The id returned by insertNote is put on a copy, so deleteNote looks up the newly
            // stored row rather than the passed note's id. deleteNote starts its own job, so this
            // coroutine ends without waiting for the deletion.
            val newId = repository.insertNote(note, categoryId)
            val updatedNote = note.copy(id = newId)

            refreshNoteCount(categoryId)
            deleteNote(updatedNote)
        }
    }

    fun insertNote(note: NotesModel, categoryId: Long) {
        viewModelScope.launch { repository.insertNote(note, categoryId); refreshNoteCount(categoryId) }
    }

    /**
     * The count is refreshed for the given categoryId, which may differ from note.categoryId. The
     * refresh starts only after updateNote returns.
     */
    fun saveNoteOnly(note: NotesModel, categoryId: Long) {
        viewModelScope.launch { repository.updateNote(note, categoryId); refreshNoteCount(categoryId) }
    }

    companion object
}
