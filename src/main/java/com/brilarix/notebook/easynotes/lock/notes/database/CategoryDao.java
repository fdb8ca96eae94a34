/*
 * Declares the query and update contract for category, event and deleted-event records, in two
 * call styles. Observers return LiveData that a caller subscribes to for values. The other methods
 * are Kotlin suspend functions called from Java, so their Object return is either the finished
 * result or the coroutine suspension marker.
 */
package com.brilarix.notebook.easynotes.lock.notes.database;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.lifecycle.LiveData;

import app.notes.DeletedEvent;
import app.notes.EventCategoryModel;
import app.notes.EventModel;

/**
 * Data access over EventCategoryModel, EventModel and DeletedEvent rows. Methods returning
 * LiveData take no Continuation. Every other method is a suspend function: it takes a Continuation
 * as its last argument and returns Object.
 */
public interface CategoryDao {

    /**
     * Takes an int where every other id-like parameter is a long, and emits a single Integer
     * rather than a list.
     */
    LiveData<Integer> observeByType(int categoryName);

    Object queryNotes(EventCategoryModel category, Continuation<? super Unit> continuation);

    Object restoreById(long noteId, Continuation<? super Unit> continuation);

    Object findByName(String name, Continuation<? super Boolean> continuation);

    LiveData<List<EventModel>> observeAll();

    LiveData<List<EventModel>> observeDeleted();

    LiveData<List<EventModel>> observeTrash();

    LiveData<List<EventModel>> observeReminders();

    LiveData<List<EventModel>> observeTags();

    Object updateRange(long id, long selectedCategoryName, Continuation<? super Unit> continuation);

    Object clearAll(Continuation<? super Integer> continuation);

    LiveData<List<EventModel>> observeById(long id);

    /**
     * Resumes with an EventCategoryModel, so the caller gets a model object back rather than Unit
     * or a count.
     */
    Object deleteById(long id, Continuation<? super EventCategoryModel> continuation);

    Object insert(EventModel note, Continuation<? super Unit> continuation);

    Object update(EventCategoryModel category, Continuation<? super Long> continuation);

    Object delete(EventCategoryModel category, Continuation<? super Unit> continuation);

    LiveData<Integer> observeCount();

    LiveData<List<EventModel>> observeArchived();

    Object save(DeletedEvent deletedEvent, Continuation<? super Unit> continuation);

    LiveData<List<EventModel>> observeByTitle(String title);

    /**
     * Emits one EventModel, not a list, unlike every other observer of EventModel.
     */
    LiveData<EventModel> observeByCategory(long categoryId);

    LiveData<List<EventModel>> observeFavorites();

    Object remove(EventCategoryModel category, Continuation<? super Unit> continuation);

    Object getById(long id, Continuation<? super Unit> continuation);

    /**
     * Emits a String for the given id, not a number.
     */
    LiveData<String> observeNoteCount(long id);

    /**
     * Takes a single EventModel and resumes with a Long.
     */
    Object insertAll(EventModel entity, Continuation<? super Long> continuation);

    Object deleteAll(Continuation<? super Integer> continuation);

    /**
     * The only observer whose list holds EventCategoryModel instead of EventModel.
     */
    LiveData<List<EventCategoryModel>> observePinned();

    Object deleteByCategory(long categoryId, Continuation<? super Unit> continuation);
}
