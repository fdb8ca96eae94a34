/*
 * Holds the helpers the list tests share. Each test starts and ends with resetDatabases, and notes
 * go in through the DAO as stored rows. Screens are driven by tapping views and read by laying out
 * lists by hand and polling the main looper. Robolectric runs the main looper under test control
 * while database work runs on other threads. Every tap is therefore followed by settle, and every
 * check that depends on a write goes through until.
 */
package com.brilarix.notebook.easynotes.lock.notes.lists

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.NotesModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the list tests share: a fresh database, notes put in as the editor saves them, and a user's taps. */
abstract class ListsTestSupport {
    protected val app: Application = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use asks getDatabase again instead of keeping an instance from
     * before a reset.
     */
    protected val dao get() = NotesDatabase.getDatabase(app).notesDao()

    @Before
    fun freshDatabase() = resetDatabases()

    @After
    fun closeDatabase() = resetDatabases()

    /**
     * The date, day and time strings are fixed. Only timeInMillis, which defaults to the current
     * time, sets the newest-first order the tests rely on.
     */
    protected fun note(title: String, categoryId: Long = 1, tags: String? = null, archived: Boolean = false,
                       favorite: Boolean = false, time: Long = System.currentTimeMillis()) = NotesModel(
        categoryId = categoryId, title = title, notes = "$title body", date = "01/03/2024", day = "Friday",
        time = "10:00 AM", background = "", bgCategoryName = 0, tags = tags, isArchived = archived,
        isFavorite = favorite, timeInMillis = time
    )

    /**
     * Returns the ids insertNote gives, in the order the notes were passed.
     */
    protected fun add(vararg notes: NotesModel): List<Long> = runBlocking { notes.map { dao.insertNote(it) } }

    /** The first column of each row the query gives. */
    protected fun column(sql: String): List<String?> =
        NotesDatabase.getDatabase(app).openHelper.readableDatabase.query(sql).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /** Runs the main looper, giving the database's threads time, until the condition holds. */
    protected fun until(what: String = "condition", condition: () -> Boolean) {
        // There are up to 2000 rounds of about 10 ms each, so roughly 20 s before the
        // AssertionError. The looper is idled before each check so that posted results are seen.
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Twenty idle-and-sleep rounds, about 200 ms in all, give work posted from other threads time
     * to land.
     */
    protected fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /**
     * setup takes the activity through create, start and resume, and settle then lets its first
     * loads finish.
     */
    protected fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get().also { settle() }

    protected fun home(): HomeActivity = open(HomeActivity::class.java)

    /**
     * A view that is not VISIBLE yields nothing, its children included. TextView subclasses such
     * as buttons count as text.
     */
    protected fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list's row that shows this text. */
    protected fun row(list: RecyclerView, text: String): View {
        until("a row '$text'") {
            // Nothing lays the list out on its own here, so it is measured 480 px wide and at most
            // 4000 px tall, then laid out so that it creates rows. Only rows that fit in that
            // height can be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 480, list.measuredHeight)
            (0 until list.childCount).any { text in texts(list.getChildAt(it)) }
        }
        // Rows match on an exact text anywhere inside them, and the first match from the top is
        // returned.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    protected fun shown(list: RecyclerView): List<String> {
        settle()
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 480, list.measuredHeight)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    /** The note titles Home's list shows, top to bottom. */
    protected fun titles(home: HomeActivity): List<String> {
        val list = home.homeBinding.mainList
        // This call is made only for its settle and layout; each row's text is read again below.
        shown(list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.E5).text.toString() }
    }

    /** Opens a Home card's menu and taps one of its rows. */
    protected fun cardMenu(home: HomeActivity, title: String, rowId: Int) {
        row(home.homeBinding.mainList, title).findViewById<View>(R.id.E2).performClick()
        // The popup taken is the latest the application shadow saw, so it must be the one the card
        // just opened.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(rowId).performClick()
        settle()
    }

    protected fun popupRow(rowId: Int) {
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(rowId).performClick()
        settle()
    }

    /**
     * Returns the most recent dialog, so call it only after the tap that shows the wanted one.
     */
    protected fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    protected fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }
}
