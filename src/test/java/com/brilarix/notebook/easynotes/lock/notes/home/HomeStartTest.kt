/*
 * Robolectric tests for the start of the app: where SplashActivity routes, which locale it
 * applies, the lock screen coming back after the app is backgrounded, and HomeActivity's
 * first-launch overlay, back-press rating dialog and menu wiring. Every case is set up through
 * AppUtils preferences written before the activity is built, and the screen an activity opened is
 * read back as its next started intent. settle() moves the main looper on with short real sleeps,
 * so delayed and background steps have time to post before anything is checked.
 */
package com.brilarix.notebook.easynotes.lock.notes.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.AppLockLifecycleCallbacks
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SplashActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetPatternActivity
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetPinActivity
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The start chain: Splash's routing, the locale, the re-lock, and Home's first launch, exit and wiring. */
@RunWith(RobolectricTestRunner::class)
class HomeStartTest {

    /** Runs the main looper on its clock, with real pauses for the splash's background step. */
    private fun settle(steps: Int = 10) = repeat(steps) {
        // Each step moves 200 ms of looper time, then sleeps 20 ms; the default 10 steps give 2 s
        // of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(20)
    }

    private fun splashTarget(): Intent? {
        // A fresh splash each call, so it reads whatever preferences the test has set by then.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle()
        return shadowOf(splash).nextStartedActivity
    }

