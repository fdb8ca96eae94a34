/*
 * Exercises the premium gate under Robolectric. It covers the unlock dialog shown for locked
 * wallpaper 4, the purchase screen's restore and purchase handling, and the interstitial counter.
 * Robolectric only records the intents an activity starts, so wallpaperScreen and purchaseScreen
 * take the intent home recorded and build the target activity from it. Tests that need the network
 * call goOnline first; watchAdWithoutNetwork leaves it out to see the refusal.
 */
package com.brilarix.notebook.easynotes.lock.notes.premium

import com.brilarix.notebook.easynotes.lock.notes.database.goOnline
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.ui.binding.ToolbarBinding
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsResponse
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.InAppPurchaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SplashActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.WallPaperActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import org.robolectric.shadows.ShadowToast

/** Premium: the per-item unlock gate and its dialog, the purchase screen, and the interstitial counter. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * A getter, reading the Robolectric application again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each step advances the main looper by 200 ms of looper time and then sleeps 20 ms of real
     * time. The default three steps therefore cover 600 ms of looper time, and the real sleeps let
     * work off the main thread move on between idles.
     */
    private fun settle(steps: Int = 3) = repeat(steps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(20)
    }

    private fun home(): HomeActivity {
        // Written before the activity is built, so HomeActivity already reads isFirstLaunch as
        // false when it is created.
        AppUtils.setDefaultBoolean("isFirstLaunch", false)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { settle() }
    }

    /**
     * Reads the field named binding declared on the activity's own class by reflection, opening it
     * first in case it is private. The cast to T is unchecked, so a wrong T fails only where the
     * result is used.
     */
    private fun <T> Activity.binding(): T = javaClass.getDeclaredField("binding").let { it.isAccessible = true; @Suppress("UNCHECKED_CAST") (it.get(this) as T) }

    /** Home's "more" menu, Wallpaper: the screen it starts. */
    private fun wallpaperScreen(): WallPaperActivity {
        val home = home()
        home.homeBinding.moreIcon.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.menu_wallpaper).performClick()
        // The wallpaper screen is started for a result, so its intent is taken from the for-result
        // record.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(WallPaperActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun tapWallpaper(screen: WallPaperActivity, position: Int) {
        val list = screen.binding<ToolbarBinding>().recyclerView
        // Scrolling and settling first lets the list bind the row, since
        // findViewHolderForAdapterPosition gives null for a position with no bound holder.
        list.scrollToPosition(position)
        settle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    @Test
    fun lockedWallpaperOpensTheUnlockDialogAndStaysLockedAfterTheAd() {
        goOnline()
        val screen = wallpaperScreen()
        tapWallpaper(screen, 4)
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // removeads starts InAppPurchaseActivity and closes the dialog; the item is then tapped
        // again to reopen it.
        dialog.findViewById<View>(R.id.removeads).performClick()
        assertEquals(InAppPurchaseActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertFalse(dialog.isShowing)
        tapWallpaper(screen, 4)
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.watchadbtn).performClick()
        settle()
        // Watching the ad here leaves the user non-premium and wallpaper4 still locked, so the
        // logoImage click stores no selectedWallpaperId.
        assertFalse(AppUtils.isPremium)
        assertFalse(AppUtils.isUnlockProItem(screen, "wallpaper4"))
        screen.binding<ToolbarBinding>().logoImage.performClick()
        assertEquals(null, AppUtils.getStringOrNull("selectedWallpaperId"))
    }

    @Test
    fun watchAdWithoutNetworkSaysSoAndKeepsTheDialog() {
        val screen = wallpaperScreen()
        tapWallpaper(screen, 4)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.watchadbtn).performClick()
        // Without goOnline, the watch-ad button only shows the no-internet toast and leaves the
        // dialog open.
        assertEquals(screen.getString(R.string.intrnet_is_not_awailable), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun premiumSelectsTheSameWallpaperWithoutADialog() {
        AppUtils.setPremiumUser(app, true)
        val screen = wallpaperScreen()
        tapWallpaper(screen, 4)
        assertEquals(null, ShadowDialog.getLatestDialog())
        screen.binding<ToolbarBinding>().logoImage.performClick()
        // A premium user's pick is stored as the wallpaper_4 drawable id in text form, and the
        // screen ends with RESULT_OK.
        assertEquals(DrawableIds.wallpaper_4.toString(), AppUtils.getStringOrNull("selectedWallpaperId"))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    private fun purchaseScreen(): InAppPurchaseActivity {
        val home = home()
        home.homeBinding.starImage.performClick()
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(InAppPurchaseActivity::class.java, intent).setup().get().also { settle() }
    }

    @Test
    fun restoreWithoutAStoreShowsItsMessageAndGrantsNothing() {
        goOnline()
        val screen = purchaseScreen()
        screen.binding.reminderText.performClick()
        settle()
        // No store app here: the real billing client answers that billing is unavailable, and nothing is restored.
        assertEquals("Billing setup failed: Billing service unavailable on device.", ShadowToast.getTextOfLatestToast())
        assertFalse(AppUtils.isPremiumUser(screen))
    }

    @Test
    fun aPaidPurchaseSetsPremiumAndRestartsFromSplash() {
        val screen = purchaseScreen()
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        val unacknowledged = Purchase("""{"productId":"lifetime","purchaseState":0,"purchaseToken":"t","acknowledged":false}""", "")
        // Purchase updates are fed straight to the activity's onPurchasesUpdated with an OK
        // result, bypassing the store.
        screen.onPurchasesUpdated(ok, mutableListOf(unacknowledged))
        settle()
        assertFalse(AppUtils.isPremiumUser(screen)) // granted only once the store acknowledges it
        val paid = Purchase("""{"productId":"lifetime","purchaseState":0,"purchaseToken":"t","acknowledged":true}""", "")
        screen.onPurchasesUpdated(ok, mutableListOf(paid))
        assertTrue(AppUtils.isPremiumUser(screen))
        // Four seconds of looper time let a delayed restart run; it goes to SplashActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val restart = shadowOf(screen).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun interstitialCounterLetsTheActionGoOnWhenNoAdLoads() {
        goOnline()
        // ads_click is 1 and the counter starts at 0. Each of the two rounds finishes the screen
        // on logoImage although no ad loads, and the counter ends at 2, one per click.
        AdsManager.saveAdsResponse(AdsResponse(ads_click = 1, interstitial_All = "interstitial"))
        AdsManager.adCount = 0
        repeat(2) {
            val screen = wallpaperScreen()
            screen.binding<ToolbarBinding>().logoImage.performClick()
            settle()
            assertTrue(screen.isFinishing)
        }
        assertEquals(2, AdsManager.adCount)
    }
}
