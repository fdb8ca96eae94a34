/*
 * Drives Home and the Favorites, Archive and Recycle Bin screens through taps and checks both what
 * the lists show and what the tables hold. Each test puts notes straight into a fresh database
 * through ListsTestSupport, opens a screen, and taps card menus, popups and dialogs in the order a
 * user would. It then asserts on rows and toasts. Database writes finish off the main thread, so
 * any check that follows a change goes through until rather than reading once.
 */
package com.brilarix.notebook.easynotes.lock.notes.lists

import android.view.View
import android.widget.RadioButton
import app.resources.R
import app.resources.ResourceIds
import com.brilarix.notebook.easynotes.lock.notes.activity.ArchiveActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.FavoritesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.RecycleBinActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Home's list jobs and the list screens they lead to, as a user drives them. */
@RunWith(RobolectricTestRunner::class)
class HomeListsTest : ListsTestSupport() {

    @Test
    fun categoryChipFiltersTheList() {
        // Milk is in category 2 and Plan in category 3, and the chip labelled Work keeps only
        // Plan. The test therefore relies on Work being category 3, as moveToAnotherCategory does
        // too.
        add(note("Milk", categoryId = 2), note("Plan", categoryId = 3))
        val home = home()
        row(home.homeBinding.secondaryList, "Work").performClick()
        assertEquals(listOf("Plan"), titles(home))
    }

    @Test
    fun sortAToZIsKeptAfterARestart() {
        add(note("Apple", time = 1000), note("Bread", time = 2000))
        val home = home()
        // In the default order the newer note comes first: Bread has timeInMillis 2000 and Apple
        // has 1000.
        assertEquals(listOf("Bread", "Apple"), titles(home))
        home.homeBinding.moreIcon.performClick()
        popupRow(R.id.menu_sort)
        val sort = dialog()
        sort.findViewById<RadioButton>(R.id.sort_a_to_z).isChecked = true
        sort.click(R.id.dialog_ok)
        assertEquals(listOf("Apple", "Bread"), titles(home))
        // home() builds a new activity, so seeing A to Z there shows the choice was stored and not
        // only applied to the first screen.
        assertEquals(listOf("Apple", "Bread"), titles(home()))
    }

    @Test
    fun viewModeSwitchesTheCardsAndIsKept() {
        add(note("Milk"))
        val home = home()
        val before = AppUtils.getViewType()
        home.homeBinding.moreIcon.performClick()
        popupRow(R.id.menu_view_mode)
        // 1 - before turns 0 into 1 and 1 into 0. The test assumes the stored view type is one of
        // those two values and that the adapter's item view type follows it.
        assertEquals(1 - before, AppUtils.getViewType())
        assertEquals(1 - before, home.homeBinding.mainList.adapter!!.getItemViewType(0))
    }

    @Test
    fun pinMovesTheOldestNoteToTheTop() {
        add(note("Old", time = 1000), note("New", time = 2000))
        val home = home()
        // Old (time 1000) starts below New (time 2000). Tapping this card-menu row must bring Old
        // to the top and set its isPin column to 1.
        cardMenu(home, "Old", R.id.C8)
        // The reorder arrives after a database write, so the list is polled instead of read once.
        until("Old pinned first") { titles(home).first() == "Old" }
        assertEquals(listOf("1"), column("SELECT isPin FROM notes WHERE title = 'Old'"))
    }

    @Test
    fun favouriteShowsInFavorites() {
        add(note("Milk"), note("Bread"))
        cardMenu(home(), "Milk", R.id.u8)
        val favorites = open(FavoritesActivity::class.java)
        // The filter keeps only exact title texts, because shown also returns each row's other
        // texts, such as "Milk body".
        assertEquals(listOf("Milk"), shown(favorites.favoritesBinding.listView).filter { it == "Milk" || it == "Bread" })
    }