    private fun home(): HomeActivity {
        // Marks the first launch as done, unlike firstLaunchOverlayGoesAwayForGood, which builds
        // Home without it and sees the overlay.
        AppUtils.setDefaultBoolean("isFirstLaunch", false)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle(3) }
    }

    @Test
    fun splashRoutesToHomeOrToTheLockScreen() {
        // Lock off goes to Home; switching the lock on with no passcode still goes to Home.
        assertEquals(HomeActivity::class.java.name, splashTarget()!!.component!!.className)
        AppUtils.setAppLockOn(true)
        assertEquals(HomeActivity::class.java.name, splashTarget()!!.component!!.className)
        AppUtils.setAppLockPasscode("1234")
        AppUtils.setAppLockPinPassword(true)
        // With a passcode and PIN mode the lock screen is the PIN one, flagged as coming from the
        // splash.
        val pin = splashTarget()!!
        assertEquals(AppLockForgetPinActivity::class.java.name, pin.component!!.className)
        assertTrue(pin.getBooleanExtra("isFromSplash", false))
        AppUtils.setAppLockPinPassword(false)
        // Same passcode with PIN mode off gives the pattern screen.
        assertEquals(AppLockForgetPatternActivity::class.java.name, splashTarget()!!.component!!.className)
    }

    @Test
    fun savedLocaleIsAppliedAtStart() {
        // The locale preference is set before the splash is built; both the splash and Home then
        // use French resources.
        AppUtils.setStringPref(AppUtils.getLocaleCountryCodeValue(), "fr")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertEquals("fr", splash.resources.configuration.locales[0].language)
            assertEquals("fr", home().resources.configuration.locales[0].language)
        } finally {
            // Locale.setDefault is global to the JVM, so it is put back even if an assertion
            // fails.
            Locale.setDefault(Locale.US)
        }
    }

    @Test
    fun returningFromTheBackgroundShowsTheLockAgain() {
        // Clears the lock-shown state first, so an earlier test's lock screen does not hide this
        // one's.
        AppLockLifecycleCallbacks.setLockShown(false)
        AppUtils.setAppLockPasscode("1234")
        AppUtils.setAppLockPinPassword(true)
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        settle(3)
        fun backAndForth(): Intent? {
            // Going to the background and back is pause, stop, then restart and resume.
            controller.pause().stop()
            controller.restart().resume() // restart also starts it
            return shadowOf(controller.get()).nextStartedActivity
        }
        // The lock is still off here, so coming back starts nothing.
        assertEquals(null, backAndForth())
        AppUtils.setAppLockOn(true)
        assertEquals(AppLockForgetPinActivity::class.java.name, backAndForth()!!.component!!.className)
        assertEquals(null, backAndForth()) // the lock screen is still up: not stacked again
    }

    @Test
    fun firstLaunchOverlayGoesAwayForGood() {
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle(3)
        val overlay = first.findViewById<View>(R.id.labelText)
        assertEquals(View.VISIBLE, overlay.visibility)
        // A single ACTION_DOWN near the bottom centre, 10 px above the overlay's lower edge,
        // dismisses it.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, overlay.width / 2f, overlay.height - 10f, 0))
        assertEquals(View.GONE, overlay.visibility)
        // A second Home starts with the overlay hidden, so the dismissal was stored.
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(View.GONE, next.findViewById<View>(R.id.labelText).visibility)
    }

    @Test
    fun backOnHomeAsksForARatingAndSubmitOpensStoreOrMail() {
        // Three rounds: 5 stars opens the store ("market"), 2 stars opens mail ("mailto"), and 0
        // means no star is tapped.
        for ((star, scheme) in listOf(R.id.star5 to "market", R.id.star2 to "mailto", 0 to null)) {
            // A successful submit sets this flag, and the next round needs the dialog to appear
            // again.
            AppUtils.setDefaultBoolean("hasGivenFeedback", false)
            val activity = home()
            Thread.sleep(350) // back within 300 ms of the last one (or of the start) exits the process
            activity.onBackPressedDispatcher.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            if (star != 0) dialog.findViewById<View>(star).performClick()
            dialog.findViewById<Button>(R.id.rate_submit).performClick()
            if (scheme == null) {
                // Submitting with no star shows a toast and keeps the dialog; "later" then lets
                // Home finish.
                assertEquals("Please select a rating", ShadowToast.getTextOfLatestToast())
                assertTrue(dialog.isShowing)
                dialog.findViewById<TextView>(R.id.rate_later).performClick()
                assertTrue(activity.isFinishing)
            } else {
                assertEquals(scheme, shadowOf(activity).nextStartedActivity.data!!.scheme)
                assertFalse(dialog.isShowing)
                // After a star and submit, the dialog closes and the feedback is recorded.
                assertTrue(AppUtils.getDefaultBoolean("hasGivenFeedback", false))
            }
        }
    }

    @Test
    fun drawerEntriesAndButtonsOpenTheirScreens() {
        val activity = home()
        val b = activity.homeBinding
        b.supportRow.performClick()
        val mail = shadowOf(activity).nextStartedActivity.data!!.toString()
        // Only the start of the mail URI is compared, with the subject passed through Uri.encode.
        assertTrue(mail.startsWith("mailto:support@notes.example?subject=" + Uri.encode("Share Your Bug, Issue, or Suggestion")))
        b.languageRow.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // Each view is paired with the short class name of the screen its click must start.
        val expected = listOf(
            b.notificationRow to "EventActivity", b.genreRow to "CalendarActivity", b.historyRow to "ReminderActivity",
            b.accountRow to "AppLockActivity", b.artistRow to "RecycleBinActivity", b.playlistRow to "AddCategoryActivity",
            b.albumRow to "AddTagActivity", b.favoritesRow to "FavoritesActivity", b.downloadsRow to "ArchiveActivity",
            b.logoutRow to "BackupRestoreActivity", b.settingsRow to "SettingActivity", b.aboutRow to "WidgetActivity",
            b.helpRow to "FaqActivity", b.actionIcon to "AddNotesActivity", b.starImage to "InAppPurchaseActivity",
            b.bannerImage to "CalendarActivity", b.privacyRow to "NotesLockActivity"
        )
        for ((view, screen) in expected) {
            view.performClick()
            settle(2)
            // Compares only the class name after the last dot of the started component.
            assertEquals(screen, shadowOf(activity).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
        }
    }
}
