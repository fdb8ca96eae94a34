/*
 * Checks the events search, category management and filtering screens under Robolectric by
 * building each activity from the intent the previous one started. Search must narrow the list by
 * name. A category added in its dialog must appear as a chip and list only its own events. A
 * chosen category chip or date filter must stay in force when events are inserted later, and a
 * category-screen result must show all events again. The texts helper polls layout until the
 * expected row count appears, because lists fill asynchronously.
 */
package com.brilarix.notebook.easynotes.lock.notes.events

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventModel
import app.notes.EventViewModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.AddEventCategoryActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.EventActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.EventCategoryActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SearchEventsActivity
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.waitFor
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.await
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import repository.EventRepository
import repository2.DatabaseRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Searching events, adding an event category, the events of one category, choosing a category or a filter. */
@RunWith(RobolectricTestRunner::class)
class EventCategoriesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A fresh view model on every read. The tests use it only to insert events and to wait on
     * data, not to drive the UI.
     */
    private val vm get() = EventRepository(DatabaseRepository(EventDatabase.getDatabase(app).categoryDao)).create(EventViewModel::class.java)

    /**
     * The reset runs before and after each test, so categories and events added here never reach
     * another test.
     */
    @Before fun open() = resetDatabases()
    @After fun close() = resetDatabases()

    /** The texts of the rows' [id] views once the list is laid out with [count] rows. */
    private fun texts(list: RecyclerView, id: Int, count: Int): List<String> {
        // Measure and layout are repeated on every poll because the adapter can fill after the
        // first pass. A height of 2000 leaves room for every expected row, and polling stops as
        // soon as exactly count rows are attached.
        waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.childCount == count }
        return (0 until count).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun searchFindsEventByName() {
        runBlocking { listOf("Ann", "Bob").forEach { vm.insert(EventModel(name = it, categoryId = 2, dateOfBirth = "01/05/1990")) } }
        val list = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        list.eventBinding.toolbarLayout.performClick()
        val search = Robolectric.buildActivity(SearchEventsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val results = search.findViewById<RecyclerView>(R.id.suggestionList)
        // Waits for both events to be listed before typing, so the later single row comes from
        // filtering and not from a list that is still loading.
        texts(results, R.id.tvEventTitle, 2)
        // "An" matches Ann but not Bob.
        search.findViewById<EditText>(R.id.searchInput).setText("An")
        assertEquals(listOf("Ann"), texts(results, R.id.tvEventTitle, 1))
    }

    @Test
    fun addedCategoryIsAChipAndListsItsEvents() {
        val list = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        list.eventBinding.badgeImage.performClick()
        val manage = Robolectric.buildActivity(AddEventCategoryActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The icon opens the name dialog, and tapping its hintLabel saves the typed category.
        manage.activityEventCategoryBinding.imageIcon.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.textInput).setText("Travel")
        dialog.findViewById<TextView>(R.id.hintLabel).performClick()
        // Polls until the new category is stored, then takes its id so an event can be filed under
        // it.
        val travel = vm.categories().await { all -> all.any { it.name == "Travel" } }.first { it.name == "Travel" }
        runBlocking { vm.insert(EventModel(name = "Trip", categoryId = travel.id, dateOfBirth = "01/05/1990")) }

        // A fresh EventActivity is built so its chips are loaded after Travel exists. "All" comes
        // first, then the three preset categories in that order, then the added one.
        val chips = Robolectric.buildActivity(EventActivity::class.java).setup().get().eventBinding.gridView
        assertEquals(listOf("All", "Birthday", "Anniversary", "Bill Payment", "Travel"), texts(chips, R.id.categoryTitleTextView, 5))
        val categories = manage.activityEventCategoryBinding.listView
        val names = texts(categories, R.id.tv_category_name, 5)
        // Rows are found by name rather than by position, so the test does not depend on the order
        // of the management list.
        categories.getChildAt(names.indexOf("Travel")).performClick()
        val travelEvents = Robolectric.buildActivity(EventCategoryActivity::class.java, shadowOf(manage).nextStartedActivity).setup().get()
        // Only Trip is filed under Travel, so exactly one row is expected.
        assertEquals(listOf("Trip"), texts(travelEvents.findViewById(R.id.itemList), R.id.tvEventTitle, 1))
    }

    @Test
    fun aChosenCategoryOrFilterStaysWhenEventsChangeAndAnAddedCategoryShowsAllAgain() {
        // Dates use the same dd/MM/yyyy form as dateOfBirth in the inserts, so the "today" filter
        // can match Ann.
        val day = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val today = day.format(Calendar.getInstance().time)
        val tomorrow = day.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.time)
        runBlocking { vm.insert(EventModel(name = "Ann", categoryId = 2, dateOfBirth = today)) }
        val list = Robolectric.buildActivity(EventActivity::class.java).setup().get()
        // The activity's own view model, reached through ViewModelProvider, so the awaits below
        // confirm that the screen's data has really changed.
        val shown = ViewModelProvider(list)[EventViewModel::class.java].events()
        val rows = list.eventBinding.listView
        val chips = list.eventBinding.gridView
        val chipNames = texts(chips, R.id.categoryTitleTextView, 4)

        // With the Birthday chip chosen, Ann (categoryId 2) is expected to stay visible and Bob
        // (categoryId 3) to be hidden.
        chips.getChildAt(chipNames.indexOf("Birthday")).performClick()
        runBlocking { vm.insert(EventModel(name = "Bob", categoryId = 3, dateOfBirth = tomorrow)) }
        shown.await { it.size == 2 }
        // The row count is taken from the adapter, so any extra row left after the insert would
        // make the list differ from just Ann.
        assertEquals(listOf("Ann"), texts(rows, R.id.tvEventTitle, rows.adapter!!.itemCount))

        chips.getChildAt(chipNames.indexOf("All")).performClick()
        list.eventBinding.iconRight.performClick()
        // The filter item lives in a popup window, which Robolectric exposes through the
        // application shadow.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.filter).performClick()
        ShadowDialog.getLatestDialog().apply {
            findViewById<RadioButton>(R.id.radio_today).isChecked = true
            findViewById<View>(R.id.btn_Ok).performClick()
        }
        // Cid's date is tomorrow, so with the "today" filter only Ann should still be shown out of
        // three events.
        runBlocking { vm.insert(EventModel(name = "Cid", categoryId = 3, dateOfBirth = tomorrow)) }
        shown.await { it.size == 3 }
        assertEquals(listOf("Ann"), texts(rows, R.id.tvEventTitle, rows.adapter!!.itemCount))

        list.eventBinding.badgeImage.performClick()
        // The category screen is started for a result. Sending RESULT_OK back is treated as a
        // category having been added, which should clear the filter and show all 3 events.
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        waitFor { rows.adapter!!.itemCount == 3 }
    }
}
