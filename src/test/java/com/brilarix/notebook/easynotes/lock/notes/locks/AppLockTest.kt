/*
 * Checks the app lock end to end. It covers setting a PIN through the settings screens, being
 * asked for it at the next splash start or on return to the foreground, and changing the security
 * answer. It also covers switching the lock and fingerprint unlock on and off, and changing the
 * passcode. LockScreens starts each screen from the intent the previous one started and hands
 * results back with finishInto. lock() writes a finished lock straight into AppUtils so that tests
 * not about setup can skip its screens.
 */
package com.brilarix.notebook.easynotes.lock.notes.locks

import android.app.Activity
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.Switch
import app.resources.R
import app.ui.AppLockLifecycleCallbacks
import app.resources.ResourceIds
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SplashActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockActivity
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetPinActivity
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetSecurityQuestionsActivity
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockSecurityQuestionsActivity
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.finishInto
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.next
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.press
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.settle
import com.brilarix.notebook.easynotes.lock.notes.locks.LockScreens.start
import com.brilarix.notebook.easynotes.lock.notes.database.resetDatabases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = resetDatabases()

    @Test
    fun pinSetOnTheAppLockScreenGuardsTheNextStart() {
        // Tapping the switch leads into the PIN screens that setPin walks; once they hand their
        // results back, the switch must read as checked.
        val settings = start(Intent(app, AppLockActivity::class.java))
        val switch = settings.findViewById<Switch>(ResourceIds.G9)
        switch.performClick()
        settle()
        setPin(settings, "4321")
        assertTrue(switch.isChecked)

        val splash = start(Intent(app, SplashActivity::class.java))
        // With the lock set, the splash goes to the PIN-entry screen instead of Home.
        val unlock = next(splash) as AppLockForgetPinActivity
        press(unlock, "1111")
        assertEquals(app.getString(R.string.wrong_pin_message), ShadowToast.getTextOfLatestToast())
        // A wrong PIN shows wrong_pin_message and starts nothing, so the user stays on the lock.
        assertNull(shadowOf(unlock).nextStartedActivity)
        press(unlock, "4321")
        assertEquals(HomeActivity::class.java.name, shadowOf(unlock).nextStartedActivity.component!!.className)
    }

    @Test
    fun returningToTheForegroundShowsTheLockAgain() {
        AppLockLifecycleCallbacks.setLockShown(false) // process-wide flags other tests may leave set
        AdsManager.adsPaused = false
        AppUtils.setAppLockPasscode("4321")
        AppUtils.setAppLockPinPassword(true)
        AppUtils.setAppLockOn(true)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle()
        // Clears what the first start queued, so the assertion below sees only what the restart
        // starts.
        shadowOf(app).clearNextStartedActivities()
        // Pausing and stopping, then starting again, stands for leaving the app and coming back.
        home.pause().stop()
        home.start()
        // The intent is read from the application's shadow, not the activity's.
        assertEquals(AppLockForgetPinActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** The PIN screen that settings opened: the PIN twice, then the answer "Paris", each screen handing back. */
    private fun setPin(settings: Activity, code: String) {
        // The steps are: the first PIN screen, a confirming screen with the same digits, then the
        // question screen answered "Paris" and submitted with a tap on titleText.
        val pin = next(settings)!!
        press(pin, code)
        val confirm = next(pin)!!
        press(confirm, code)
        val question = next(confirm) as AppLockSecurityQuestionsActivity
        question.binding.inputField.setText("Paris")
        question.binding.titleText.performClick()
        settle()
        // Results go back innermost first, so each screen has its child's result before it
        // finishes into its own parent. finishInto fails if a screen has not finished.
        finishInto(confirm, question)
        finishInto(pin, confirm)
        finishInto(settings, pin)
    }

    /**
     * Writes a complete PIN lock directly: the passcode, PIN mode, question1 with the answer
     * "Paris", and the lock on.
     */
    private fun lock(pin: String) {
        AppUtils.setAppLockPasscode(pin)
        AppUtils.setAppLockPinPassword(true)
        AppUtils.setAppLockSecurityQuestion(app.getString(R.string.question1))
        AppUtils.setAppLockSecurityAnswer("Paris")
        AppUtils.setAppLockOn(true)
    }

    @Test
    fun changedAnswerGivenExactlyClearsTheAppLock() {
        lock("4321")
        val settings = start(Intent(app, AppLockActivity::class.java))
        settings.findViewById<View>(R.id.m7).performClick()
        val change = next(settings) as AppLockSecurityQuestionsActivity
        // The answer is changed from Paris to Rome through the screen that settings opened.
        change.binding.inputField.setText("Rome")
        change.binding.titleText.performClick()
        settle()
        assertEquals(app.getString(R.string.answerUpdated), ShadowToast.getTextOfLatestToast())
        // isFromSplash is set as a splash start would set it.
        val unlock = start(Intent(app, AppLockForgetPinActivity::class.java).putExtra("isFromSplash", true))
        // A wrong PIN comes first, then the forgot-password route.
        press(unlock, "1111")
        unlock.findViewById<View>(R.id.forgetPasswordButton).performClick()
        val question = next(unlock) as AppLockForgetSecurityQuestionsActivity
        // The old answer and the new one with a trailing space are both refused, so the answer
        // must match exactly, with no trimming.
        for (wrong in listOf("Paris", "Rome ")) {
            question.binding.inputField.setText(wrong)
            question.binding.titleText.performClick()
            assertEquals(app.getString(R.string.wrong_answer_message), ShadowToast.getTextOfLatestToast())
        }
        question.binding.inputField.setText("Rome")
        question.binding.titleText.performClick()
        settle()
        // Confirming the dialog must turn the lock off and start Home.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yesButton).performClick()
        assertFalse(AppUtils.isAppLockOn())
        assertEquals(HomeActivity::class.java.name, shadowOf(question).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchedOffLockLetsTheNextStartReachHome() {
        lock("4321")
        val settings = start(Intent(app, AppLockActivity::class.java))
        val switch = settings.findViewById<Switch>(ResourceIds.G9)
        assertTrue(switch.isChecked)
        switch.performClick()
        settle()
        assertFalse(switch.isChecked)
        // With the switch off, the splash's next screen is Home rather than the PIN screen.
        assertTrue(next(start(Intent(app, SplashActivity::class.java))) is HomeActivity)
    }

    @Test
    fun fingerprintSwitchWorksOnlyWithAnEnrolledFinger() {
        lock("4321")
        // No fingerprint hardware is reported yet, so the switch is disabled.
        assertFalse(start(Intent(app, AppLockActivity::class.java)).findViewById<Switch>(R.id.switch_fingerprint_lock).isEnabled)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        // Hardware is now detected and one fingerprint is enrolled.
        fingerprints.setDefaultFingerprints(1)
        // A new settings screen is started so the changed fingerprint state is seen.
        val settings = start(Intent(app, AppLockActivity::class.java))
        settings.findViewById<Switch>(R.id.switch_fingerprint_lock).performClick()
        assertEquals(app.getString(R.string.fingerprint_lock_enabled), ShadowToast.getTextOfLatestToast())
        assertTrue(AppUtils.isFingerprintLockOn())
    }

    @Test
    fun passcodeChangedFromSettingsIsTheOneAskedNext() {
        lock("4321")
        val settings = start(Intent(app, AppLockActivity::class.java))
        settings.findViewById<View>(R.id.l7).performClick()
        val verify = next(settings)!!
        // The current PIN must be given before a new one can be set.
        press(verify, "4321")
        finishInto(settings, verify)
        setPin(settings, "1357")
        assertEquals(app.getString(R.string.lock_reset_successfully), ShadowToast.getTextOfLatestToast())
        val unlock = next(start(Intent(app, SplashActivity::class.java)))!!
        press(unlock, "4321")
        // The old PIN no longer starts anything; only 1357 opens Home.
        assertNull(shadowOf(unlock).nextStartedActivity)
        press(unlock, "1357")
        assertEquals(HomeActivity::class.java.name, shadowOf(unlock).nextStartedActivity.component!!.className)
    }
}
