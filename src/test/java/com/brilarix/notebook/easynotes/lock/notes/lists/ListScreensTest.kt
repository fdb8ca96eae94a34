/*
 * Reaches search, category and tag management and the widget note picker the way a user does, then
 * checks lists, toasts, tables and stored widget entries. Each screen is followed through the
 * intent the previous screen really started, not opened directly. That way a screen's extras
 * travel to the next one, which matters for a search started from Archive and for the list a
 * category or tag row opens.
 */
package com.brilarix.notebook.easynotes.lock.notes.lists

import android.content.Intent
import android.widget.EditText
import app.resources.R
import app.resources.ResourceIds
import com.brilarix.notebook.easynotes.lock.notes.activity.AddCategoryActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.AddTagActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.ArchiveActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.CategoryActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SearchNoteActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SelectNoteActivity
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.activity.TagActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Search, categories, tags and a widget's note choice, each reached as the user reaches it. */
@RunWith(RobolectricTestRunner::class)
class ListScreensTest : ListsTestSupport() {

    /**
     * Takes the intent that from most recently started and fails unless it targets type. It then
     * opens that activity with the same intent, so extras set by from reach it.
     */
    private fun <T : android.app.Activity> follow(from: android.app.Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so each started screen
        // can be followed only once.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next.component!!.className)
        return open(type, next)
    }

    @Test
    fun searchFindsByTitleAndClearShowsAll() {
        add(note("Milk"), note("Bread"))
        val home = home()
        home.homeBinding.moreIcon.performClick()
        popupRow(R.id.menu_search)
        val search = follow(home, SearchNoteActivity::class.java)
        // The lower-case query "mil" must still find "Milk", so matching does not depend on case.
        search.binding.inputText.setText("mil")
        until("only Milk") { shown(search.binding.itemList).let { "Milk" in it && "Bread" !in it } }
        // actionImage clears the query, after which both notes must be listed again.
        search.binding.actionImage.performClick()
        until("the full list") { shown(search.binding.itemList).containsAll(listOf("Milk", "Bread")) }
    }

    @Test
    fun archiveSearchFindsOnlyArchivedNotes() {
        // Both titles contain "mil" but only Milk is archived. A result list without Mild cheese
        // shows that a search started from Archive stays within archived notes.
        add(note("Milk", archived = true), note("Mild cheese"))
        val archive = open(ArchiveActivity::class.java)
        archive.archiveBinding.badgeImage.performClick()
        popupRow(R.id.menuSearch)
        val search = follow(archive, SearchNoteActivity::class.java)
        search.binding.inputText.setText("mil")
        until("Milk") { "Milk" in shown(search.binding.itemList) }
        assertTrue("Mild cheese" !in shown(search.binding.itemList))
    }

    @Test
    fun categoryIsAddedRenamedAndDeleted() {
        val screen = open(AddCategoryActivity::class.java)
        val list = screen.activityAddCategoryBinding.recyclerList
        screen.activityAddCategoryBinding.iconView.performClick()
        val add = dialog()
        add.findViewById<EditText>(ResourceIds.textInput).setText("Recipes")
        // The hintLabel tap is what adds the typed name as a row.
        add.click(ResourceIds.hintLabel)
        row(list, "Recipes").findViewById<android.view.View>(ResourceIds.manage_category_more).performClick()
        popupRow(ResourceIds.menu_edit)
        val rename = dialog()
        rename.findViewById<EditText>(ResourceIds.edit_category_name).setText("Work")
        // Work already exists, so this rename is refused with the renameFailure toast and the row
        // keeps the name Recipes.
        rename.click(ResourceIds.edit_save)
        until("refusal") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.renameFailure) }
        row(list, "Recipes").findViewById<android.view.View>(ResourceIds.manage_category_more).performClick()
        popupRow(ResourceIds.menu_edit)
        dialog().apply { findViewById<EditText>(ResourceIds.edit_category_name).setText("Food") }.click(ResourceIds.edit_save)
        // New categories come after the three rows of a fresh database, which are All, Personal
        // and Work in id order.
        until("Food") { column("SELECT name FROM categories ORDER BY id") == listOf("All", "Personal", "Work", "Food") }
        row(list, "Food").findViewById<android.view.View>(ResourceIds.manage_category_more).performClick()
        popupRow(ResourceIds.menu_delete)
        dialog().click(ResourceIds.delete_confirm)
        // After the delete, only the starting rows remain.
        until("Food gone") { column("SELECT name FROM categories ORDER BY id") == listOf("All", "Personal", "Work") }
    }

    @Test
    fun categoryRowListsItsNotes() {
        add(note("Plan", categoryId = 3), note("Milk", categoryId = 2))
        val screen = open(AddCategoryActivity::class.java)
        row(screen.activityAddCategoryBinding.recyclerList, "Work").performClick()
        val work = follow(screen, CategoryActivity::class.java)
        val texts = texts(work.window.decorView)
        // The message prints every visible text, so a failure shows what the screen did display.
        // Plan and the name Work must appear, and Milk must not.
        assertTrue(texts.toString(), "Plan" in texts && "Milk" !in texts && "Work" in texts)
    }

    @Test
    fun tagIsAddedAndListsItsNotes() {
        add(note("Milk", tags = "#groceries"), note("Bread"))
        val screen = open(AddTagActivity::class.java)
        screen.activityAddTagBinding.iconCenter.performClick()
        val input = dialog()
        // The name is typed without '#', yet the row is found as "#groceries", the form the note's
        // tags field holds.
        input.findViewById<EditText>(ResourceIds.listTextInput).setText("groceries")
        input.click(ResourceIds.hintLabel)
        val tag = row(screen.activityAddTagBinding.recyclerView, "#groceries")
        // The row gains "(1)" once the one note carrying this tag is counted, which may take a
        // moment.
        until("count") { "(1)" in texts(tag) }
        tag.performClick()
        val notes = follow(screen, TagActivity::class.java)
        val texts = texts(notes.window.decorView)
        assertTrue(texts.toString(), "Milk" in texts && "Bread" !in texts)
    }

    @Test
    fun emptyWidgetIsBoundToTheChosenNote() {
        // Destructuring takes the first id that insertNote returned.
        val (milk) = add(note("Milk"))
        // The extra appWidgetId 5 names the widget being set up.
        val select = open(SelectNoteActivity::class.java, Intent(app, SelectNoteActivity::class.java).putExtra("appWidgetId", 5))
        row(select.findViewById(ResourceIds.secondary_list), "Milk").performClick()
        val entry = MySharedPreferences.getWidgetsArrayList(app).single()
        // Exactly one widget entry must exist, pairing widget 5 with Milk's row id, and the screen
        // must end with RESULT_OK.
        assertEquals(5 to milk, entry.widgetId to entry.noteId)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(select).resultCode)
    }
}
