/*
 * Drives the note widgets end to end. pinStyle opens WidgetActivity and taps a style, the shadow
 * AppWidgetManager accepts the pin request, and an ACTION_APPWIDGET_UPDATE broadcast then makes
 * CalenderL1 draw the widget so getViewFor can inflate it. boundWidget builds on that: it starts
 * SelectNoteActivity from the widget's own tap and picks the first note. Tests then check the
 * entries in MySharedPreferences, the texts and list rows drawn, the intents started by taps, and
 * what Home and Settings change. Notes are inserted through a NoteViewModel over a freshly reset
 * Room database, and waits poll while idling the main looper.
 */
package com.brilarix.notebook.easynotes.lock.notes.widgets

import android.app.Activity
import android.content.Context
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SettingActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPatternLockActivity
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import helper.ActivityResultHelper
import org.junit.Assert.assertNotEquals
import org.robolectric.shadows.ShadowDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.resources.ResourceIds
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.AddNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SelectNoteActivity
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.await
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import com.brilarix.notebook.easynotes.lock.notes.widget.WidgetActivity
import com.brilarix.notebook.easynotes.lock.notes.widget.WidgetService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import repository.NoteViewModelFactory
import repository2.NoteRepository
import java.time.Duration

/** Widgets as the launcher (Robolectric's AppWidgetManager of the application) places and shows them. */
@RunWith(RobolectricTestRunner::class)
class WidgetJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the application's manager, the one the update broadcasts reach. Screens other than
     * the application get their own shadow managers, as manager() documents.
     */
    private val host = AppWidgetManager.getInstance(app)
    private val provider = ComponentName(app, CalenderL1::class.java)
    /**
     * The view model is rebuilt before every test, because its DAO has to belong to the database
     * reset in open().
     */
    private lateinit var vm: NoteViewModel

    @Before
    fun open() {
        // The reset comes first so that getDatabase hands back a new database, not one left open
        // by an earlier test.
        resetDatabases()
        vm = NoteViewModelFactory(NoteRepository(NotesDatabase.getDatabase(app).notesDao())).create(NoteViewModel::class.java)
        // Without pin support reported as on, the gallery's pin request would not be granted and
        // no id would appear under the provider.
        shadowOf(host).setRequestPinAppWidgetSupported(true)
    }

    @After
    fun close() = resetDatabases()

    /**
     * idleFor runs every main-looper task due within two seconds of simulated time, including
     * tasks posted with delays.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Room answers on its own threads: runs the main looper until the condition holds. */
    private fun waitFor(done: () -> Boolean) {
        // The condition is checked before each pause, so one that already holds returns at once.
        // Otherwise there are up to 500 rounds of a 20 ms sleep plus a looper idle, about ten
        // seconds of real waiting, before the test fails.
        repeat(500) { if (done()) return; Thread.sleep(20); idle() }
        throw AssertionError("timed out")
    }

    private fun note(title: String, body: String, category: Long = 1, locked: Boolean = false): NotesModel {
        // The category id is passed both inside the model and as insertNote's second argument. The
        // date, day and time are fixed strings.
        vm.insertNote(NotesModel(categoryId = category, title = title, notes = body, date = "31/01/2025", day = "Friday",
            time = "10:00 AM", background = "", bgCategoryName = 0, isLock = locked), category)
        // The note is read back from primaryCategory once it lists this title, so the returned
        // model carries the id Room assigned. Two notes with the same title there would make
        // single() throw.
        return vm.primaryCategory.await { n -> n.any { it.title == title } }.single { it.title == title }
    }

    /**
     * Robolectric keeps one AppWidgetManager per context and hands a receiver the sender's context:
     * the placed widget is made known to the manager of the screen that will talk to the provider.
     */
    private fun manager(ctx: Context, id: Int) =
        shadowOf(AppWidgetManager.getInstance(ctx)).apply { bindAppWidgetId(id, provider) }

    /** Taps a style in the gallery; the launcher accepts the pin request and asks the provider to draw it. */
    private fun pinStyle(extras: Intent, position: Int): Int {
        // setClass keeps the caller's extras, such as ISFROMNOTEADAPTER and adapterValue, and only
        // sets the gallery as the target.
        val gallery = Robolectric.buildActivity(WidgetActivity::class.java, extras.setClass(app, WidgetActivity::class.java)).setup().get()
        idle()
        click(gallery, position)
        // The pin is granted asynchronously, so the test polls until the gallery's manager lists
        // an id for the provider.
        waitFor { AppWidgetManager.getInstance(gallery).getAppWidgetIds(provider).isNotEmpty() }
        // max() takes the highest id as the newly pinned widget when an earlier widget of the
        // provider is still placed, as in the second-widget test.
        val id = AppWidgetManager.getInstance(gallery).getAppWidgetIds(provider).max()
        // The id is bound on the application's manager too, since host, which later serves
        // getViewFor, is that manager.
        manager(app, id)
        // This broadcast plays the launcher's update, asking the provider to draw just this id.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        idle()
        return id
    }

    private fun click(gallery: Activity, position: Int) {
        // A RecyclerView with no parent lays out nothing, so measuring and laying it out at
        // 600×2000 creates the view holders. Without this, findViewHolderForAdapterPosition
        // returns null and !! throws.
        val grid = gallery.findViewById<RecyclerView>(ResourceIds.Q8).apply { measure(0, 0); layout(0, 0, 600, 2000) }
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Collects the texts of visible TextViews depth first. A hidden or gone view adds nothing from
     * its subtree, and ListViews are skipped because their rows come from the remote adapter,
     * which rows() reads. For example, a title "Milk" with a gone list gives ["Milk"].
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup && v !is ListView -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list rows that WidgetService's factory gives for the intent the widget's list was bound to. */
    private fun rows(widget: View): List<String> {
        val list = widget.findViewById<ListView>(R.id.widget_list)
        // The intent the list was bound to is taken from the list's private remote adapter by
        // reflection, first mRemoteAdapter and then its mIntent.
        val intent = ReflectionHelpers.getField<Intent>(ReflectionHelpers.getField<Any>(list, "mRemoteAdapter"), "mIntent")
        // A fresh WidgetService builds the factory for that intent, as the launcher's side of the
        // remote adapter would.
        val factory = Robolectric.buildService(WidgetService::class.java).create().get().onGetViewFactory(intent)
        // onDataSetChanged is called before count, as the RemoteViewsFactory contract requires
        // before the factory is queried.
        factory.onDataSetChanged()
        return (0 until factory.count).map {
            // Each row's RemoteViews is applied into a throwaway FrameLayout just to read the text
            // of listItemText.
            factory.getViewAt(it).apply(app, FrameLayout(app)).findViewById<TextView>(ResourceIds.listItemText).text.toString()
        }
    }

    private fun tap(widget: View, view: Int): Intent {
        widget.findViewById<View>(view).performClick()
        idle()
        // This is the activity started from the application context, and it is null if the tap
        // started none.
        return shadowOf(app).nextStartedActivity
    }

    /** A gallery widget bound to a note through SelectNoteActivity, as the widget's own tap starts it. */
    private fun boundWidget(note: NotesModel): Pair<Int, View> {
        // Style 0 with empty extras gives an unbound widget whose tap opens the note picker.
        val id = pinStyle(Intent(), 0)
        // The intent started by the widget_container tap is used as-is to build
        // SelectNoteActivity.
        val chooser = Robolectric.buildActivity(SelectNoteActivity::class.java, tap(shadowOf(host).getViewFor(id), R.id.widget_container)).setup().get()
        // The chooser redraws the widget through its own context's manager, so the bound view is
        // read from seen and not from host.
        val seen = manager(chooser, id)
        val list = chooser.selectNoteBinding.thumbList
        waitFor { list.adapter!!.itemCount > 0 }
        // The note at position 0 is picked, and it has to finish with RESULT_OK.
        list.apply { measure(0, 0); layout(0, 0, 600, 2000) }.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        // The stored entry for this widget id must now point at the chosen note.
        assertEquals(note.id, MySharedPreferences.getWidgetsArrayList(app).single { it.widgetId == id }.noteId)
        return id to seen.getViewFor(id)
    }

    @Test
    fun galleryStyleAddsAnAddNoteWidget() {
        val id = pinStyle(Intent(), 0)
        // Pinning ends with this toast.
        assertEquals("Add To Home Screen", ShadowToast.getTextOfLatestToast())
        // The style's entry, and only it, now belongs to the placed widget.
        val entry = MySharedPreferences.getWidgetsArrayList(app).single()
        // Style 0's entry carries the summary "Widget1" and takes over the placed widget's id.
        assertEquals(id to "Widget1", entry.widgetId to entry.summary)
        // An unbound widget shows nothing but the add-new-note label.
        assertEquals(listOf(app.getString(R.string.label_add_new_note)), texts(shadowOf(host).getViewFor(id)))
    }

    @Test
    fun pickerShowsTheCategoriesAndATapOnWorkListsOnlyTheWorkNote() {
        // Milk goes in category 1, while Plan and the locked Secret go in category 3.
        note("Milk", "two litres")
        note("Plan", "the week", category = 3)
        note("Secret", "hidden", category = 3, locked = true)
        val id = pinStyle(Intent(), 0)
        val chooser = Robolectric.buildActivity(SelectNoteActivity::class.java, tap(shadowOf(host).getViewFor(id), R.id.widget_container)).setup().get()
        val chips = chooser.selectNoteBinding.pageList
        // The chip list fills asynchronously, so the test waits for all three category chips.
        waitFor { chips.adapter!!.itemCount == 3 }
        chips.apply { measure(0, 0); layout(0, 0, 1000, 200) }
        // Blank texts are filtered out because chips may hold empty TextViews.
        assertEquals(listOf("All", "Personal", "Work"), texts(chips).filter { it.isNotBlank() })
        // The chip at position 2 is "Work", the third in the order asserted above.
        chips.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        val list = chooser.selectNoteBinding.thumbList.apply { measure(0, 0); layout(0, 0, 600, 2000) }
        assertEquals(1, list.adapter!!.itemCount)
        // Secret shares Plan's category but is locked, so only Plan stays. The texts are also the
        // assertion's message.
        assertTrue(texts(list).toString(), "Plan" in texts(list) && "Milk" !in texts(list) && "Secret" !in texts(list))
    }

    @Test
    fun pinnedNoteShowsItsTitleAndLines() {
        // The body mixes a paragraph and an ordered list of two items.
        val eggs = note("Eggs", "<p>six</p><ol><li>brown</li><li>white</li></ol>")
        // These extras open the gallery for a given note, and style 2 is pinned straight to it
        // without the picker.
        val id = pinStyle(Intent().putExtra("ISFROMNOTEADAPTER", true).putExtra("adapterValue", eggs.id.toString()), 2)
        val widget = shadowOf(host).getViewFor(id)
        assertTrue(texts(widget).contains("Eggs"))
        // The paragraph becomes one row, and the ordered list becomes one row numbered "1." and
        // "2." with its items joined by a newline.
        assertEquals(listOf("six", "1. brown\n2. white"), rows(widget))
    }

    @Test
    fun widgetBoundToANoteShowsItAndOpensIt() {
        // The body holds an unordered list and a to-do item whose status is done.
        val milk = note("Milk", "<ul><li>2 litres</li><li>bread</li></ul><sgx-todolist data-status=\"done\">eggs</sgx-todolist>")
        val (_, widget) = boundWidget(milk)
        assertTrue(texts(widget).contains("Milk"))
        // Bullet items gain "• " and share one row, and the done to-do item is drawn with "☑ ".
        assertEquals(listOf("• 2 litres\n• bread", "☑ eggs"), rows(widget))

        val open = tap(widget, R.id.widget_title)
        assertEquals(NoteDetailActivity::class.java.name, open.component?.className)
        // -1 is the fallback for a missing extra, so a tap without the note id fails here.
        assertEquals(milk.id, open.getLongExtra("noteid", -1))
        val add = tap(widget, R.id.id_AddNote)
        assertEquals(AddNotesActivity::class.java.name, add.component?.className)
        // The add button marks its AddNotesActivity intent with fromWidget=true.
        assertTrue(add.getBooleanExtra("fromWidget", false))
    }

    @Test
    fun aSecondWidgetOfTheSameStyleLeavesTheFirstOnItsNote() {
        val milk = note("Milk", "<p>2 litres</p>")
        val (first, _) = boundWidget(milk)
        // A second widget of style 0 is pinned after the first is bound.
        val second = pinStyle(Intent(), 0)
        // The first widget's entry must still point at Milk after the second pin.
        assertEquals(milk.id, MySharedPreferences.getWidgetsArrayList(app).single { it.widgetId == first }.noteId)
        // The new widget starts unbound, showing only the add-new-note label.
        assertEquals(listOf(app.getString(R.string.label_add_new_note)), texts(shadowOf(host).getViewFor(second)))
    }

    @Test
    fun backgroundButtonRestylesTheWidget() {
        val (id, widget) = boundWidget(note("Milk", "<p>2 litres</p>"))
        // The background is recorded before the restyle so that a change can be detected.
        val before = MySharedPreferences.getWidgetsArrayList(app).single { it.widgetId == id }.background
        // Tapping the widget's WebView view starts the gallery again for this widget.
        val gallery = Robolectric.buildActivity(WidgetActivity::class.java, tap(widget, R.id.WebView)).setup().get()
        // The gallery updates through its own manager, which must also know this id.
        manager(gallery, id)
        idle()
        // Picking style 1 restyles the bound widget rather than pinning a new one.
        click(gallery, 1)
        assertEquals("Background update", ShadowToast.getTextOfLatestToast())
        // The gallery finishes itself after the background update.
        assertTrue(gallery.isFinishing)
        assertNotEquals(before, MySharedPreferences.getWidgetsArrayList(app).single { it.widgetId == id }.background)
    }

    @Test
    fun lockingTheNoteOnHomeHidesTheWidgetListBehindTheLockScreen() {
        val milk = note("Milk", "<p>2 litres</p>")
        val (id, _) = boundWidget(milk)
        // Home is built only after the widget is bound, so it starts with Milk already shown on a
        // widget.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Home redraws the widget through its own manager, and seen is that manager.
        val seen = manager(home, id)
        waitFor { home.homeBinding.mainList.adapter!!.itemCount > 0 }
        // The lock screen, started through Home's launcher, hands the note's id back to Home.
        ActivityResultHelper.launcher!!.launch(Intent(home, ForgetPasswordActivity::class.java))
        // receiveResult hands RESULT_OK with the note's id to the callback behind Home's launcher,
        // which locks that note.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("noteId", milk.id))
        idle()
        val widget = seen.getViewFor(id)
        // A locked note's rows are hidden, because its list view is set to GONE.
        assertEquals(View.GONE, widget.findViewById<View>(R.id.widget_list).visibility)
        val open = tap(widget, R.id.widget_title).component?.className
        // The title tap goes to one of the two lock screens, and the message shows which class was
        // started.
        assertTrue(open, open in setOf(ForgetPasswordActivity::class.java.name, ForgetPatternLockActivity::class.java.name))
    }

    @Test
    fun deletingTheNoteOnHomeTurnsItsWidgetIntoAddNote() {
        val (id, _) = boundWidget(note("Milk", "<p>2 litres</p>"))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val seen = manager(home, id)
        waitFor { home.homeBinding.mainList.adapter!!.itemCount > 0 }
        // The popup item menu_select, then checkImage and stripeImage, lead to the dialog whose
        // delete_ok confirms the deletion.
        home.homeBinding.moreIcon.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.menu_select).performClick()
        home.homeBinding.checkImage.performClick()
        home.homeBinding.stripeImage.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_ok).performClick()
        idle()
        // With its note gone, the widget falls back to the add-new-note label through Home's
        // manager.
        assertEquals(listOf(app.getString(R.string.label_add_new_note)), texts(seen.getViewFor(id)))
        // The move to the bin is a transaction on Room's thread: it ends before the database is closed,
        // else it reopens the file and locks the next test out of it.
        waitFor { NotesDatabase.getDatabase(app).openHelper.readableDatabase.query("SELECT COUNT(*) FROM deleted_notes").use { it.moveToFirst(); it.getInt(0) == 1 } }
    }

    @Test
    fun dateFormatChosenInSettingsReachesTheWidgetDate() {
        val (id, _) = boundWidget(note("Milk", "<p>2 litres</p>"))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // row_four opens the date-format dialog, where ymdDash is chosen and done confirms the
        // choice.
        settings.findViewById<View>(R.id.row_four).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<View>(R.id.ymdDash).performClick(); findViewById<View>(R.id.done).performClick() }
        idle()
        // The launcher's next update (Settings' own broadcasts go to Robolectric's per-screen manager).
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        idle()
        // The widget is redrawn into host by the broadcast above, so its date is read from there.
        val date = shadowOf(host).getViewFor(id).findViewById<TextView>(R.id.date_id).text.toString()
        // Only the shape is checked: four digits, a dash, two digits, a dash, two digits.
        assertTrue(date, Regex("\\d{4}-\\d{2}-\\d{2}").matches(date))
    }
}
