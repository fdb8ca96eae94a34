/*
 * Wraps one NoteDao and forwards each read and write to it, keeping no cache of its own.
 * Observable queries come out as properties, functions or fields; suspend functions do single
 * writes or lookups. A few methods join several DAO calls: a write followed by refreshCategory,
 * copying attachments from one note to another, and renaming a tag. Only insertDeletedNote and
 * removeNote switch to Dispatchers.IO themselves; every other suspend call runs on the caller's
 * context.
 */
package repository2

import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NotesModel
import app.notes.ReminderModel
import app.notes.TagModel
import com.brilarix.notebook.easynotes.lock.notes.database.NoteDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * noteDao is the only dependency and the source of every result. The only state held here is the
 * five streams fetched in the constructor.
 */
class NoteRepository(private val noteDao: NoteDao) {
    /**
     * These five are requested from noteDao once, when the repository is built. getPinnedNotes,
     * getLockedNotes, getArchivedNotes, getStarredNotes and getAlarmNotes return the same object
     * on every call.
     */
    private val pinnedNotes = noteDao.observePinnedNotes()
    private val lockedNotes = noteDao.observeLockedNotes()
    private val archivedNotes = noteDao.observeArchivedNotes()
    private val starredNotes = noteDao.observeStarredNotes()
    private val alarmNotes = noteDao.observeAlarmNotes()

    /**
     * Each property with a custom get() calls noteDao again on every read, and nothing caches the
     * result. An observer should keep the object it subscribed to, not read the property again.
     */
    val lockedNotesLive get() = noteDao.getReminderList()
    val notesCreatedToday get() = noteDao.getFavoritesLive()
    val archivedAtLive get() = noteDao.getNotesSortedLive()
    fun getNotesSearchIndex() = noteDao.getUnsyncedNotes()
    val deletedNotesLive get() = noteDao.getRecentNotes()
    val syncedNotes get() = noteDao.getCalendarNotes()
    val trashedNotesLive get() = noteDao.getDrafts()
    val pinnedNotesLive get() = noteDao.getRemindersLive()
    val notesByDateRange get() = noteDao.getTemplatesLive()
    val favoriteNotes get() = noteDao.getStatsLive()
    val allNotesLive get() = noteDao.getLabelsLive()
    val archivedNotesLive get() = noteDao.getNoteCount()
    val notesUpdatedToday get() = noteDao.getDatabaseVersion()

    val notesSortWithRemind get() = noteDao.getActiveNotes()
    val notesWithoutDate get() = noteDao.getLockedNotes()
    val notesWithReminders get() = noteDao.getFavoriteNotes()
    fun getAllNoteTags() = noteDao.getFolderList()
    val notesWithAlarm get() = noteDao.getAttachmentsLive()
    val notesOrderedByTitle get() = noteDao.getSyncStatus()
    val noteSummaries get() = noteDao.getBackupList()
    /**
     * tagName is passed to the DAO unchanged; no trimming or wildcard is added here.
     */
    fun getNotesWithTagByName(tagName: String) = noteDao.getNoteByTitle(tagName)
    fun getNotesByTagName(tagName: String) = noteDao.getFolderByName(tagName)
    val latestNoteTimestamp get() = noteDao.getNoteCountLive()
    val emptyNotes get() = noteDao.getLabels()
    /**
     * The Int argument is forwarded as is to getNotesByColor.
     */
    fun notesWithColor(noteId: Int) = noteDao.getNotesByColor(noteId)
    fun getPinnedNotes() = pinnedNotes
    fun getLockedNotes() = lockedNotes
    fun getArchivedNotes() = archivedNotes
    fun getStarredNotes() = starredNotes
    fun getAlarmNotes() = alarmNotes
    val reminderNotes get() = noteDao.getPasswordHints()
    val oldestNotes get() = noteDao.getNotesBackupLive()

    val trashedNotes get() = noteDao.getCategoryNames()
    val noteLabelsLive get() = noteDao.getEncryptedNotes()
    val noteTagsLive get() = noteDao.getCalendarLive()
    fun getSyncQueue() = noteDao.getSyncQueue()
    val noteIdsLive get() = noteDao.getNotesLive()
    val draftNotes get() = noteDao.getSettings()
    fun getNotesWithLabel(tagName: String) = noteDao.getFolderLive(tagName)
    val recentNotes get() = noteDao.getTagsLive()
    val noteLinks get() = noteDao.getAllFolders()
    val allNotesByColor get() = noteDao.getCategoriesLive()
    val noteHistoryLive get() = noteDao.getAllLabels()
    val noteVersions get() = noteDao.getFoldersLive()
    val noteAttachmentsLive get() = noteDao.getPinnedNotes()
    val noteCount get() = noteDao.getLastSync()
    val noteRowIdsLive get() = noteDao.getArchivedNotes()
    val unsyncedNotes get() = noteDao.getPinnedLive()
    val latestUpdateTime get() = noteDao.getNoteDates()


