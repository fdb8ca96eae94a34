/*
 * The callback keeps a count of the app's started activities. When the count falls to zero without
 * a configuration change, the app is marked as backgrounded. The next start that brings the count
 * back to one shows the PIN or pattern lock screen, unless the lock is already up, is off, has no
 * passcode, or the activity itself is the splash or a lock screen. isLockShown is shared through
 * the companion object, and nothing in this class sets it back to false.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.SplashActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetPatternActivity
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetPinActivity

/** Shows the app-lock screen again when the app comes back to the foreground with the lock on. */
class AppLockLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    companion object {
        @JvmField var isLockShown = false

        fun setLockShown(shown: Boolean) {
            isLockShown = shown
        }
    }

    private var started = 0
    private var wentToBackground = false

    override fun onActivityStarted(activity: Activity) {
        // When the app moves from screen A to screen B, B starts before A stops, so the count goes
        // 1→2→1 and never reaches zero. Only leaving the app drops it to zero.
        started++
        if (started == 1 && wentToBackground) {
            wentToBackground = false
            showLockIfNeeded(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        started--
        if (started == 0 && !activity.isChangingConfigurations) wentToBackground = true
    }

    private fun showLockIfNeeded(activity: Activity) {
        // Cheap flag checks come first. An empty passcode means there is nothing to unlock with,
        // so no lock screen is shown.
        if (isLockShown || !AppUtils.isAppLockOn() || AppUtils.getAppLockPasscode().isEmpty()) return
        if (activity is SplashActivity || activity is AppLockForgetPinActivity || activity is AppLockForgetPatternActivity) return
        if (AdsManager.adsPaused) return
        val lockScreen = if (AppUtils.isAppLockPinPassword()) AppLockForgetPinActivity::class.java
        else AppLockForgetPatternActivity::class.java
        // The flag is set before startActivity, so a second start in the same transition cannot
        // launch a second lock screen.
        isLockShown = true
        activity.startActivity(Intent(activity, lockScreen))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
