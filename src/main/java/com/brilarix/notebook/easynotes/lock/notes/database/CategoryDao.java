package com.brilarix.notebook.easynotes.lock.notes.database;

import E3.d_2;

import androidx.lifecycle.LiveData;

import app.notes.DeletedEvent;
import app.notes.EventCategoryModel;
import app.notes.EventModel;

/**
 * Data access over EventCategoryModel, EventModel and DeletedEvent rows. Methods returning
 * LiveData take no d_2. Every other method takes a d_2 as its last argument and returns Object
 * rather than a typed result.
 */
public interface CategoryDao {

    LiveData observeByType(int categoryName);

    Object insert(EventCategoryModel category, d_2 continuation);

    Object restoreById(long noteId, d_2 continuation);

    Object queryByName(String name, d_2 continuation);

    LiveData observeAll();

    LiveData observeDeleted();

    LiveData observeTrash();

    LiveData observeReminders();

    LiveData observeTags();

    Object updateRange(long id, long selectedCategoryName, d_2 continuation);

    Object clearAll(d_2 continuation);

    LiveData observeById(long id);

    Object deleteById(long id, d_2 continuation);

    Object insertEvent(EventModel note, d_2 continuation);

    Object update(EventCategoryModel category, d_2 continuation);

    Object delete(EventCategoryModel category, d_2 continuation);

    LiveData observeCount();

    LiveData observeArchived();

    Object save(DeletedEvent deletedEvent, d_2 continuation);

    LiveData findByTitle(String title);

    LiveData observeByCategory(long categoryId);

    LiveData observeFavorites();

    Object remove(EventCategoryModel category, d_2 continuation);

    Object getById(long id, d_2 continuation);

    LiveData observeNoteCount(long id);

    Object insertAll(EventModel entity, d_2 continuation);

    Object deleteAll(d_2 continuation);

    LiveData observePinned();
}