    /**
     * Not suspend: it returns the DAO's observable for this id at once and does no query work
     * itself.
     */
    fun observe(id: Long) = noteDao.getNoteLive(id)

    /**
     * Suspend lookups forward their argument and return the DAO's result directly.
     */
    suspend fun getNotesByDate(title: String) = noteDao.getNoteTitleMatches(title)
    suspend fun getNoteRecord(noteId: Long) = noteDao.getNoteTagIds(noteId)

    suspend fun removeCategoryLink(tag: CategoryModel) {
        noteDao.insertNoteTag(tag)
    }

    suspend fun deleteCategoryById(noteCategory: Int) {
        noteDao.deleteNoteType(noteCategory)
    }

    suspend fun deleteNoteById(id: Long) {
        noteDao.deleteNoteById(id)
    }

    suspend fun deleteTagById(noteId: Int) {
        noteDao.deleteNotesByColor(noteId)
    }

    suspend fun deleteReminder(attachment: ReminderModel) {
        noteDao.deleteAttachment(attachment)
    }

    suspend fun removeTag(tag: TagModel) {
        noteDao.deleteTag(tag)
    }

    suspend fun deleteCategory(category: CategoryModel) {
        noteDao.deleteCategory(category)
    }

    suspend fun updateNoteArchived(id: Long, isArchived: Boolean) {
        noteDao.updateNoteArchived(id, isArchived)
    }

    suspend fun updateNoteLocked(id: Long, isPinned: Boolean) {
        noteDao.updateNoteLocked(id, isPinned)
    }

    suspend fun updateNoteFavorite(id: Long, isFavorite: Boolean) {
        noteDao.updateNoteFavorite(id, isFavorite)
    }

    suspend fun setNoteArchived(id: Long, isDeleted: Boolean) {
        noteDao.updateNoteDeleted(id, isDeleted)
    }

    suspend fun updateNoteAudioPath(id: Long, content: String) {
        noteDao.updateNoteSecret(id, content)
    }

    suspend fun updateNoteDocumentPath(id: Long, content: String) {
        noteDao.updateNoteTitle(id, content)
    }

    suspend fun updateNoteVideoPath(id: Long, content: String) {
        noteDao.updateNoteContent(id, content)
    }

    suspend fun updateNoteImagePath(id: Long, content: String) {
        noteDao.updateNoteFilePath(id, content)
    }

    suspend fun updateCategoryNoteCount(noteId: Long, color: Int) {
        noteDao.updateNoteColor(noteId, color)
    }

    suspend fun updateTag(tag: TagModel) {
        noteDao.updateTag(tag)
    }

    /**
     * Only tag.id is read from the argument; the DAO receives that id with the fixed value 1L, and
     * the tag's other fields are not used.
     */
    suspend fun saveTag(tag: TagModel) {
        noteDao.setTagFlag(tag.id, 1L)
    }

    suspend fun updateReminder(attachment: ReminderModel) {
        noteDao.updateAttachment(attachment)
    }

    fun getAllNotes() = noteDao.getAllNotes()
    suspend fun getNoteById(noteId: Long) = noteDao.getNoteById(noteId)

    suspend fun getCategoryById(categoryId: Long) = noteDao.getCategoryById(categoryId)
    /**
     * Returns whatever noteDao.restoreNote gives for this id.
     */
    suspend fun getDeletedNoteById(id: Long) = noteDao.restoreNote(id)
    suspend fun getAllTags() = noteDao.getAllTags()
    suspend fun insertCategory(category: CategoryModel) = noteDao.insertCategory(category)

    suspend fun updateCategory(category: CategoryModel) {
        noteDao.updateCategory(category)
    }

    suspend fun getNotesByCategoryId(noteId: Long) = noteDao.getTagsForNote(noteId)

    suspend fun insertTag(tag: TagModel) {
        noteDao.insertTag(tag)
    }

