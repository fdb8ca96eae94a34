/*
 * Checks birthday-style events and their categories through EventViewModel. That view model is
 * made by EventRepository's create over a DatabaseRepository that wraps the event database's
 * categoryDao. The databases are reset around each test, so every test starts from the same four
 * seeded categories. Every LiveData read goes through await, which idles the main looper until a
 * matching value arrives. The date cases build their dates from today, so they hold on any day of
 * the run.
 */
package com.brilarix.notebook.easynotes.lock.notes.database

import app.notes.EventModel
import app.notes.EventViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.EventRepository
import repository2.DatabaseRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EventDataTest {
    private lateinit var vm: EventViewModel

    @Before
    fun open() {
        resetDatabases()
        val dao = EventDatabase.getDatabase(RuntimeEnvironment.getApplication()).categoryDao
        // EventRepository serves here as the view model factory.
        vm = EventRepository(DatabaseRepository(dao)).create(EventViewModel::class.java)
    }

    @After
    fun close() = resetDatabases()

    @Test
    fun eventIsSavedEditedAndDeleted() {
        // The four seeded categories come in this fixed order, so index 1 is Birthday.
        val birthday = vm.categories().await { it.size == 4 }.also {
            assertEquals(listOf("All", "Birthday", "Anniversary", "Bill Payment"), it.map { c -> c.name })
        }[1]
        // insert returns the new row's id, which the reads below use.
        val id = runBlocking { vm.insert(EventModel(name = "Ann", categoryId = birthday.id, dateOfBirth = "01/05/1990")) }
        assertEquals("Ann", vm.getEventById(id).await()?.name)
        assertEquals("Birthday", vm.getCategoryName(birthday.id).await())
        // The count query takes an Int while category ids are Longs.
        vm.getEventCountByCategory(birthday.id.toInt()).await { it == 1 }

        val ann = vm.events().await { it.isNotEmpty() }.single()
        vm.update(ann.copy(name = "Anna"))
        vm.events().await { it.single().name == "Anna" }
        vm.deleteEvent(id)
        vm.events().await { it.isEmpty() }
        vm.getEventCountByCategory(1).await { it == 0 }
    }

    @Test
    fun ageCountsTheBirthdayItselfWhateverTheLeapYears() {
        // Born in a leap year, seen on the day and month of birth: the year is complete.
        val today = SimpleDateFormat("dd/MM", Locale.getDefault()).format(Date())
        val year = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date()).toInt()
        // Today's day and month in the year 2000 make the birthday fall today, so a run in 2025
        // expects an age of 25.
        assertEquals(year - 2000, EventModel(name = "Ann", dateOfBirth = "$today/2000").age)
    }

    @Test
    fun filtersRenamesAndCategoryDeletion() {
        val categories = vm.categories().await { it.size == 4 }
        // Today's day and month in 1990 place this event in todayEvents, while 29/02/2000 is
        // expected in upcomingEvents.
        val today = SimpleDateFormat("dd/MM", Locale.getDefault()).format(Date()) + "/1990"
        runBlocking {
            vm.insert(EventModel(name = "Today", categoryId = categories[2].id, dateOfBirth = today))
            vm.insert(EventModel(name = "Later", categoryId = categories[2].id, dateOfBirth = "29/02/2000"))
        }
        assertEquals(listOf("Today"), vm.todayEvents().await { it.isNotEmpty() }.map { it.name })
        assertEquals(listOf("Later"), vm.upcomingEvents().await { it.isNotEmpty() }.map { it.name })
        vm.getEventCountByCategory(1).await { it == 2 }

        var renamed: Boolean? = null
        vm.renameCategory(categories[2], "Birthday") { renamed = it }
        // The categories list is awaited only to idle the looper until the callback has run.
        vm.categories().await { renamed != null }
        // For events, the callback gives false when the name is already taken. The notes view
        // model's renameCategory reports a taken name as true.
        assertEquals(false, renamed)
        renamed = null
        vm.renameCategory(categories[2], "Wedding") { renamed = it }
        vm.categories().await { list -> renamed != null && list.any { it.name == "Wedding" } }
        assertEquals(true, renamed)

        // Both calls are needed: the category count drops from 4 to 3, and its events are gone as
        // well.
        vm.deleteCategory(categories[2])
        vm.deleteCategoryEvents(categories[2])
        vm.categories().await { it.size == 3 }
        vm.events().await { it.isEmpty() }
    }
}
