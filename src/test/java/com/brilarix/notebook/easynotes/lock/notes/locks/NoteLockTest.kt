/*
 * Drives the note lock end to end under Robolectric. It covers setting a first PIN from a note's
 * card, opening a locked note only with that PIN, recovering a forgotten PIN through the security
 * answer, replacing the PIN from settings, and locking at once when a PIN exists. Each test seeds
 * state through AppUtils or the DAO, starts a screen with start, follows each new screen with next
 * and types digits with press. Results are read back from the DAO, from the intents a screen
 * starts, and from the latest toast or dialog.
 */
package com.brilarix.notebook.easynotes.lock.notes.locks

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.NotesModel
import app.notes.adapter.NoteListAdapter
import app.resources.R
import com.brilarix.notebook.easynotes.lock.notes.activity.ArchiveActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SettingActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.finishInto
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.next
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.press
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.settle
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.start
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.views
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetSecurityQuestionsActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.SecurityQuestionsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoteLockTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * JUnit runs this after every test, passed or failed, so resetDatabases always follows the
     * notes a test inserted.
     */
    @After
    fun close() = resetDatabases()

    /**
     * A getter, so each use asks NotesDatabase.getDatabase for its DAO again instead of keeping
     * one from before a reset.
     */
    private val dao get() = NotesDatabase.getDatabase(app).notesDao()

    /**
     * Inserts one note titled Milk, blocks until the insert returns, and hands back insertNote's
     * result as the note id. Passing locked sets both isLock and isArchived, which is why the
     * locked-note test looks for it in ArchiveActivity.
     */
    private fun milk(locked: Boolean = false) = runBlocking {
        dao.insertNote(NotesModel(title = "Milk", notes = "2 litres", date = "01/03/2024", day = "Friday",
            time = "10:00 AM", background = "", bgCategoryName = 0, isLock = locked, isArchived = locked))
    }

    @Test
    fun firstLockFromTheCardSetsAPinAndLocksTheNote() {
        val id = milk()
        val home = start(Intent(app, HomeActivity::class.java))
        // Only a view that is currently shown counts, so a hidden view carrying the same id is
        // passed over.
        fun card(id: Int) = views(home.window.decorView).first { it.id == id && it.isShown }
        card(R.id.E2).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.w8).performClick()
        val pin = next(home)!!
        press(pin, "1111")
        val confirm = next(pin)!!
        // A confirmation that differs from the first entry, 1112 against 1111, must start nothing;
        // the matching 1111 then moves on to SecurityQuestionsActivity.
        press(confirm, "1112")
        assertNull(shadowOf(confirm).nextStartedActivity)
        press(confirm, "1111")
        val question = next(confirm) as SecurityQuestionsActivity
        question.binding.inputField.setText("Paris")
        question.binding.titleText.performClick()
        settle()
        // Unwinds from the last screen opened back to home: the question into confirm, then
        // confirm into pin, then pin into home.
        finishInto(confirm, question)
        finishInto(pin, confirm)
        finishInto(home, pin)
        // Once unwound, the stored note is locked and home now shows a view with id C2.
        assertTrue(runBlocking { dao.getNoteById(id) }!!.isLock)
        assertTrue(card(R.id.C2).isShown)
    }

    @Test
    fun lockedNoteOpensOnlyWithThePin() {
        // The PIN and PIN mode are stored before any screen starts, so the archive screen already
        // finds the lock in place.
        AppUtils.setLockPasscode("1111")
        AppUtils.setPinPassword(true)
        val id = milk(locked = true)
        val archive = start(Intent(app, ArchiveActivity::class.java))
        // The archive list is told apart from any other RecyclerView by its NoteListAdapter; its
        // first child is the one note inserted.
        views(archive.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is NoteListAdapter }
            .getChildAt(0).performClick()
        val unlock = next(archive) as ForgetPasswordActivity
        press(unlock, "2222")
        assertEquals(app.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(unlock).nextStartedActivity)
        press(unlock, "1111")
        val opened = shadowOf(unlock).nextStartedActivity
        assertEquals(NoteDetailActivity::class.java.name, opened.component!!.className)
        // The -1 default makes a missing noteid extra fail the comparison.
        assertEquals(id, opened.getLongExtra("noteid", -1))
    }

    @Test
    fun rightSecurityAnswerShowsTheForgottenPin() {
        AppUtils.setLockPasscode("1111")
        AppUtils.setPinPassword(true)
        AppUtils.setSecurityQuestion(app.getString(R.string.question2))
        AppUtils.setSecurityAnswer("Paris")
        // The unlock screen is started directly, with a noteId extra of 1, rather than through a
        // note.
        val unlock = start(Intent(app, ForgetPasswordActivity::class.java).putExtra("noteId", 1L))
        press(unlock, "2222")
        unlock.findViewById<View>(R.id.forgetPasswordButton).performClick()
        val question = next(unlock) as ForgetSecurityQuestionsActivity
        question.binding.inputField.setText("Rome")
        question.binding.titleText.performClick()
        assertEquals(app.getString(R.string.plz_enter_valid_answer), ShadowToast.getTextOfLatestToast())
        // A trailing space after Paris is still accepted, as the dialog read below requires.
        question.binding.inputField.setText("Paris ")
        question.binding.titleText.performClick()
        settle()
        val pin = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPin)
        // The dialog shows the your_pin_is text, a tab and then the stored PIN, here 1111.
        assertEquals(app.getString(R.string.your_pin_is) + "\t1111", pin.text.toString())
    }

    @Test
    fun resetFromSettingsReplacesThePin() {
        AppUtils.setLockPasscode("1111")
        AppUtils.setPinPassword(true)
        val settings = start(Intent(app, SettingActivity::class.java)) as SettingActivity
        // rowTwo first asks for the current PIN, 1111, before the new one, 2222, is entered twice
        // and the question answered.
        settings.binding.rowTwo.performClick()
        val verify = next(settings) as ForgetPasswordActivity
        press(verify, "1111")
        val pin = next(verify)!!
        press(pin, "2222")
        val confirm = next(pin)!!
        press(confirm, "2222")
        val question = next(confirm) as SecurityQuestionsActivity
        question.binding.inputField.setText("Paris")
        question.binding.titleText.performClick()
        settle()
        val unlock = start(Intent(app, ForgetPasswordActivity::class.java).putExtra("noteId", 1L))
        press(unlock, "1111")
        assertNull(shadowOf(unlock).nextStartedActivity)
        press(unlock, "2222")
        assertEquals(NoteDetailActivity::class.java.name, shadowOf(unlock).nextStartedActivity.component!!.className)
    }

    @Test
    fun withAPinSetTheCardLocksTheNoteAtOnce() {
        AppUtils.setLockPasscode("1111")
        AppUtils.setPinPassword(true)
        val id = milk()
        val home = start(Intent(app, HomeActivity::class.java))
        // With a PIN already stored, the same E2 then w8 clicks as in the first test lock the note
        // without starting any screen.
        views(home.window.decorView).first { it.id == R.id.E2 && it.isShown }.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.w8).performClick()
        settle()
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(runBlocking { dao.getNoteById(id) }!!.isLock)
    }
}