    @Test
    fun duplicateAddsACopy() {
        add(note("Milk"))
        val home = home()
        cardMenu(home, "Milk", R.id.l8)
        // The copy's title is the original's with " (1)" appended.
        until("the copy") { "Milk (1)" in titles(home) }
        assertEquals("Note copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moveToAnotherCategory() {
        add(note("Milk"))
        val home = home()
        cardMenu(home, "Milk", R.id.g8)
        val pick = dialog()
        // The tap on screenSubtitleText applies the choice. Success is read from the table, where
        // Work is category 3.
        row(pick.findViewById(ResourceIds.recyclerView), "Work").performClick()
        pick.click(ResourceIds.screenSubtitleText)
        until("Milk in Work") { column("SELECT categoryId FROM notes WHERE title = 'Milk'") == listOf("3") }
    }

    @Test
    fun deleteGoesToTheBinAndRestoreBringsItBack() {
        add(note("Milk"), note("Bread"))
        val home = home()
        cardMenu(home, "Milk", R.id.j8)
        dialog().click(R.id.V)
        // Both conditions must hold: the card has left Home and the row has reached deleted_notes.
        until("Milk binned") { "Milk" !in titles(home) && column("SELECT title FROM deleted_notes") == listOf("Milk") }
        val bin = open(RecycleBinActivity::class.java)
        // Select mode comes from the popup, a tap on Milk's row marks it, and arrowImage brings
        // marked notes back. Afterwards deleted_notes must be empty.
        bin.recycleBinBinding.badgeImage.performClick()
        popupRow(R.id.menuSelect)
        row(bin.recycleBinBinding.itemList, "Milk").performClick()
        bin.recycleBinBinding.arrowImage.performClick()
        until("Milk restored") { column("SELECT title FROM notes ORDER BY title") == listOf("Bread", "Milk") }
        assertEquals(emptyList<String>(), column("SELECT title FROM deleted_notes"))
    }

    @Test
    fun selectedNotesAreDeletedTogether() {
        add(note("Milk"), note("Bread"), note("Tea"))
        val home = home()
        home.homeBinding.moreIcon.performClick()
        popupRow(R.id.menu_select)
        // In select mode the view i4 in each row is tapped, marking Milk and Bread. The tap on
        // stripeImage then deletes both under one confirmation.
        for (t in listOf("Milk", "Bread")) row(home.homeBinding.mainList, t).findViewById<View>(R.id.i4).performClick()
        home.homeBinding.stripeImage.performClick()
        dialog().click(R.id.delete_ok)
        until("both binned") { column("SELECT title FROM deleted_notes ORDER BY title") == listOf("Bread", "Milk") }
        assertEquals(listOf("Tea"), titles(home))
    }

    @Test
    fun archiveAndUnarchive() {
        add(note("Milk"), note("Bread"))
        val home = home()
        cardMenu(home, "Milk", R.id.c8)
        dialog().click(R.id.Q)
        until("Milk archived") { "Milk" !in titles(home) }
        val archive = open(ArchiveActivity::class.java)
        archive.archiveBinding.badgeImage.performClick()
        popupRow(R.id.menuSelect)
        row(archive.archiveBinding.itemList, "Milk").performClick()
        archive.archiveBinding.arrowImage.performClick()
        // isArchived reads back as the string "0" because column collects getString values.
        until("Milk back") { column("SELECT isArchived FROM notes WHERE title = 'Milk'") == listOf("0") }
        assertTrue("Milk" in titles(home()))
        // A new ArchiveActivity is opened so the check sees the list as loaded after unarchiving.
        assertFalse("Milk" in shown(open(ArchiveActivity::class.java).archiveBinding.itemList))
    }

    @Test
    fun favoritesRemoveTakesTheFlagOff() {
        // The note is stored with isFavorite already set, so the test goes straight to the
        // Favorites screen.
        add(note("Milk", favorite = true))
        val favorites = open(FavoritesActivity::class.java)
        favorites.favoritesBinding.bannerImage.performClick()
        popupRow(R.id.rlSelect)
        row(favorites.favoritesBinding.listView, "Milk").performClick()
        favorites.favoritesBinding.thumbnailImage.performClick()
        until("Milk no longer a favorite") { column("SELECT isFavorite FROM notes") == listOf("0") }
        assertFalse("Milk" in shown(favorites.favoritesBinding.listView))
    }

    @Test
    fun binDeleteForeverRemovesTheNote() {
        add(note("Milk"))
        cardMenu(home(), "Milk", R.id.j8)
        dialog().click(R.id.V)
        until("Milk binned") { column("SELECT title FROM deleted_notes") == listOf("Milk") }
        val bin = open(RecycleBinActivity::class.java)
        bin.recycleBinBinding.badgeImage.performClick()
        popupRow(R.id.menuSelect)
        row(bin.recycleBinBinding.itemList, "Milk").performClick()
        bin.recycleBinBinding.thumbnailImage.performClick()
        dialog().click(R.id.tvDelete)
        // Deleting forever must empty deleted_notes without putting the note back into notes.
        until("Milk gone for good") { column("SELECT title FROM deleted_notes").isEmpty() }
        assertEquals(emptyList<String>(), column("SELECT title FROM notes"))
    }
}
