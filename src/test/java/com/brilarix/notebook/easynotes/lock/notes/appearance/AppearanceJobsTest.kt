/*
 * Drives the appearance and settings screens through real clicks under Robolectric: Home's popup
 * menu, the theme picker, wallpapers, the language dialog, settings rows and the FAQ. Each step
 * starts an activity from the intent the previous one launched and then advances the main looper.
 * The helpers flatten the view tree, pick a RecyclerView and lay it out so that its rows exist
 * before a tap. AppCompat's default night mode and its static delegate list are shared by all
 * tests, so they are reset after each test. The premium flag is set by one test only.
 */
package com.brilarix.notebook.easynotes.lock.notes.appearance

import com.brilarix.notebook.easynotes.lock.notes.database.goOnline
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.theme.picker.ThemeColorAdapter
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.CalendarActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.FaqActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SettingActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SplashActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.WallPaperActivity
import com.brilarix.notebook.easynotes.lock.notes.apptheme.AppthemeActivity
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppearanceJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Activities of earlier tests stay in AppCompat's static list; a night-mode switch would recreate them. */
    private fun forgetEarlierActivities() =
        ReflectionHelpers.getStaticField<MutableCollection<*>>(AppCompatDelegate::class.java, "sActivityDelegates").clear()

    /**
     * The delegates are cleared first, so that resetting the night mode cannot recreate activities
     * left from this test; the next test then starts in day mode.
     */
    @After
    fun dayModeAgain() {
        forgetEarlierActivities()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * Moves the looper clock on 2 s and runs everything that falls due, including delayed posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * With no intent given, an explicit one for the type is built; setup runs the activity through
     * its start-up, then idle lets its posted work finish.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get().also { idle() }

    private fun home(intent: Intent? = null) = start(HomeActivity::class.java, intent)

    /** Opens Home's ⋮ menu and taps a row. */
    private fun menu(home: HomeActivity, row: Int) {
        home.homeBinding.moreIcon.performClick()
        // The ⋮ menu is a popup window, so the row is looked up in the latest popup's content, not
        // in Home's layout.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(row).performClick()
        idle()
    }

    /**
     * Pre-order walk: the view comes first, then each child's subtree in child order.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * A RecyclerView whose parent is a ViewPager2 is the pager's own internal list, not a content
     * list, so it is left out.
     */
    private fun lists(a: Activity) = all(a.window.decorView).filterIsInstance<RecyclerView>().filter { it.parent !is ViewPager2 }

    private fun tapRow(a: Activity, position: Int, adapter: Class<*> = RecyclerView.Adapter::class.java) {
        // The default adapter class matches any list. Laying the list out at 600x3000 creates its
        // view holders; without this step, findViewHolderForAdapterPosition returns null and !!
        // throws.
        val list = lists(a).first { adapter.isInstance(it.adapter) }.apply { measure(0, 0); layout(0, 0, 600, 3000) }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * data holds the resolved colour int of colorPrimary in that activity's theme.
     */
    private fun colorPrimary(a: Activity) =
        TypedValue().also { a.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, it, true) }.data

    @Test
    fun lightColourThemeIsAppliedAndKeptAtTheNextStart() {
        menu(home(), R.id.menu_theme)
        // The picker gets the exact intent that Home's menu started.
        val picker = start(AppthemeActivity::class.java, shadowOf(app).nextStartedActivity)
        tapRow(picker, 1)
        picker.findViewById<View>(R.id.U2).performClick()
        idle()
        // Clicking U2 must start Home again, and the test follows that intent.
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // A Home built from that intent and a fresh SplashActivity both resolve the same colour,
        // so the choice outlives the picker.
        assertEquals(0xFF8E24AA.toInt(), colorPrimary(home(next)))
        assertEquals(0xFF8E24AA.toInt(), colorPrimary(start(SplashActivity::class.java)))
    }

    @Test
    fun lockedThemesAndWallpapersAskForTheUnlockUnlessPremium() {
        val picker = start(AppthemeActivity::class.java)
        // Switches the pager to page 1 without a smooth scroll; tapRow then picks the list that
        // has a ThemeColorAdapter.
        picker.findViewById<ViewPager2>(R.id.Nb).setCurrentItem(1, false)
        idle()
        tapRow(picker, 5, ThemeColorAdapter::class.java)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // selectedTheme is still 1 after tapping the locked row 5, so only the dialog appears.
        assertEquals(1, picker.selectedTheme)
        ShadowDialog.getLatestDialog().dismiss()
        // The controller is kept so that the screen can be paused, stopped and destroyed after its
        // check.
        val wallpapers = Robolectric.buildActivity(WallPaperActivity::class.java).setup()
        tapRow(wallpapers.get(), 5)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        wallpapers.pause().stop().destroy()

        // A paid user (set by this test alone) takes the locked dark colour at once. (Not applied here: switching
        // AppCompat to night mode recreates every activity earlier tests left alive.)
        AppUtils.setPremiumUser(app, true)
        forgetEarlierActivities()
        tapRow(picker, 5, ThemeColorAdapter::class.java)
        // For a paid user, the same locked row is taken at once and gives selectedTheme 13.
        assertEquals(13, picker.selectedTheme)
    }

    @Test
    fun chosenWallpaperBecomesHomesBackground() {
        val home = home()
        menu(home, R.id.menu_wallpaper)
        // Home started the wallpaper screen for a result, so the same request intent is reused to
        // build that screen.
        val request = shadowOf(home).nextStartedActivityForResult.intent
        val wallpapers = start(WallPaperActivity::class.java, request)
        tapRow(wallpapers, 2)
        wallpapers.findViewById<View>(R.id.toolbarLogo).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(wallpapers).resultCode)
        // Robolectric does not pass results between separately built activities, so the result is
        // handed to Home by hand.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(wallpapers).resultIntent)
        assertTrue(home.homeBinding.panelLayout.background is BitmapDrawable)
        // A newly started Home also shows a bitmap background, so the chosen wallpaper was stored.
        assertTrue(home().homeBinding.panelLayout.background is BitmapDrawable)

        // The first thumb is "none": it clears the choice and restarts Home.
        val none = start(WallPaperActivity::class.java)
        tapRow(none, 0)
        none.findViewById<View>(R.id.toolbarLogo).performClick()
        idle()
        // Choosing row 0 leaves no stored "selectedWallpaperId".
        assertEquals(null, AppUtils.getStringOrNull("selectedWallpaperId"))
        assertEquals(HomeActivity::class.java.name, shadowOf(none).nextStartedActivity.component?.className)
    }

    @Test
    fun frenchChosenInTheLanguageDialogChangesHomeAndStaysAtTheNextStart() {
        val home = home()
        home.homeBinding.languageRow.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.language_list).apply { measure(0, 0); layout(0, 0, 600, 3000) }
        // Row 3 of the language list is tapped through its cl_language view, then dialog_ok
        // confirms the choice.
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.cl_language).performClick()
        dialog.findViewById<View>(R.id.dialog_ok).performClick()
        idle()
        // Home restarts itself; the new instance must resolve strings in French.
        val french = home(shadowOf(home).nextStartedActivity)
        assertEquals("Thème", french.getString(R.string.label_theme))
        // A fresh SplashActivity also starts with the "fr" locale, so the language persists.
        assertEquals("fr", start(SplashActivity::class.java).resources.configuration.locales[0].language)
    }

    @Test
    fun settingsSwitchesAndFirstDayReachHomeAndCalendar() {
        val settings = start(SettingActivity::class.java)
        settings.findViewById<View>(R.id.nfc_switch).performClick()
        settings.findViewById<View>(R.id.row_five).performClick()
        // row_five opens the first-day dialog; choosing sunday and then done stores that setting.
        ShadowDialog.getLatestDialog().apply { findViewById<View>(R.id.sunday).performClick(); findViewById<View>(R.id.done).performClick() }
        idle()
        assertEquals(View.GONE, home().homeBinding.queueLayout.visibility)
        val calendar = all(start(CalendarActivity::class.java).window.decorView).filterIsInstance<CalendarView>().single()
        // weekStart is private in CalendarView, so it is read by reflection.
        assertEquals(java.util.Calendar.SUNDAY, ReflectionHelpers.getField<Int>(calendar, "weekStart"))
    }

    @Test
    fun privacyOptionsNeedANetworkAndSayWhenNoFormIsAvailable() {
        val settings = start(SettingActivity::class.java)
        // The first tap comes before goOnline(), so it must toast no_internet.
        settings.findViewById<View>(R.id.row_three).performClick()
        idle()
        assertEquals(settings.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())

        goOnline()
        settings.findViewById<View>(R.id.row_three).performClick()
        idle()
        // Once online, the same row reports that no consent form is available.
        assertEquals("Consent form is not available.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsLinksShareTheAppAndOpenThePolicies() {
        val settings = start(SettingActivity::class.java)
        settings.findViewById<View>(R.id.panel_one).performClick()
        // The app wraps its share intent in a chooser, so the ACTION_SEND intent is read from
        // EXTRA_INTENT.
        val share = shadowOf(settings).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
        settings.findViewById<View>(R.id.row_eight).performClick()
        // row_eight opens the privacy policy page as the data of the started intent.
        assertEquals("https://policies.example/privacy-policy", shadowOf(settings).nextStartedActivity.dataString)
    }

    @Test
    fun faqQuestionExpandsItsAnswerAndMailOpensFeedback() {
        val faq = start(FaqActivity::class.java)
        // Row 1 must show a non-blank question; tapping its container makes the answer visible.
        val list = lists(faq).first().apply { measure(0, 0); layout(0, 0, 600, 3000) }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertNotNull(row.findViewById<TextView>(R.id.faq_question).text.takeIf { it.isNotBlank() })
        row.findViewById<View>(R.id.faq_container).performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.faq_answer).visibility)
        faq.findViewById<View>(R.id.logoImage).performClick()
        // logoImage starts an intent whose data is a mailto: address.
        assertTrue(shadowOf(faq).nextStartedActivity.dataString!!.startsWith("mailto:"))
    }
}
