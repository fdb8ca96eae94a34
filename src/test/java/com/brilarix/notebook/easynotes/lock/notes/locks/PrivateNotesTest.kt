/*
 * Tests the private-notes lock under Robolectric. It covers setting a pattern or a PIN from
 * NotesLockActivity, moving a note from its card into the private list, clearing the lock with the
 * security answer, and replacing the PIN from the private list. Every way into the private area
 * goes through openPrivateRow. The screen that call yields follows the private-lock state in
 * AppUtils, as the casts and checks show: NotesLockActivity with no lock on,
 * PrivateForgetPasswordActivity for a PIN, and PrivateForgetPatternLockActivity for a pattern.
 * lockWithPin writes that state directly, so a test can start already locked.
 */
package com.brilarix.notebook.easynotes.lock.notes.locks

import android.app.Activity
import android.content.Intent
import android.view.View
import app.notes.NotesModel
import app.resources.R
import app.resources.ResourceIds
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NotesLockActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.draw
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.finishInto
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.next
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.press
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.settle
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.start
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.texts
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.views
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateForgetPatternLockActivity
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateForgetSecurityQuestionsActivity
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateSecurityQuestionsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class PrivateNotesTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = resetDatabases()

    /**
     * Builds a fresh HomeActivity on each call, so a test can reopen the private row after the
     * lock state has changed.
     */
    private fun home() = start(Intent(app, HomeActivity::class.java)) as HomeActivity

    /**
     * Clicks home's privacy row and returns the screen that click leads to; the non-null assertion
     * fails the test if none is reached.
     */
    private fun openPrivateRow(home: HomeActivity): Activity {
        home.homeBinding.privacyRow.performClick()
        return next(home)!!
    }

    /**
     * Stores a PIN, PIN mode, the pet-name question with the answer Rex, and finally switches the
     * private lock on.
     */
    private fun lockWithPin(pin: String) {
        AppUtils.setPrivateLockPasscode(pin)
        AppUtils.setPrivatePinPassword(true)
        AppUtils.setPrivateSecurityQuestion(app.getString(R.string.what_is_your_pet_name))
        AppUtils.setPrivateSecurityAnswer("Rex")
        AppUtils.setPrivateLockOn(true)
    }

    @Test
    fun patternDrawnTwiceTheSameSetsThePrivateLockAndADifferentOneIsRefused() {
        val settings = openPrivateRow(home()) as NotesLockActivity
        settings.findViewById<View>(ResourceIds.switchAppLock).performClick()
        settle()
        val pin = next(settings)!!
        // Switches the setup from a PIN to a pattern before anything is entered.
        pin.findViewById<View>(R.id.usePatternButton).performClick()
        val pattern = next(pin)!!
        // Three dots, 0, 1, 2, start nothing, while the four-dot 0, 1, 2, 5 moves on to
        // confirmation.
        draw(pattern, 0, 1, 2)
        assertNull(shadowOf(pattern).nextStartedActivity)
        draw(pattern, 0, 1, 2, 5)
        val confirm = next(pattern)!!
        // A confirmation that differs only in its last dot, 4 instead of 5, is refused.
        draw(confirm, 0, 1, 2, 4)
        assertNull(shadowOf(confirm).nextStartedActivity)
        draw(confirm, 0, 1, 2, 5)
        val question = next(confirm) as PrivateSecurityQuestionsActivity
        question.binding.searchEdit.setText("Rex")
        question.binding.titleText.performClick()
        settle()
        finishInto(confirm, question)
        finishInto(pattern, confirm)
        finishInto(pin, pattern)
        finishInto(settings, pin)
        // Once unwound, settings goes on to the private list.
        assertEquals(PrivateActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        // Reopening the row now asks for the pattern: a too-short pattern and one with the wrong
        // last dot both start nothing, and the pattern set earlier opens PrivateActivity.
        val unlock = openPrivateRow(home()) as PrivateForgetPatternLockActivity
        draw(unlock, 0, 1, 2)
        draw(unlock, 0, 1, 2, 4)
        assertNull(shadowOf(unlock).nextStartedActivity)
        draw(unlock, 0, 1, 2, 5)
        assertEquals(PrivateActivity::class.java.name, shadowOf(unlock).nextStartedActivity.component!!.className)
    }

    @Test
    fun noteMovedFromItsCardIsListedOnlyBehindTheRightPin() {
        runBlocking {
            // Inserted without isPrivate, unlike the note in the last test.
            NotesDatabase.getDatabase(app).notesDao().insertNote(NotesModel(title = "Milk", notes = "", date = "01/03/2024",
                day = "Friday", time = "10:00 AM", background = "", bgCategoryName = 0))
        }
        lockWithPin("1234")
        val home = home()
        // The E2 card view, the popup's D8 view and the dialog's Z view are clicked in turn, and
        // settle lets the result finish before home's texts are read.
        views(home.window.decorView).first { it.id == R.id.E2 && it.isShown }.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.D8).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.Z).performClick()
        settle()
        // The title is gone from home and shows in PrivateActivity only after the right PIN, 1234;
        // 9999 starts nothing.
        assertFalse("Milk" in texts(home))
        val unlock = openPrivateRow(home) as PrivateForgetPasswordActivity
        press(unlock, "9999")
        assertNull(shadowOf(unlock).nextStartedActivity)
        press(unlock, "1234")
        assertTrue("Milk" in texts(next(unlock) as PrivateActivity))
    }

    @Test
    fun rightSecurityAnswerClearsThePrivateLock() {
        lockWithPin("1234")
        val unlock = openPrivateRow(home())
        press(unlock, "9999")
        unlock.findViewById<View>(ResourceIds.forgetPasswordButton).performClick()
        val question = next(unlock) as PrivateForgetSecurityQuestionsActivity
        // On this screen the answer is submitted with titleLabel, not titleText; Cat gives the
        // wrongAnswerMessage toast.
        question.binding.inputField.setText("Cat")
        question.binding.titleLabel.performClick()
        settle()
        assertEquals(app.getString(R.string.wrongAnswerMessage), ShadowToast.getTextOfLatestToast())
        question.binding.inputField.setText("Rex")
        question.binding.titleLabel.performClick()
        settle()
        // Confirming the dialog switches the private lock off and opens the private list; with the
        // lock off, the privacy row then leads to NotesLockActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(ResourceIds.dialogActionButton).performClick()
        settle()
        assertFalse(AppUtils.isPrivateLockOn())
        assertEquals(PrivateActivity::class.java.name, shadowOf(question).nextStartedActivity.component!!.className)
        assertTrue(openPrivateRow(home()) is NotesLockActivity)
    }

    @Test
    fun newPinSetFromThePrivateListReplacesTheOldOne() {
        runBlocking {
            // Inserted with isPrivate set, so the note belongs to the private list this test opens
            // directly.
            NotesDatabase.getDatabase(app).notesDao().insertNote(NotesModel(title = "Milk", notes = "", date = "01/03/2024",
                day = "Friday", time = "10:00 AM", background = "", bgCategoryName = 0, isPrivate = true))
        }
        lockWithPin("1234")
        val list = start(Intent(app, PrivateActivity::class.java)) as PrivateActivity
        // The arrow opens a popup whose menuNotesLock entry leads to NotesLockActivity, where the
        // switch starts a new PIN setup even though a PIN is already stored.
        list.binding.arrowIcon.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(ResourceIds.menuNotesLock).performClick()
        val settings = next(list) as NotesLockActivity
        settings.findViewById<View>(ResourceIds.switchAppLock).performClick()
        val pin = next(settings)!!
        press(pin, "5678")
        val confirm = next(pin)!!
        press(confirm, "5678")
        val question = next(confirm) as PrivateSecurityQuestionsActivity
        question.binding.searchEdit.setText("Rex")
        question.binding.titleText.performClick()
        settle()
        finishInto(confirm, question)
        finishInto(pin, confirm)
        finishInto(settings, pin)
        assertEquals(PrivateActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // The replaced PIN 1234 now starts nothing, and only 5678 opens PrivateActivity.
        val unlock = openPrivateRow(home())
        press(unlock, "1234")
        assertNull(shadowOf(unlock).nextStartedActivity)
        press(unlock, "5678")
        assertTrue(next(unlock) is PrivateActivity)
    }
}
