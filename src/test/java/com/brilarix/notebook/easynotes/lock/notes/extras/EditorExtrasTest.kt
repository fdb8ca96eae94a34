/*
 * Robolectric tests that drive the note editor (AddNotesActivity, NoteDetailActivity),
 * ImageActivity and DrawingActivity through their real views, then check what the database holds.
 * Results from pickers, the camera, speech, drawing and image screens are handed back with
 * shadowOf(act).receiveResult instead of running those screens' callers. A typical test runs in
 * this order: resetDatabases with one note inserted by newNote, open an editor, tap a row or tool,
 * capture the intent it started, deliver a result, tap save, read the row back with saved().
 * Shared state is reset around every test: FileProvider's root cache before it, the editors opened
 * through editor() or registered by hand after it.
 */
package com.brilarix.notebook.easynotes.lock.notes.extras

import com.brilarix.notebook.easynotes.lock.notes.database.goOnline
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.speech.RecognizerIntent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import app.notes.NotesModel
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.AddNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.DrawingActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.ImageActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import com.brilarix.notebook.easynotes.lock.notes.drawview.DrawingView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.speech.tts.TextToSpeech
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.util.DataSource
import standin.LocalServers
import java.util.Locale

/** The editor's extras, attachments and the drawing screen. */
@RunWith(RobolectricTestRunner::class)
class EditorExtrasTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use calls getDatabase again instead of keeping an instance from before a
     * resetDatabases call.
     */
    private val dao get() = NotesDatabase.getDatabase(app).notesDao()

    /** FileProvider keeps the folders of the first test that used it; each test has its own. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Five rounds of 300 ms of looper time with a 20 ms real sleep between them: 1.5 s of
     * simulated time and about 100 ms of wall time, so work on other threads can post back to the
     * main looper between rounds.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); Thread.sleep(20) }

    /**
     * Leaves exactly one note in a fresh database; saved() reads id 1, which relies on this being
     * the first row after the reset.
     */
    private fun newNote(): Long {
        resetDatabases()
        return runBlocking { dao.insertNote(NotesModel(title = "Milk", notes = "buy milk", date = "17/12/2026", day = "Thursday", time = "10:00 AM", background = "", bgCategoryName = 0)) }
    }

    /**
     * Every controller opened here is closed in closeEditors.
     */
    private val editors = mutableListOf<org.robolectric.android.controller.ActivityController<out NoteDetailActivity>>()

    /**
     * setup() runs create, start and resume; the idle afterwards lets the note load before the
     * test touches any view.
     */
    private fun editor(id: Long) = Robolectric.buildActivity(NoteDetailActivity::class.java,
        Intent(app, NoteDetailActivity::class.java).putExtra("noteid", id)).setup().also { editors += it }.get().also { idle() }

    /** Destroyed, so no late database answer redraws an editor while the next test starts. */
    @org.junit.After
    fun closeEditors() {
        editors.forEach { it.close() }
        idle()
    }

    /**
     * A 4×4 ARGB image compressed to PNG at quality 90 in the cache folder, so the app receives a
     * decodable picture at a file URI.
     */
    private fun picture(name: String) = File(app.cacheDir, name).apply { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, outputStream()) }

    /** Attach -> a row of the attachment sheet; returns what it started for a result. */
    private fun attach(act: NoteDetailActivity, row: Int): Intent {
        // The attachment sheet is taken to be the most recently added fragment.
        act.binding.attachButton.performClick(); idle()
        act.supportFragmentManager.fragments.last().requireView().findViewById<View>(row).performClick(); idle()
        // Returns the intent the tapped row started for a result, which deliver later answers.
        return shadowOf(act).nextStartedActivityForResult.intent
    }

    private fun deliver(act: Activity, request: Intent, result: Intent?) {
        // Always RESULT_OK; result may be null, as for the camera, whose picture is already at the
        // EXTRA_OUTPUT URI.
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, result); idle()
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so
     * findViewHolderForAdapterPosition would return null without this; the width is exactly 1000
     * px and the height at most 2000 px.
     */
    private fun <T : ViewGroup> laidOut(list: T): T = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, measuredHeight)
    }

    /** The tool strip's i-th tool (background 0 ... drawing 4, speech 5, audio 6, save 7, location 8). */
    private fun tool(act: NoteDetailActivity, i: Int) {
        val strip = act.binding.toolbarRecyclerView
        // Scrolling first brings the i-th tool into the laid-out range, so its holder exists even
        // when it sits past the visible end.
        strip.scrollToPosition(i)
        laidOut(strip).findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iconContainer).performClick(); idle()
    }

    /**
     * Throws if note 1 is missing, so a failed save fails here rather than at a later assertion.
     */
    private fun saved() = runBlocking { dao.getNoteById(1L) }!!

    @Test
    fun aGalleryImageOnANewNoteIsStoredWithItAndShownAgainOnReopening() {
        // AddNotesActivity starts with no row; the save below creates note 1 in this empty
        // database.
        resetDatabases()
        // Home's "+" opens the editor on a new note
        val act = Robolectric.buildActivity(AddNotesActivity::class.java).setup().also { editors += it }.get().also { idle() }
        act.binding.contentEditor.setText("Trip")
        // optionRowThree is the gallery row, as the PICK_IMAGES action checked next shows.
        val picker = attach(act, R.id.optionRowThree)
        assertEquals("android.provider.action.PICK_IMAGES", picker.action)
        deliver(act, picker, Intent().setData(Uri.fromFile(picture("photo.png"))))
        act.binding.saveButton.performClick()
        // The save does not complete within a plain click, so the test polls until the row
        // appears.
        waitUntil { runBlocking { dao.getNoteById(1L) } != null }

        // single() also asserts there is exactly one stored image path.
        val stored = saved().noteImage!!.single()
        assertTrue(File(stored).exists())
        // Reopening note 1 in a fresh editor must show the one stored image again.
        assertEquals(1, editor(1L).binding.attachmentList.adapter!!.itemCount)
    }

    @Test
    fun cameraVideoAndDocumentAttachmentsAreSaved() {
        val id = newNote()
        val act = editor(id)
        // Granted before the tap, so the camera row gets past the permission check and starts the
        // capture intent.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val camera = attach(act, R.id.optionRowOne)
        val output = camera.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // The capture target comes from the app's FileProvider under "<package>.fileprovider".
        assertEquals("${app.packageName}.fileprovider", output.authority)
        // The file is expected straight under filesDir, named by the URI's last segment; copying a
        // real PNG there plays the camera's part.
        val photo = File(app.filesDir, output.lastPathSegment!!)
        picture("shot.png").copyTo(photo, overwrite = true)
        deliver(act, camera, null)
        // optionRowFive takes a video: an 8-byte file ending in .mp4.
        deliver(act, attach(act, R.id.optionRowFive), Intent().setData(Uri.fromFile(File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(8)) })))
        val pdf = File(app.cacheDir, "plan.pdf").apply { writeBytes(ByteArray(8)) }
        // optionRowTwo takes a document.
        deliver(act, attach(act, R.id.optionRowTwo), Intent().setData(Uri.fromFile(pdf)))
        act.binding.saveButton.performClick(); idle()

        val note = saved()
        // The camera picture is kept at the path the app chose, not copied elsewhere.
        assertEquals(listOf(photo.path), note.noteImage)
        assertTrue(note.noteVideo!!.single().endsWith(".mp4"))
        assertTrue(note.document!!.endsWith("plan.pdf"))
    }

    @Test
    fun deletingTheOpenedImageRemovesItFromTheNote() {
        val id = newNote()
        val act = editor(id)
        deliver(act, attach(act, R.id.optionRowThree), Intent().setData(Uri.fromFile(picture("photo.png"))))
        // Tapping the first attachment's image opens ImageActivity for a result.
        laidOut(act.binding.attachmentList).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_image).performClick(); idle()
        val open = shadowOf(act).nextStartedActivityForResult

        // The viewer is built from the very intent the editor started, as if the system had
        // launched it.
        val screen = Robolectric.buildActivity(ImageActivity::class.java, open.intent).setup().get(); idle()
        screen.findViewById<View>(R.id.deleteImage).performClick(); idle()
        // txtDelete confirms in the dialog the delete button raised.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtDelete).performClick(); idle()
        assertTrue(screen.isFinishing)
        // The viewer's result goes back to the editor, which drops the image from its list.
        deliver(act, open.intent, shadowOf(screen).resultIntent)
        assertEquals(0, act.binding.attachmentList.adapter!!.itemCount)
    }

    @Test
    fun voiceTypingInsertsTheSpokenText() {
        val act = editor(newNote())
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // Tool 5 is speech input; the permission granted above lets it start the recognizer at
        // once.
        tool(act, 5)
        val speech = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.action)
        deliver(act, speech, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("buy bread")))
        // The spoken text is inserted with a leading space at the cursor, which is at 0: " buy
        // bread" placed before "buy milk" gives " buy breadbuy milk".
        assertEquals(" buy breadbuy milk", act.binding.richEditor.text.toString())
    }

    @Test
    fun eyeProtectionTintsTheScreenAndIsSaved() {
        val act = editor(newNote())
        val content = act.findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount
        // insertPanel opens a popup whose i2 entry turns eye protection on.
        act.binding.insertPanel.performClick(); idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.i2).performClick(); idle()
        // The tint is one extra view added over the content.
        assertEquals(before + 1, content.childCount)
        // The flag is read from the database without tapping save.
        assertTrue(saved().isEyeProtectionApplied)
    }

    /**
     * One finger stroke at y = 60, down at x 10, moving to 100, up at 150, all sharing the same
     * downTime and eventTime, so the canvas has something to save.
     */
    private fun stroke(view: View) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 150f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 60f, 0))
        }
    }

    @Test
    fun aDrawingIsSavedAsPngAndComesBackToTheNoteAsAnImage() {
        val act = editor(newNote())
        // Tool 4 opens DrawingActivity for a result.
        tool(act, 4)
        val open = shadowOf(act).nextStartedActivityForResult
        assertEquals(DrawingActivity::class.java.name, open.intent.component!!.className)
        val drawing = Robolectric.buildActivity(DrawingActivity::class.java, open.intent).setup().get(); idle()
        stroke(drawing.findViewById(R.id.drawingView))
        // drawingImageView25 is the drawing screen's save control, as this test and
        // aBlankCanvasIsNotSaved use it.
        drawing.findViewById<View>(R.id.drawingImageView25).performClick(); idle()

        // The result names the written file in the "image_path" extra; it must be a non-empty PNG.
        val png = File(shadowOf(drawing).resultIntent.getStringExtra("image_path")!!)
        assertTrue(png.name.endsWith(".png") && png.length() > 0)
        // Delivering it adds the drawing to the editor's attachment list.
        deliver(act, open.intent, shadowOf(drawing).resultIntent)
        assertEquals(1, act.binding.attachmentList.adapter!!.itemCount)
    }

    @Test
    fun aBlankCanvasIsNotSaved() {
        // Opened on its own with no intent and no stroke, so the canvas is blank.
        val drawing = Robolectric.buildActivity(DrawingActivity::class.java).setup().get(); idle()
        drawing.findViewById<View>(R.id.drawingImageView25).performClick(); idle()
        assertEquals("No drawing to save", ShadowToast.getTextOfLatestToast())
        // Refusing a blank save keeps the screen open.
        assertFalse(drawing.isFinishing)
    }

    @Test
    fun aFreeUsersTapOnAPremiumBrushAsksToUnlockAndKeepsTheBrush() {
        val drawing = Robolectric.buildActivity(DrawingActivity::class.java).setup().get(); idle()
        // brush.type is read again after the tap; it must match the type held before.
        val brush = drawing.findViewById<DrawingView>(R.id.drawingView).getBrushSettings()
        val type = brush.type
        // calligraphyImage is a premium brush; a free user gets a dialog instead of the brush.
        drawing.findViewById<View>(R.id.calligraphyImage).performClick(); idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(type, brush.type)
    }

    private fun waitUntil(done: () -> Boolean) {
        // Up to 200 rounds of a 100 ms sleep plus idle(), about 40 s of wall time; on timeout it
        // returns quietly and the next assertion fails instead.
        repeat(200) { if (done()) return; Thread.sleep(100); idle() }
    }

    @Test
    fun theCurrentLocationIsShownAndSaved() {
        goOnline()
        val act = editor(newNote())
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The shadow LocationManager lets the test enable GPS and push a fix by hand.
        val locations = shadowOf(act.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Tool 8 asks for the location; the fix is pushed only after the request, with the current
        // time on it.
        tool(act, 8)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.0; longitude = 2.0; time = System.currentTimeMillis() })
        // The place is shown as latitude, comma, space, longitude: 1.0 and 2.0 give "1.0, 2.0".
        waitUntil { act.binding.wordCount.text == "1.0, 2.0" }
        act.binding.saveButton.performClick(); idle()
        assertEquals("1.0, 2.0", saved().location)
    }

    @Test
    fun aBackgroundPickedFromTheFirstTabIsSavedAndShownAgainOnReopening() {
        LocalServers.start(); goOnline()
        val act = editor(newNote())
        tool(act, 0)
        // The background sheet is the most recent fragment; its tabs are child fragments, and only
        // the shown tab has a view.
        val sheet = act.supportFragmentManager.fragments.last()
        waitUntil { sheet.childFragmentManager.fragments.any { it.view != null } }
        val page = sheet.childFragmentManager.fragments.first { it.view != null }.requireView() as ViewGroup
        // The tab page's first child is the grid of backgrounds; position 1 is tapped.
        val grid = laidOut(page.getChildAt(0) as RecyclerView)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.clickArea).performClick()
        waitUntil { act.binding.footerBar.background is android.graphics.drawable.BitmapDrawable } // the picked background has been fetched and shown
        act.binding.saveButton.performClick(); idle()
        // The note stores a path to a file that exists on disk.
        assertTrue(File(saved().background!!).exists())
        // A fresh editor on note 1 shows the saved background again.
        assertTrue(editor(1L).binding.footerBar.background is android.graphics.drawable.BitmapDrawable)
    }

    @Test
    fun aRecordingIsAttachedAndSaved() {
        val act = editor(newNote())
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_MEDIA_AUDIO)
        // Tool 6 opens a dialog; its footerLayout leads to the recorder, its contentLayout to
        // read-aloud.
        tool(act, 6)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.footerLayout).performClick(); idle()
        val recorder = ShadowDialog.getLatestDialog()
        // Starts recording; the activity then holds its output path in the private audioPath
        // field, read below by reflection.
        recorder.findViewById<View>(R.id.record_toggle_layout).performClick(); idle()
        val file = act.javaClass.getDeclaredField("audioPath").apply { isAccessible = true }.get(act) as String
        // The host's recorder writes nothing: the file's length comes from its metadata.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        // Five seconds of looper time pass while recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        recorder.findViewById<View>(R.id.record_save).performClick(); idle()
        act.binding.saveButton.performClick(); idle()
        // The saved note points at the recorder's file path.
        assertEquals(file, saved().recordAudio)
    }

    @Test
    fun readAloudSpeaksTheNoteInThePickedLanguage() {
        LocalServers.start(); goOnline()
        // The premium flag is set in AppThemePrefs before the editor opens.
        app.getSharedPreferences("AppThemePrefs", 0).edit().putBoolean("isPremiumUser", true).commit()
        // French must be marked available for TextToSpeech to accept it; the row at position 3 is
        // expected to be French, as the last assertion checks.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH)
        val act = editor(newNote())
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_MEDIA_AUDIO)
        tool(act, 6)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.contentLayout).performClick(); idle()
        val languages = ShadowDialog.getLatestDialog()
        laidOut(languages.findViewById<RecyclerView>(R.id.rvLanguageSettings)).findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.cl_language).performClick(); idle()
        languages.findViewById<View>(R.id.tvDone).performClick(); idle()
        // llPlay starts speaking; the speech object is the activity's private textToSpeech field.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llPlay).performClick()
        val speech = act.javaClass.getDeclaredField("textToSpeech").apply { isAccessible = true }.get(act) as TextToSpeech
        waitUntil { shadowOf(speech).lastSpokenText != null }
        assertTrue(shadowOf(speech).lastSpokenText.contains("buy milk"))
        assertEquals("fr", shadowOf(speech).currentLanguage.language)
    }

    @Test
    fun theImageStripSavesAnImageToTheGallery() {
        val act = editor(newNote())
        deliver(act, attach(act, R.id.optionRowThree), Intent().setData(Uri.fromFile(picture("photo.png"))))
        // iv_menu on the first attachment opens a popup whose rl_save entry saves the image.
        laidOut(act.binding.attachmentList).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_menu).performClick(); idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.rl_save).performClick(); idle()
        assertEquals("Image saved to Pictures", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Depth-first through the view tree, returning the first RecyclerView with that id in child
     * order, or null if none.
     */
    private fun findList(view: View, id: Int): RecyclerView? = when {
        view is RecyclerView && view.id == id -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it), id) }
        else -> null
    }

    /** Opens the template dialog, taps the first category's item at [position]; returns the canvas image once loaded. */
    private fun pickTemplate(position: Int): Any? {
        // drawingImageView4 opens the template dialog.
        LocalServers.start(); goOnline()
        val drawing = Robolectric.buildActivity(DrawingActivity::class.java).setup().get(); idle()
        drawing.findViewById<View>(R.id.drawingImageView4).performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Waits until the list holds more than one item, so the templates have arrived.
        waitUntil { findList(dialog.window!!.decorView, R.id.rv_category)?.adapter?.itemCount ?: 0 > 1 }
        val grid = laidOut(findList(dialog.window!!.decorView, R.id.rv_category)!!)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.container).performClick()
        val canvas = drawing.findViewById<DrawingView>(R.id.drawingView)
        // backgroundImage is private to DrawingView and is read by reflection.
        val image = DrawingView::class.java.getDeclaredField("backgroundImage").apply { isAccessible = true }
        // Stops waiting once the canvas has an image or another dialog (the unlock prompt) has
        // replaced the template dialog; the result may therefore be null.
        waitUntil { image.get(canvas) != null || ShadowDialog.getLatestDialog() != dialog }
        return image.get(canvas)
    }

    @Test
    fun aPickedTemplateLiesUnderTheDrawing() {
        // Position 1 is expected to be a free template.
        assertTrue(pickTemplate(1) != null)
    }

    @Test
    fun aFreeUsersTapOnAPremiumTemplateAsksToUnlockAndLeavesTheCanvas() {
        // Position 5 is expected to be premium: the canvas keeps no image and the unlock prompt
        // stays up.
        assertEquals(null, pickTemplate(5))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