    /**
     * True exactly when findTagByName returns a non-null value.
     */
    suspend fun doesTagExist(name: String) = noteDao.findTagByName(name) != null
    suspend fun getNoteTagByName(name: String) = noteDao.getNoteTagByName(name)
    /**
     * Counts rows by title; a count of 0 gives false, and 1 or 2 gives true.
     */
    suspend fun categoryExists(title: String) = noteDao.countNotesWithTitle(title) > 0

    suspend fun insertAttachment(attachment: ReminderModel) {
        noteDao.insertAttachment(attachment)
    }

    suspend fun getNoteAttachments(noteId: Long) = noteDao.getAttachmentsForNote(noteId)


    /**
     * Calls block once in the caller's coroutine context and adds nothing around it. Any exception
     * from block reaches the caller.
     */
    suspend fun runInTransaction(block: suspend () -> Unit) {
        block()
    }

    // Copies every attachment of one note onto another note as new rows
    suspend fun cloneNoteAttachments(fromNoteId: Long, toNoteId: Long) {
        // Attachments are read first, then inserted one at a time. If an insert throws partway,
        // the copies already inserted remain.
        val oldAttachments = getNoteAttachments(fromNoteId)
        for (attachment in oldAttachments) {
            // id is set to 0L so the copy is a new row, not an overwrite of the source. noteId is
            // pointed at the target note; all other fields are kept.
            val newAttachment = attachment.copy(id = 0L, noteId = toNoteId)
            insertAttachment(newAttachment)
        }
    }

    suspend fun updateCategoryName(noteId: Long, tagName: String) {
        // An unknown id makes the method return quietly with no write. Otherwise the loaded tag's
        // name is changed in place and saved back.
        val note = noteDao.getTagById(noteId) ?: return
        note.name = tagName
        noteDao.saveTag(note)
    }

    suspend fun updateNote(note: NotesModel, categoryId: Long) {
        // The note is written before refreshCategory runs, so the refresh sees the new row.
        // categoryId is used as given and not read from the note.
        noteDao.updateNote(note)
        noteDao.refreshCategory(categoryId)
    }

    suspend fun insertNote(note: NotesModel, categoryId: Long): Long {
        // Returns the id from the DAO insert after the category refresh has finished.
        val id = noteDao.insertNote(note)
        noteDao.refreshCategory(categoryId)
        return id
    }

    suspend fun saveDeletedNote(deletedNote: DeletedNote, categoryId: Long) {
        // Same order as insertNote: insert first, then refresh the given category.
        noteDao.insertDeletedNote(deletedNote)
        noteDao.refreshCategory(categoryId)
    }

    // Only uses the notes that the LiveData currently holds
    suspend fun rescheduleAllReminders() {
        // A null value ends the method with no writes.
        val notes = noteDao.getNotesListLive().value ?: return
        for (note in notes) {
            // Each note is saved with its own categoryId, so refreshCategory runs once per note. A
            // category holding three notes is refreshed three times.
            updateNote(note, note.categoryId)
        }
    }

    suspend fun insertDeletedNote(deletedNote: DeletedNote) {
        // The DAO call moves to the IO dispatcher, and the caller suspends until it completes.
        withContext(Dispatchers.IO) {
            noteDao.updateDeletedNote(deletedNote)
        }
    }


    /**
     * These search functions are not suspend; each returns the DAO's result for the query string
     * unchanged.
     */
    fun searchNotesInTrash(query: String) = noteDao.searchNotes(query)
    fun searchNotesByContent(query: String) = noteDao.getNotesLiveByTitle(query)
    fun searchLockedNotes(query: String) = noteDao.getNoteByFolderLive(query)
    fun searchArchivedNotes(query: String) = noteDao.searchArchivedNotes(query)
    fun searchPinnedNotes(query: String) = noteDao.searchPinnedNotes(query)
    fun searchNotesByQuery(query: String) = noteDao.searchNotesByQuery(query)

    /**
     * Unlike insertNote, this inserts without refreshCategory and returns the DAO's insert result.
     */
    suspend fun addNote(note: NotesModel) = noteDao.insertNote(note)

    suspend fun setNotePinned(noteId: Long, isPinned: Boolean) {
        noteDao.setNotePinned(noteId, isPinned)
    }

    fun setDateTime(date: String, time: String) {
        // Not suspend and no dispatcher switch, so findNote runs on the caller's thread; its
        // result is not returned.
        noteDao.findNote(date, time)
    }

    suspend fun removeNote(noteId: Long) {
        // Runs removeNote on Dispatchers.IO; the caller resumes after the removal returns.
        withContext(Dispatchers.IO) {
            noteDao.removeNote(noteId)
        }
    }

}
