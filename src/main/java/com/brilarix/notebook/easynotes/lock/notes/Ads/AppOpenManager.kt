/*
 * Loads and shows a single app-open ad and ties it to the app's lifecycle. Construction registers
 * the manager for activity callbacks, which record the latest started activity. It also registers
 * as a process lifecycle observer, whose onStart tries to show the held ad on that activity. Only
 * one load runs at a time, and a loaded ad stays usable until it ages out. A reload is scheduled
 * on the main thread ten seconds after a dismissal or failed show, and one minute after a failed
 * load, both using the stored appopen_Resume id.
 */
package com.brilarix.notebook.easynotes.lock.notes.Ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.brilarix.notebook.easynotes.lock.notes.activity.SplashActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import java.util.Date

class AppOpenManager(adsApp: AppBase) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Null until a load succeeds, and null again after the ad is dismissed or fails to show.
     * isAdAvailable depends on it.
     */
    var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var isShowingAd = false
    private var loadTime: Long = 0
    private var currentActivity: Activity? = null

    init {
        Log.e("GAppOpen2", ": init")
        adsApp.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    // A loaded ad is treated as expired after four hours.
    private fun isAdFresh(): Boolean {
        // Example: 4 * 60 * 60 * 1000 = 14,400,000 ms, so an ad loaded at time T is fresh until T
        // + 14,400,000.
        return Date().time - loadTime < 4 * 60 * 60 * 1000
    }

    fun isAdAvailable(): Boolean {
        return appOpenAd != null && isAdFresh()
    }

    fun loadAppOpenAd(context: Context, adId: String) {

        Log.e("GAppOpen2", "loadAppOpenAd: ")

        // Returns while a load is in flight or a fresh ad is held, so at most one request is
        // outstanding and a held ad is not replaced.
        if (isLoadingAd || isAdAvailable()) {
            Log.e("GAppOpen2", "loadAppOpenAd isLoadingAd: $isLoadingAd" +
                    " isAdAvailable: ${isAdAvailable()}")
            return
        }

        // An empty id returns before isLoadingAd is set, so it blocks nothing. A retry whose
        // appopen_Resume is empty ends the retry chain here.
        if (adId.isEmpty()) {
            return
        }

        isLoadingAd = true

        Log.e("GAppOpen2", "loadAppOpenAd isLoadingAd: $isLoadingAd")

        val request = AdManagerAdRequest.Builder().build()
        // Read once per load. All retries scheduled from this load use this snapshot's
        // appopen_Resume, not the adId passed in.
        val adsResponse = AdsManager.loadAdsResponse()
        val appOpenAdCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

            override fun onAdLoaded(ad: AppOpenAd) {

                Log.e("GAppOpen2", "onAdLoaded: ")
                appOpenAd = ad
                isLoadingAd = false
                loadTime = (Date()).time
                // Installed at load time, so the show call that follows reports through whichever
                // appOpenResultCallback is current.
                appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        Log.e("GAppOpen2", "onAdDismissedFullScreenContent: ")
                        appOpenResultCallback?.onResult(true)
                        // Clearing the ad makes isAdAvailable false, so the delayed reload passes
                        // the guard at the top.
                        appOpenAd = null
                        isShowingAd = false
                        Handler(Looper.getMainLooper()).postDelayed({
                            loadAppOpenAd(context, adsResponse.appopen_Resume)
                        }, 10 * 1000)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        Log.e("GAppOpen2", "onAdFailedToShowFullScreenContent: ")
                        appOpenResultCallback?.onResult(false)
                        appOpenAd = null
                        isShowingAd = false
                        Handler(Looper.getMainLooper()).postDelayed({
                            loadAppOpenAd(context, adsResponse.appopen_Resume)
                        }, 10 * 1000)
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        Log.e("GAppOpen2", "onAdShowedFullScreenContent: ")
                    }
                }

            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.e("GAppOpen2", "onAdFailedToLoad: ${loadAdError.message}")
                isLoadingAd = false
                // isLoadingAd was reset just above, so this retry passes the guard.
                Handler(Looper.getMainLooper()).postDelayed({
                    loadAppOpenAd(context, adsResponse.appopen_Resume)
                }, 60 * 1000)
            }
        }
        AppOpenAd.load(context, adId, request, appOpenAdCallback)
    }

    var appOpenResultCallback: AppOpenResultCallback? = null
        private set
    fun showAppOpenAd(appOpenResult: AppOpenResultCallback) {
        Log.e("GAppOpen2", "showAppOpenAd: ")
        // Stored before any check, so the dismiss and failure handlers installed at load time
        // report to the latest caller.
        appOpenResultCallback = appOpenResult
        if (isShowingAd || !isAdAvailable()) {
            Log.e("GAppOpen2", "The app open ad is already showing.")
            appOpenResultCallback?.onResult(false)
            return
        }

        isShowingAd = true
        val currentActivity = currentActivity ?: return
        Log.e("GAppOpen2", "showAppOpenAd: ${currentActivity.javaClass.simpleName}")
        appOpenAd?.show(currentActivity)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    /**
     * Keeps the most recently started activity as the host for showAppOpenAd.
     */
    override fun onActivityStarted(activity: Activity) {
        Log.e("GAppOpen2", "onActivityStarted: ${activity.javaClass.simpleName}")
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {

    }
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    interface AppOpenResultCallback {
        fun onResult(shown: Boolean)
    }

    /**
     * Default callback used by onStart. It only logs the outcome.
     */
    internal class LoggingResultCallback : AppOpenResultCallback {
        override fun onResult(shown: Boolean) {
            Log.e("GAppOpen2", "isAppOpenAdShown: $shown")
        }
    }

    // Shows an app open ad when the app returns to the foreground, unless another ad is on screen.
    override fun onStart(owner: LifecycleOwner) {
        // An ad is shown only when four conditions hold: an activity has started, it is not
        // SplashActivity, none of nativeShowing, adsPaused or interstitialShowing is set, and the
        // user is not premium.
        super.onStart(owner)
        Log.e("GAppOpen2", "onStart: ")
        if (currentActivity != null) {
            if(!AdsManager.nativeShowing && currentActivity !is SplashActivity &&
                !AdsManager.adsPaused && !AdsManager.interstitialShowing) {
                if (!AppUtils.isPremiumUser(currentActivity!!)) {
                    try {
                        // Pauses the calling thread for 100 ms before showing. An interrupt is
                        // logged and the show still goes ahead.
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        Log.e("GAppOpen2", "onStart: ${e.message}")
                    }
                    showAppOpenAd(LoggingResultCallback())
                    // Returning here skips the reset below, so adsPaused and nativeShowing are
                    // cleared only on paths that show no ad.
                    return
                }
            }
        }
        // Example: a start with adsPaused true shows no ad and clears the flag, so the next return
        // to the foreground can show one.
        AdsManager.adsPaused = false
        AdsManager.nativeShowing = false
        Log.e("GAppOpen2", "onStart: return")
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Log.e("GAppOpen2", "onStop: ")
    }
}
