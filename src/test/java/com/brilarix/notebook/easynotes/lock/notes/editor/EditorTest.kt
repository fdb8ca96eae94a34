/*
 * Drives Home and the note editor under Robolectric as a user would. Notes are seeded through
 * NoteViewModel and opened from a Home card or from Home's plus. They are edited through the
 * editor's views, tool strip, sheets, popups and dialogs, then closed with Back, after which
 * primaryCategory is awaited for the saved fields or HTML. Every activity built by start is kept
 * in started, so close can destroy them and wait for pending saves before the databases are reset.
 * Lists and notes load off the main thread, so taps are followed by idle, until or await.
 * RecyclerViews are measured and laid out by hand so that they have rows to tap.
 */
package com.brilarix.notebook.easynotes.lock.notes.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Looper
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.TagModel
import app.span.FileInfo
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.await
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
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
import repository.NoteViewModelFactory
import repository2.NoteRepository
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var vm: NoteViewModel
    /**
     * This holds every controller built by start, so close can destroy all of them, including a
     * recreated one.
     */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @Before
    fun open() {
        resetDatabases()
        vm = NoteViewModelFactory(NoteRepository(NotesDatabase.getDatabase(app).notesDao())).create(NoteViewModel::class.java)
    }

    @After
    fun close() {
        started.forEach { it.close() } // destroyed, so no late database answer redraws them while the next test starts
        // Idling runs the callbacks that destroying the activities posted, before the wait for
        // running saves.
        idle()
        kotlin.concurrent.thread { NotesDatabase.getDatabase(app).runInTransaction {} }.join() // waits for saves still running
        // The reset comes only after that wait, so no save can land in the next test's database.
        resetDatabases()
    }

    /**
     * Each of the five rounds advances the main looper clock by 300 ms, 1.5 s in total, so delayed
     * posts fire as well as immediate ones.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }

    private fun until(done: () -> Boolean) {
        // The condition is checked before idling, so a condition that already holds costs no
        // looper run. With 2000 rounds and a 10 ms sleep, the wait lasts at least 20 s.
        repeat(2000) { if (done()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /**
     * This gathers the text of every TextView under the view, walking the groups recursively.
     * EditTexts count as TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : Activity> start(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // setup takes the activity to resumed, the controller is recorded for close, and idling
        // lets posted work run.
        return Robolectric.buildActivity(type, intent).setup().also { started += it }.get().also { idle() }
    }

    private fun home(): HomeActivity = start(Intent(app, HomeActivity::class.java))

    private fun list(home: HomeActivity) = home.homeBinding.mainList.apply {
        // Exact 1080 by 1920 specs give the list a full screen to lay out its cards.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun back(a: Activity) {
        (a as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        idle()
    }

    private fun insert(title: String, body: String): NotesModel {
        // The note is saved into category 1.
        vm.insertNote(NotesModel(title = title, notes = body, date = "01/03/2024", day = "Friday", time = "10:00 AM", background = "", bgCategoryName = 0), 1)
        // The returned copy is the stored one, so it carries the id the database assigned.
        return vm.primaryCategory.await { n -> n.any { it.title == title } }.single { it.title == title }
    }

    /** Opens the note as a tap on its card on Home does. */
    private fun openFromHome(title: String): NoteDetailActivity {
        val home = home()
        home.homeBinding.menuLayout.visibility = View.GONE // the selection bar shows only after ⋮ Select
        // Home's list fills from a background query: wait for the card
        fun card() = list(home).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { title in texts(it) } }
        until { card() != null }
        // The click goes to a child view of the card found by id, not to the card view itself.
        card()!!.findViewById<View>(R.id.i4).performClick()
        // the note loads on a background thread: wait for its body, however slow the machine
        return start<NoteDetailActivity>(shadowOf(home).nextStartedActivity).also { until { !it.binding.richEditor.text.isNullOrEmpty() } }
    }

    /** Home's "+" opens the editor on a new note, titled [title]. */
    private fun newNoteFromHome(home: HomeActivity, title: String): NoteDetailActivity {
        // The plus starts the editor through an intent, which nextStartedActivity hands back for
        // start to build.
        home.homeBinding.actionIcon.performClick()
        // The title goes into contentEditor; the tests below put the body into richEditor.
        return start<NoteDetailActivity>(shadowOf(home).nextStartedActivity).also { it.binding.contentEditor.setText(title) }
    }

    @Test
    fun newNoteFromHomePlusIsSavedOnBackAndListed() {
        val home = home()
        val editor = newNoteFromHome(home, "Milk")
        editor.binding.richEditor.setText("2 litres")
        back(editor)
        assertTrue(editor.isFinishing)
        // The note was saved by Back alone, so it is the only one in the list.
        val saved = vm.primaryCategory.await { it.isNotEmpty() }.single()
        // The body is stored as HTML, so it is parsed back to text and trimmed before comparing.
        assertEquals("2 litres", android.text.Html.fromHtml(saved.notes, 0).toString().trim())
        // Home stayed alive under the editor, and its list is expected to show the new title.
        assertTrue("Milk" in texts(list(home)).map { it.trim() })
    }

    @Test
    fun editedBodyIsSavedOnBack() {
        insert("Milk", "<p>2 litres</p>")
        val editor = openFromHome("Milk")
        assertEquals("2 litres", editor.binding.richEditor.text.toString().trim())
        editor.binding.richEditor.setText("3 litres")
        back(editor)
        assertTrue(editor.isFinishing)
        vm.primaryCategory.await { n -> n.single().notes.contains("3 litres") }
    }

    @Test
    fun emptiedNoteIsDeletedOnBackWithAToast() {
        insert("Milk", "<p>2 litres</p>")
        val editor = openFromHome("Milk")
        // Both the title and the body are emptied; the toast and the deletion are expected only
        // for that case.
        editor.binding.contentEditor.setText("")
        editor.binding.richEditor.setText("")
        back(editor)
        assertEquals(app.getString(R.string.emptyNoteDiscarded), ShadowToast.getTextOfLatestToast())
        vm.primaryCategory.await { it.isEmpty() }
    }

    @Test
    fun boldFromTheFontToolIsSavedAsHtmlAndShownBoldWhenReopened() {
        val note = insert("Milk", "<p>Milk and eggs</p>")
        val editor = openFromHome("Milk")
        // Offsets 0 to 4 select "Milk" in "Milk and eggs".
        editor.binding.richEditor.setSelection(0, 4)
        tool(editor, 1)
        // The sheet that position 1 opens is the last fragment added, and the bold choice is a row
        // inside its view.
        editor.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.rowLayoutA).performClick()
        back(editor)
        vm.primaryCategory.await { n -> n.single().notes.contains("<b>Milk</b>") }

        // This reopening starts the editor directly with the "noteid" extra, not through Home.
        val reopened: NoteDetailActivity = start(Intent(app, NoteDetailActivity::class.java).putExtra("noteid", note.id))
        val body = reopened.binding.richEditor.text!!
        // Exactly one span must be bold, and it must cover "Milk".
        val bold = body.getSpans(0, body.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("Milk", body.subSequence(body.getSpanStart(bold), body.getSpanEnd(bold)).toString())
    }

    /** Taps the editor's tool strip at [position]. */
    private fun tool(editor: NoteDetailActivity, position: Int) {
        val strip = editor.binding.toolbarRecyclerView
        // The 4000 px width lets every position up to 9 get a laid-out row.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        strip.layout(0, 0, 4000, 200)
        strip.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iconContainer).performClick()
        idle()
    }

    private fun layout(rv: RecyclerView) = rv.apply {
        // The height is AT_MOST, so short lists take only the rows they need.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 1920)
    }

    private fun clickRow(rv: RecyclerView, text: String) {
        // The list is laid out again on every try, because rows read from the database arrive
        // after the first layout.
        fun row() = layout(rv).let { (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { row -> texts(row).any { it.trim() == text } } }
        until { row() != null } // rows read from the database come a moment later
        row()!!.performClick()
        idle()
    }

    @Test
    fun checklistToolMarksTheCursorLineAndIsSaved() {
        insert("Shop", "<p>Eggs</p>")
        val editor = openFromHome("Shop")
        // Offset 2 puts the cursor inside "Eggs", so the checklist applies to that line.
        editor.binding.richEditor.setSelection(2)
        tool(editor, 2)
        back(editor)
        // The line must be saved as an undone checklist item.
        vm.primaryCategory.await { n -> n.single().notes.contains("<sgx-todolist data-status=\"undone\">") }
    }

    @Test
    fun aSavedChecklistComesBackWithItsTicksAndIsKeptOnTheNextSave() {
        val checklist = "<sgx-todolist data-status=\"done\"> Eggs</sgx-todolist><sgx-todolist data-status=\"undone\"> Milk</sgx-todolist>"
        insert("Shop", checklist)
        val editor = openFromHome("Shop")
        val body = editor.binding.richEditor.text!!
        val lines = body.getSpans(0, body.length, FileInfo::class.java).map { body.subSequence(body.getSpanStart(it), body.getSpanEnd(it)).toString() to it.checked }
        // Both lines come back as spans with their ticks. The pairs are sorted by position because
        // span order is not guaranteed.
        assertEquals(listOf(" Eggs" to true, " Milk" to false), lines.sortedBy { body.indexOf(it.first) })
        // Only the title changes; the body is written back from the parsed spans.
        editor.binding.contentEditor.setText("Shopping")
        back(editor)
        vm.primaryCategory.await { n -> n.single().notes == checklist.replace(" Eggs", "<s> Eggs</s>") } // a ticked line is struck through
    }

    @Test
    fun aTappedChecklistBoxIsSavedDoneAndComesBackTicked() {
        val note = insert("Shop", "<sgx-todolist data-status=\"undone\"> Eggs</sgx-todolist>")
        val editor = openFromHome("Shop")
        val rte = editor.binding.richEditor
        rte.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        rte.layout(0, 0, 1080, rte.measuredHeight)
        // The point lies 10 px above the first line's baseline and 10 px right of the left
        // padding, that is, at the start of the first line.
        val y = rte.totalPaddingTop + rte.layout.getLineBaseline(0) - 10f
        // A DOWN and an UP at the same point form one tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) rte.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rte.totalPaddingLeft + 10f, y, 0))
        back(editor)
        // After the tap, the saved body must begin with a done item.
        vm.primaryCategory.await { n -> n.single().notes.startsWith("<sgx-todolist data-status=\"done\">") }

        val reopened: NoteDetailActivity = start(Intent(app, NoteDetailActivity::class.java).putExtra("noteid", note.id))
        val body = reopened.binding.richEditor.text!!
        // The single checklist span of the reopened note must be ticked.
        assertTrue(body.getSpans(0, body.length, FileInfo::class.java).single().checked)
    }

    @Test
    fun findInNoteHighlightsEachMatch() {
        insert("Shop", "<p><b>Milk</b>, eggs, milk</p>")
        val editor = openFromHome("Shop")
        // Typing into titleEditor runs the find, and it matches case-insensitively.
        editor.binding.titleEditor.setText("milk")
        val body = editor.binding.richEditor.text!!
        val marks = body.getSpans(0, body.length, android.text.style.BackgroundColorSpan::class.java)
        // In "Milk, eggs, milk", the second match starts at 12, since "Milk, " and "eggs, " take 6
        // characters each.
        assertEquals(listOf(0, 12), marks.map { body.getSpanStart(it) }.sorted())
        // The note's own bold stays through the search and after closing it, which clears the marks.
        fun boldMilk() = editor.binding.richEditor.text!!.let { t -> t.getSpans(0, t.length, StyleSpan::class.java).any { it.style == Typeface.BOLD && t.getSpanStart(it) == 0 } }
        assertTrue(boldMilk())
        // menuIcon closes the find.
        editor.binding.menuIcon.performClick()
        assertTrue(boldMilk())
        // No highlight spans remain after the find is closed.
        editor.binding.richEditor.text!!.let { t -> assertEquals(0, t.getSpans(0, t.length, android.text.style.BackgroundColorSpan::class.java).size) }
    }

    @Test
    fun favouriteFromTheNoteMenuMarksTheNoteFavouriteAndLeavesItsPin() {
        insert("Milk", "<p>2 litres</p>")
        val editor = openFromHome("Milk")
        // insertPanel opens the note menu as a popup window, read below from the application
        // shadow.
        editor.binding.insertPanel.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.I8).performClick()
        idle()
        // The test waits until the note is a favourite, then checks that its pin is still unset.
        assertEquals(false, vm.primaryCategory.await { n -> n.single().isFavorite }.single().isPin)
    }

    @Test
    fun categoryChosenInTheEditorIsSaved() {
        insert("Milk", "<p>2 litres</p>")
        val editor = openFromHome("Milk")
        editor.binding.headerLayout.performClick()
        val popup = shadowOf(app).latestPopupWindow
        // The category list in the popup fills from the database, so clickRow waits for the row.
        clickRow(popup.contentView.findViewById(R.id.categoryRecyclerView), "Personal")
        // The chosen category's name shows in emptyText before any save.
        assertEquals("Personal", editor.binding.emptyText.text.toString())
        back(editor)
        // Personal is saved as categoryId 2.
        vm.primaryCategory.await { n -> n.single().categoryId == 2L }
    }

    /** Opens the note "Shop" (body "Eggs") from Home, puts the cursor into its line and opens the list-style sheet. */
    private fun listStyleSheet(): Pair<NoteDetailActivity, android.app.Dialog> {
        insert("Shop", "<p>Eggs</p>")
        val editor = openFromHome("Shop")
        editor.binding.richEditor.setSelection(2)
        // italicIcon opens the list-style sheet as a dialog, read right after as the latest one.
        editor.binding.italicIcon.performClick()
        idle()
        return editor to org.robolectric.shadows.ShadowDialog.getLatestDialog()
    }

    @Test
    fun bulletStyleIsPrefixedToTheCursorLine() {
        val (editor, sheet) = listStyleSheet()
        // The first style row prefixes the cursor's line with "● ".
        layout(sheet.findViewById<RecyclerView>(R.id.S7)).getChildAt(0).performClick()
        assertEquals("● Eggs", editor.binding.richEditor.text.toString())
    }

    @Test
    fun emojiPickerPagesMatchTheirTabsAndAPickIsInsertedAtTheCursor() {
        insert("Shop", "<p>Eggs</p>")
        val editor = openFromHome("Shop")
        editor.binding.richEditor.setSelection(4)
        // Position 9 on the strip opens the emoji sheet, found by its fragment tag.
        tool(editor, 9)
        val sheet = editor.supportFragmentManager.findFragmentByTag("emoji_fragment") as androidx.fragment.app.DialogFragment
        // Each tab's emoji is one of its page's emojis.
        val pages = sheet.requireDialog().findViewById<androidx.viewpager.widget.ViewPager>(R.id.Nb).adapter!! as androidx.fragment.app.FragmentPagerAdapter
        // Each page's title must be one of that page's own emojis, so tabs and pages cannot drift
        // apart.
        for (i in 0 until pages.count) assertTrue(pages.getPageTitle(i).toString() in (pages.getItem(i) as app.emoji.EmojiPageFragment).emojis)
        // The first child fragment with a view is the page shown.
        val page = sheet.childFragmentManager.fragments.first { it.view != null }
        val grid = layout(page.requireView().findViewById(R.id.O6))
        val emoji = texts(grid.getChildAt(0)).single()
        grid.getChildAt(0).performClick()
        // The cursor was at 4, the end of "Eggs", so the emoji is appended.
        assertEquals("Eggs$emoji", editor.binding.richEditor.text.toString())
        // The open sheet and its pages come back when the editor is recreated, as on a rotation.
        started.last().recreate()
        // No assert follows. The test fails only if recreating with the sheet open, or the idle
        // after it, throws.
        idle()
    }

    @Test
    fun linkFromTheLinkDialogMakesTheSelectionALink() {
        insert("Shop", "<p>Shop site</p>")
        val editor = openFromHome("Shop")
        // Offsets 5 to 9 select "site" in "Shop site".
        editor.binding.richEditor.setSelection(5, 9)
        editor.binding.attachButton.performClick()
        idle()
        val sheet = editor.supportFragmentManager.fragments.first { it is NoteDetailActivity.AttachmentSheet }
        // In the attachment sheet, this row opens the link dialog.
        sheet.requireView().findViewById<View>(R.id.optionRowFour).performClick()
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(R.id.noteTitleEdit).setText("example.com")
        dialog.findViewById<View>(R.id.noteTitleAction).performClick()
        idle()
        back(editor)
        vm.primaryCategory.await { n -> n.single().notes.contains("<a href=\"http://example.com\">site</a>") }
    }

    private fun fontSheet(editor: NoteDetailActivity): View {
        tool(editor, 1)
        // Position 1 on the strip opens the font sheet, and its view holds the size, family and
        // colour lists.
        return editor.supportFragmentManager.fragments.first { it is NoteDetailActivity.FontSizeSheet }.requireView()
    }

    @Test
    fun fontSizeFontFamilyAndTextColourFromTheFontToolAreSaved() {
        insert("Shop", "<p>Milk</p>")
        val editor = openFromHome("Shop")
        editor.binding.richEditor.setSelection(0, 4)
        val sheet = fontSheet(editor)
        sheet.findViewById<View>(R.id.panelLayout).performClick()
        val sizes = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        val twenty = (0 until sizes.menu.size()).map { sizes.menu.getItem(it) }.single { it.title == "20" }
        // The size menu is answered through its listener with the item titled "20".
        shadowOf(sizes).onMenuItemClickListener.onMenuItemClick(twenty)
        assertEquals(20f, editor.binding.richEditor.textSize)
        // The second row of each list is picked. The saved fontFamily of 1 matches the second font
        // row.
        layout(sheet.findViewById(R.id.listB)).getChildAt(1).performClick()
        layout(sheet.findViewById(R.id.listA)).getChildAt(1).performClick()
        back(editor)
        val saved = vm.primaryCategory.await { n -> n.single().fontFamily == 1 }.single()
        assertEquals(20, saved.fontSize)
        // The colour choice leaves an inline color style in the saved HTML.
        assertTrue(saved.notes, saved.notes.contains("color:#"))
    }

    @Test
    fun aFontPastTheTenthAsksAFreeUserToUnlock() {
        insert("Shop", "<p>Milk</p>")
        val editor = openFromHome("Shop")
        val fonts = layout(fontSheet(editor).findViewById(R.id.listB))
        // Position 10 is the eleventh font. For a free user it opens the unlock dialog instead of
        // applying the font.
        fonts.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        val unlock = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals("Watch an ad to unlock this item for life time.", unlock.findViewById<TextView>(R.id.txtwatchadmessage).text.toString())
    }

    /** Note menu -> Tag, types [name] and saves; waits for the tag chip. */
    private fun addTag(editor: NoteDetailActivity, name: String) {
        // The menu must be on screen, or the tap below would say nothing about what a user can
        // reach.
        assertTrue(editor.binding.insertPanel.isShown)
        editor.binding.insertPanel.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.Z7).performClick()
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.EditText>(R.id.listTextInput).setText(name)
        dialog.findViewById<View>(R.id.hintLabel).performClick()
        // The tag chip list fills only after the tag is saved.
        until { (editor.binding.historyList.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun tagAddedToANewNoteFromTheNoteMenuIsSavedWithIt() {
        val home = home()
        val editor = newNoteFromHome(home, "Milk")
        addTag(editor, "groceries")
        back(editor)
        // The typed "groceries" is saved on the note as "#groceries".
        vm.primaryCategory.await { n -> n.single().tags == "#groceries" }
    }

    @Test
    fun anExistingTagTypedInTheEditorIsAttachedToTheNote() {
        vm.insertTag(TagModel(name = "#groceries"))
        // The existing tag must be stored before the editor opens.
        vm.noteTitles.await { it.isNotEmpty() }
        insert("Milk", "<p>2 litres</p>")
        val editor = openFromHome("Milk")
        addTag(editor, "groceries")
        back(editor)
        vm.primaryCategory.await { n -> n.single().tags == "#groceries" }
        // Attaching the existing tag adds no second tag.
        assertEquals(1, vm.noteTitles.await().size)
    }

    @Test
    fun undoToolPutsTheBodyBackAsBeforeTheLastChange() {
        insert("Shop", "<p>Eggs</p>")
        val editor = openFromHome("Shop")
        editor.binding.richEditor.setText("Eggs and milk")
        // Position 3 on the strip undoes the last setText, so the body goes back to "Eggs".
        tool(editor, 3)
        assertEquals("Eggs", editor.binding.richEditor.text.toString().trim())
    }

    @Test
    fun exportAsTextSharesTitleAndBody() {
        insert("Milk", "<p>2 litres</p>")
        val editor = openFromHome("Milk")
        editor.binding.underlineIcon.performClick()
        // underlineIcon opens the export dialog, and OK with no format picked shares text.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOK).performClick()
        val chooser = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, and that intent's text starts with the title and
        // holds the body.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Milk") && text.contains("2 litres"))
    }

    @Test
    fun exportAsTxtFileWritesTheNoteAndSharesTheFile() {
        insert("Milk", "<p>2 litres</p>")
        val editor = openFromHome("Milk")
        editor.binding.underlineIcon.performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // This option is picked before OK, and the export is then written as a file.
        dialog.findViewById<View>(R.id.llFormataudio).performClick()
        dialog.findViewById<View>(R.id.tvOK).performClick()
        assertTrue(!dialog.isShowing)
        // The file is the only one in Notes under the app's external Documents. It holds the
        // title, a blank line, then the body.
        val saved = java.io.File(editor.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), "Notes").listFiles()!!.single()
        assertTrue(saved.readText(), saved.name.endsWith(".txt") && saved.readText().startsWith("Milk\n\n2 litres"))
        val chooser = shadowOf(editor).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared intent carries the file as a stream, not as text.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun lockedBulletStyleAsksToUnlockInsteadOfPrefixing() {
        val (editor, sheet) = listStyleSheet()
        // The fifth style row leaves the line unprefixed.
        layout(sheet.findViewById(R.id.S7)).getChildAt(4).performClick()
        idle()
        assertEquals("Eggs", editor.binding.richEditor.text.toString().trim())
        // A dialog other than the list-style sheet is now the latest one.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() !== sheet)
    }
}
