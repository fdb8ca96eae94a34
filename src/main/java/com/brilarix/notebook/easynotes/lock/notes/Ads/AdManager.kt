/*
 * Caches and shows Google Mobile Ads formats: two interstitial slots (All and Notes), a rewarded
 * ad, and native and banner ads cached under a caller-chosen key. Interstitials go from a load
 * call into a cached field, are shown by a show call once a click counter on AdsManager.instance
 * reaches a threshold from AdsResponse, and after dismissal the full-screen callback clears the
 * field and starts the next load. One shared actionCallback receives "continue" signals from both
 * interstitial slots, and it belongs to whichever show call ran last. Native and banner requests
 * first put a loading layout into the container and swap in the real ad when the SDK callback
 * fires. Later calls with the same key reuse the cached object. All state is held in this
 * singleton, and the delayed steps are posted to the main looper.
 */
package com.brilarix.notebook.easynotes.lock.notes.Ads

import enums.Ad_Size
import app.resources.XmlIds
import app.ui.binding.FrameRootBinding
import app.ui.binding.NativeAdBinding
import app.ui.binding.NativeAdLargeBinding
import app.ui.binding.NativeAdMediaBinding
import app.ui.binding.NativeAdSmallBinding
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.brilarix.notebook.easynotes.lock.notes.activity.DrawingActivity
import kotlin.jvm.internal.Ref

/**
 * Singleton, so every cache, flag and listener below is process-wide: an ad loaded while one
 * screen is open is seen by every other screen.
 */
object AdManager {

    private const val TAG = "GAds2"
    private const val TAG_REWARD = "RewardAds"

    // Cached interstitial ads
    private var interstitialAll: InterstitialAd? = null
    /**
     * A non-null value means a loaded, unshown ad is ready. The load callbacks set these fields,
     * and the full-screen callbacks clear them on dismissal or failure to show.
     */
    private var interstitialNotes: InterstitialAd? = null

    /**
     * In-flight guards that make repeated load calls no-ops until the SDK answers. Both the
     * success and the failure callback reset them, so a failed load does not block later attempts.
     */
    private var allLoading = false
    private var notesLoading = false

    /**
     * Overwritten by every showAllInterstitial and showNotesInterstitial call. Because both slots
     * share it, a dismissal runs the listener from the most recent show call, whichever slot that
     * was.
     */
    private var actionCallback: OnAdActionListener? = null
    /**
     * Set by each showRewardedAd call. The rewarded load and full-screen callbacks read it later.
     */
    private var rewardCallback: OnRewardListener? = null

    // Rewarded
    private var rewardedAd: RewardedAd? = null

    // Native ads cache
    private val nativeAds = mutableMapOf<String, NativeAd>()
    /**
     * In-flight flags for native loads, per key. A missing key reads as false. Entries in
     * nativeAds are never removed in this object, so a key keeps its first loaded ad for the life
     * of the process.
     */
    private val nativeLoading = mutableMapOf<String, Boolean>()

    // Map to keep a single AdView instance per uniqueKey
    private val bannerViews = mutableMapOf<String, AdView>()

    // Attach AdView to the provided container
    private fun attachBannerView(container: FrameLayout, adView: AdView?) {
        // A null adView does nothing. A View can have only one parent, and addView throws if it
        // already has one, so the view is first detached from any earlier container.
        adView?.let { view ->
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            // Removes the loading placeholder, or any previous ad, before the banner goes in.
            container.removeAllViews()
            container.addView(view)
        }
    }

    // ----------------------
    // Interstitial helpers
    // ----------------------
    private fun showAllInterstitialDelayed(activity: Activity, dialog: Dialog) {
        // The overlay dismissal is scheduled 1000 ms after the show request. With the 1500 ms wait
        // in showAllInterstitial, the overlay stays up for about 2500 ms after the call.
        Handler(Looper.getMainLooper()).postDelayed({
            dismissAllDialog(dialog)
        }, 1000)

        interstitialAll?.show(activity)
        // Resetting restarts the All slot's click counting. The next ad needs another ads_click
        // calls before it qualifies.
        AdsManager.instance.adCount = 0
        Log.e(TAG, "showInterstitial show: ")
    }

    /**
     * dismiss can throw if the activity's window is already gone when the delayed task runs.
     * Catching the exception keeps that posted task from crashing the app.
     */
    private fun dismissAllDialog(dialog: Dialog) {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            Log.e(TAG, "showInterstitial: " + e.message)
        }
    }

    /**
     * Same timing as the All variant, but it resets bannerCount, which is the counter the Notes
     * slot is gated on.
     */
    private fun showNotesInterstitialDelayed(activity: Activity, dialog: Dialog) {
        Handler(Looper.getMainLooper()).postDelayed({
            dismissNotesDialog(dialog)
        }, 1000)

        interstitialNotes?.show(activity)
        AdsManager.instance.bannerCount = 0
        Log.e(TAG, "showInterstitial show: ")
    }

    private fun dismissNotesDialog(dialog: Dialog) {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            Log.e(TAG, "showInterstitial: " + e.message)
        }
    }

    // Load interstitial For notes
    fun loadNotesInterstitial(activity: Context, adsResponse: AdsResponse) {
        // Starts a request only when nothing is cached and nothing is in flight, so duplicate
        // calls are ignored. Unlike loadAllInterstitial, this does not touch interstitialCount.
        if (interstitialNotes == null && !notesLoading) {
            notesLoading = true
            Log.e(TAG, "loadInterstitial: ")
            val adRequest = AdRequest.Builder().build()

            // The result arrives asynchronously in InterstitialNotesLoadCallback, which stores the
            // ad and clears notesLoading.
            InterstitialAd.load(
                activity,
                adsResponse.interstitial_Notes,
                adRequest,
                InterstitialNotesLoadCallback(activity, adsResponse)
            )
        }
    }

    // ----------------------
    // Interstitial (All / Notes)
    // ----------------------

    // Show interstitial All
    fun showAllInterstitial(
        activity: Activity,
        adsResponse: AdsResponse,
        onAdAction: OnAdActionListener,
        isDelayed: Boolean
    ) {
        // Stored before branching because the dismissal and failure callbacks call it later, long
        // after this method returns.
        actionCallback = onAdAction

        val ads_click = adsResponse.ads_click
        val adsManager = AdsManager.instance
        Log.e(TAG, "showInterstitial Ads_click: " + adsManager.adCount)

        // Gate on the click counter. With ads_click = 3, calls with adCount 0, 1 and 2 only run
        // the callback and count up, and the fourth call (adCount 3) shows the ad and resets to 0:
        // one ad per four calls. An ads_click of 0 or less lets every call qualify.
        if (adsManager.adCount >= ads_click) {
            if (interstitialAll != null) {
                // Delayed path: a full-screen, transparent overlay is shown, and the ad is
                // requested 1500 ms later.
                if (isDelayed) {
                    val dialog = Dialog(activity)

                    val frameRootBinding =
                        FrameRootBinding.inflate(activity.layoutInflater)

                    dialog.setContentView(
                        frameRootBinding.root
                    )
                    // Back presses and outside touches cannot remove the overlay during the wait.
                    // Only the scheduled dismissal closes it.
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    // This is posted before dialog.show() below, but it runs only after this
                    // method returns, so the overlay is always visible first.
                    Handler(Looper.getMainLooper()).postDelayed({
                        showAllInterstitialDelayed(
                            activity,
                            dialog
                        )
                    }, 1500)

                    // The window can be null, in which case the dialog keeps its default size and
                    // background.
                    val window = dialog.window
                    if (window != null) {
                        window.setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                        )
                        window.setBackgroundDrawableResource(android.R.color.transparent)
                        window.setGravity(Gravity.CENTER)
                    }

                    dialog.show()
                } else {
                    // Immediate path. actionCallback is not called here; the full-screen callback
                    // calls it when the ad is dismissed or fails to show.
                    interstitialAll?.show(activity)
                    adsManager.adCount = 0
                    Log.e(TAG, "showInterstitial show: ")
                }
            } else {
                // The threshold is reached but no ad is cached: a load starts (a no-op if one is
                // in flight) and the caller continues at once. Incrementing keeps the counter at
                // or above the threshold, so the next call tries to show again.
                Log.e(TAG, "retry loading go back: ")
                loadAllInterstitial(activity, adsResponse)
                actionCallback?.onCallBack()
                adsManager.adCount = adsManager.adCount + 1
            }
        } else {
            // Below the threshold: no ad, the caller continues immediately, and the count moves
            // one step closer.
            Log.e(TAG, "showInterstitial go back: ")
            actionCallback?.onCallBack()
            adsManager.adCount = adsManager.adCount + 1
        }

        Log.e(TAG, "showInterstitial new click: " + adsManager.adCount)
    }

    // Show interstitial Notes
    fun showNotesInterstitial(
        activity: Activity,
        adsResponse: AdsResponse,
        onAdAction: OnAdActionListener,
        isDelayed: Boolean
    ) {
        // Mirrors showAllInterstitial, but gates on bannerCount against ads_click_notes and uses
        // the Notes slot and loader.
        actionCallback = onAdAction

        val ads_click_notes = adsResponse.ads_click_notes
        val adsManager = AdsManager.instance
        Log.e(TAG, "showInterstitial Ads_click: " + adsManager.bannerCount)
        Log.e(TAG, "showInterstitialNotes: $interstitialNotes")

        // With ads_click_notes = 2, the third call after a reset shows the Notes ad, provided one
        // is cached.
        if (adsManager.bannerCount >= ads_click_notes) {
            if (interstitialNotes != null) {
                // Delayed path: the overlay shows for 1500 ms before the ad, and
                // showNotesInterstitialDelayed dismisses it 1000 ms after that.
                if (isDelayed) {
                    val dialog = Dialog(activity)

                    val frameRootBinding =
                        FrameRootBinding.inflate(activity.layoutInflater)

                    dialog.setContentView(
                        frameRootBinding.root
                    )
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)

                    Handler(Looper.getMainLooper()).postDelayed({
                        showNotesInterstitialDelayed(
                            activity,
                            dialog
                        )
                    }, 1500)

                    val window = dialog.window
                    if (window != null) {
                        window.setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                        )
                        window.setBackgroundDrawableResource(android.R.color.transparent)
                        window.setGravity(Gravity.CENTER)
                    }

                    dialog.show()
                } else {
                    // actionCallback is left to InterstitialNotesFullScreenCallback, which calls
                    // it on dismissal or failure to show.
                    interstitialNotes?.show(activity)
                    adsManager.bannerCount = 0
                    Log.e(TAG, "showInterstitial show: ")
                }
            } else {
                Log.e(TAG, "retry loading go back: ")
                // No cached Notes ad at the threshold: a load starts, the caller continues, and
                // the counter stays above the threshold so the next call retries.
                loadNotesInterstitial(activity, adsResponse)
                actionCallback?.onCallBack()
                adsManager.bannerCount = adsManager.bannerCount + 1
            }
        } else {
            Log.e(TAG, "showInterstitial go back: ")
            actionCallback?.onCallBack()
            adsManager.bannerCount = adsManager.bannerCount + 1
        }

        Log.e(TAG, "showInterstitial new click: " + adsManager.bannerCount)
    }

    // ----------------------
    // Native helpers
    // ----------------------

    fun showNativeAd(
        context: Context,
        container: FrameLayout,
        nativeType: Ad_Size,
        adId: String,
        uniqueKey: String
    ) {
        Log.e(TAG, "showNative nativeType: $nativeType")

        // A cached ad for this key is bound straight away, without a new request, so every
        // container shown under the same key displays the same NativeAd object.
        val cachedAd = nativeAds[uniqueKey]
        if (cachedAd != null) {
            bindNativeAd(context, nativeType, container, cachedAd)
            return
        }

        // Inflate correct layout
        val layoutRes = when (nativeType) {
            Ad_Size.LARGE_NATIVE -> XmlIds.largeNativeLoading
            Ad_Size.SMALL_NATIVE -> XmlIds.smallNativeLoading
            Ad_Size.LARGE_NATIVE_BANNER -> XmlIds.largeNativeBannerLoading
            Ad_Size.SMALL_NATIVE_BANNER -> XmlIds.smallNativeBannerLoading
        }
        val inflater = LayoutInflater.from(context)
        // The container is passed only so the placeholder gets matching layout params;
        // attachToRoot is false, and the view is added manually. The cast requires the placeholder
        // root to be a LinearLayout.
        val layoutContainer = inflater.inflate(layoutRes, container, false) as LinearLayout
        container.removeAllViews()
        container.addView(layoutContainer)

        // The placeholder is shown even while a load for this key is in flight. The ad then binds
        // into the container captured by the first call, so a second container for the same key
        // keeps its placeholder until showNativeAd is called again after the load.
        val nativeAdLoading = nativeLoading[uniqueKey] ?: false
        Log.e(TAG, "showNative uniqueKey: $uniqueKey nativeAdLoading: $nativeAdLoading")
        if (nativeAdLoading) {
            return
        }

        // Marked before the request so a repeat call made before the SDK answers returns at the
        // check above.
        nativeLoading[uniqueKey] = true
        Log.e(TAG, "showNative load: $uniqueKey")

        // The forNativeAd lambda captures this call's container and nativeType, so the ad is bound
        // where and how the first request asked. Videos start muted.
        val loader = AdLoader.Builder(context, adId)
            .forNativeAd { ad ->
                onNativeAdLoaded(uniqueKey, context, nativeType, container, ad)
            }
            .withAdListener(NativeAdListener(uniqueKey, container))
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                    .build()
            )
            .build()

        loader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Failure and click handling for one native request. The success path goes through forNativeAd
     * instead.
     */
    private class NativeAdListener(
        private val uniqueKey: String,
        private val container: FrameLayout
    ) : AdListener() {

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            Log.e(
                TAG,
                "showNative onAdFailedToLoad uniqueKey: $uniqueKey " + loadAdError.message
            )
            // Removes the placeholder so no loading layout stays on screen. Resetting the flag
            // lets the next showNativeAd call for this key retry.
            container.removeAllViews()
            nativeLoading[uniqueKey] = false
        }

        override fun onAdClicked() {
            super.onAdClicked()
            // Records on AdsManager that an ad click took the user out of the app.
            AdsManager.instance.nativeShowing = true
        }
    }

    private fun onNativeAdLoaded(
        uniqueKey: String,
        context: Context,
        nativeType: Ad_Size,
        container: FrameLayout,
        ad: NativeAd
    ) {
        Log.e(TAG, "showNative onAdLoaded uniqueKey: $uniqueKey")
        // Cached before binding so any later showNativeAd call with this key binds this ad instead
        // of loading again.
        nativeAds[uniqueKey] = ad
        nativeLoading[uniqueKey] = false

        bindNativeAd(context, nativeType, container, ad)
    }

    private fun bindNativeAd(
        context: Context,
        nativeType: Ad_Size,
        container: FrameLayout,
        ad: NativeAd
    ) {
        // Dispatches on nativeType to the binder that inflates the matching layout.
        when (nativeType) {
            Ad_Size.LARGE_NATIVE -> {
                bindLargeNativeAd(context, container, ad)
            }

            Ad_Size.SMALL_NATIVE -> {
                bindSmallNativeAd(context, container, ad)
            }

            Ad_Size.LARGE_NATIVE_BANNER -> {
                bindLargeNativeBannerAd(context, container, ad)
            }

            Ad_Size.SMALL_NATIVE_BANNER -> {
                bindSmallNativeBannerAd(context, container, ad)
            }
        }
    }

    /**
     * Inflates a new binding on every call, without a parent. The root is used as the native ad
     * view: its asset views are registered, filled, and then handed the ad.
     */
    private fun bindLargeNativeAd(context: Context, container: FrameLayout, ad: NativeAd) {
        val binding = NativeAdMediaBinding.inflate(LayoutInflater.from(context))

        val adView = binding.root

        // The headline asset is shown in and registered as advertiserView.
        adView.headlineView = binding.advertiserView
        adView.bodyView = binding.bodyView
        adView.callToActionView = binding.callToActionButton
        adView.iconView = binding.iconView
        adView.mediaView = binding.mediaView

        binding.advertiserView.text = ad.headline
        // The media view is filled only when the ad carries media content; otherwise it keeps
        // whatever the layout defines.
        val mediaContent: MediaContent? = ad.mediaContent
        if (mediaContent != null) {
            binding.mediaView.mediaContent = mediaContent
        }

        // A missing icon uses GONE so its space collapses. A missing body or call to action uses
        // INVISIBLE, which keeps the layout's spacing.
        if (ad.icon == null) {
            binding.iconView.visibility = View.GONE
        } else {
            binding.iconView.setImageDrawable(ad.icon?.drawable)
            binding.iconView.visibility = View.VISIBLE
        }

        if (ad.body == null) {
            binding.bodyView.visibility = View.INVISIBLE
        } else {
            binding.bodyView.visibility = View.VISIBLE
            binding.bodyView.text = ad.body
        }

        if (ad.callToAction == null) {
            binding.callToActionButton.visibility = View.INVISIBLE
        } else {
            binding.callToActionButton.visibility = View.VISIBLE
            binding.callToActionButton.text = ad.callToAction
        }

        // Called after every asset view is registered and filled, so the SDK ties impressions and
        // clicks to those views.
        adView.setNativeAd(ad)

        // Replaces the placeholder, or a previously bound ad, with the new ad view.
        container.removeAllViews()
        container.addView(binding.root)
    }

    /**
     * Same steps as bindLargeNativeAd, but this layout has no media view, so no media content is
     * set or registered.
     */
    private fun bindLargeNativeBannerAd(context: Context, container: FrameLayout, ad: NativeAd) {
        val binding = NativeAdSmallBinding.inflate(LayoutInflater.from(context))

        val adView = binding.root

        adView.headlineView = binding.advertiserView
        adView.bodyView = binding.bodyView
        adView.callToActionView = binding.callToActionButton
        adView.iconView = binding.iconView

        binding.advertiserView.text = ad.headline

        if (ad.icon == null) {
            binding.iconView.visibility = View.GONE
        } else {
            binding.iconView.setImageDrawable(ad.icon?.drawable)
            binding.iconView.visibility = View.VISIBLE
        }

        if (ad.body == null) {
            binding.bodyView.visibility = View.INVISIBLE
        } else {
            binding.bodyView.visibility = View.VISIBLE
            binding.bodyView.text = ad.body
        }

        if (ad.callToAction == null) {
            binding.callToActionButton.visibility = View.INVISIBLE
        } else {
            binding.callToActionButton.visibility = View.VISIBLE
            binding.callToActionButton.text = ad.callToAction
        }

        adView.setNativeAd(ad)

        container.removeAllViews()
        container.addView(binding.root)
    }

    /**
     * Same steps as bindLargeNativeAd with a different layout, including the media view.
     */
    private fun bindSmallNativeAd(context: Context, container: FrameLayout, ad: NativeAd) {
        val binding = NativeAdLargeBinding.inflate(LayoutInflater.from(context))

        val adView = binding.root

        adView.headlineView = binding.advertiserView
        adView.bodyView = binding.bodyView
        adView.callToActionView = binding.callToActionButton
        adView.iconView = binding.iconView
        adView.mediaView = binding.mediaView

        binding.advertiserView.text = ad.headline
        val mediaContent: MediaContent? = ad.mediaContent
        if (mediaContent != null) {
            binding.mediaView.mediaContent = mediaContent
        }

        if (ad.icon == null) {
            binding.iconView.visibility = View.GONE
        } else {
            binding.iconView.setImageDrawable(ad.icon?.drawable)
            binding.iconView.visibility = View.VISIBLE
        }

        if (ad.body == null) {
            binding.bodyView.visibility = View.INVISIBLE
        } else {
            binding.bodyView.visibility = View.VISIBLE
            binding.bodyView.text = ad.body
        }

        if (ad.callToAction == null) {
            binding.callToActionButton.visibility = View.INVISIBLE
        } else {
            binding.callToActionButton.visibility = View.VISIBLE
            binding.callToActionButton.text = ad.callToAction
        }

        adView.setNativeAd(ad)

        container.removeAllViews()
        container.addView(binding.root)
    }

    /**
     * Banner-style layout without a media view. Headline, icon, body and call to action follow the
     * same visibility rules as the other binders.
     */
    private fun bindSmallNativeBannerAd(context: Context, container: FrameLayout, ad: NativeAd) {
        val binding = NativeAdBinding.inflate(LayoutInflater.from(context))

        val adView = binding.root

        adView.headlineView = binding.advertiserView
        adView.bodyView = binding.bodyView
        adView.callToActionView = binding.callToActionButton
        adView.iconView = binding.iconView

        binding.advertiserView.text = ad.headline

        if (ad.icon == null) {
            binding.iconView.visibility = View.GONE
        } else {
            binding.iconView.setImageDrawable(ad.icon?.drawable)
            binding.iconView.visibility = View.VISIBLE
        }

        if (ad.body == null) {
            binding.bodyView.visibility = View.INVISIBLE
        } else {
            binding.bodyView.visibility = View.VISIBLE
            binding.bodyView.text = ad.body
        }

        if (ad.callToAction == null) {
            binding.callToActionButton.visibility = View.INVISIBLE
        } else {
            binding.callToActionButton.visibility = View.VISIBLE
            binding.callToActionButton.text = ad.callToAction
        }

        adView.setNativeAd(ad)

        container.removeAllViews()
        container.addView(binding.root)
    }

    // Show banner ad for Home
    fun loadBannerAd(
        context: Context,
        uniqueKey: String,
        container: FrameLayout,
        adId: String
    ) {
        // One AdView per key for the life of the process. A later call for the same key moves that
        // AdView into the new container, even if it has not finished loading.
        val existing: AdView? = bannerViews[uniqueKey]
        Log.e(TAG, "loadHomeBanner: " + existing + " " + uniqueKey)

        if (existing == null) {
            // Mutable flag captured by the listener. Only the first onAdLoaded attaches the view;
            // later onAdLoaded calls, such as banner refreshes, leave the view where it is.
            val isCallbackSet = Ref.BooleanRef()
            isCallbackSet.element = true

            val adView = AdView(context)
            // Drawing screens get their own placeholder layout. Every other context uses the
            // common banner placeholder.
            val layoutView: LinearLayout =
                if (context is DrawingActivity) {
                    LayoutInflater.from(context)
                        .inflate(XmlIds.drawingBannerLoading, container, false) as LinearLayout
                } else {
                    LayoutInflater.from(context)
                        .inflate(XmlIds.bannerLoading, container, false) as LinearLayout
                }

            container.removeAllViews()
            container.addView(layoutView)

            adView.adUnitId = adId

            val adRequest = AdRequest.Builder().build()
            // The size must be set before loadAd. The adaptive size is derived from the full
            // display width.
            adView.setAdSize(getAdaptiveBannerSize(context))
            adView.loadAd(adRequest)

            // Cached immediately, before any result, so a repeat call for this key reuses this
            // AdView instead of creating a second request.
            bannerViews[uniqueKey] = adView

            adView.adListener = object : AdListener() {

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Log.e(TAG, "Banner onAdFailedToLoad: " + loadAdError.message)
                    // Only the placeholder is removed. The AdView stays cached under the key, so
                    // later calls for that key attach it rather than building a new one.
                    container.removeAllViews()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (isCallbackSet.element) {
                        isCallbackSet.element = false
                        // If a later loadBannerAd call already attached the view to another
                        // container, it is left there instead of being moved back.
                        if (adView.parent == null) {
                            attachBannerView(container, adView)
                        }
                    }
                    Log.e(TAG, "Banner onAdLoaded: ")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    // Banner clicks set the same AdsManager flag as native ad clicks.
                    AdsManager.instance.nativeShowing = true
                }
            }
        } else {
            // ✅ Reuse cached AdView
            attachBannerView(container, existing)
        }
    }

    // Load callback for the All interstitial
    private class InterstitialAllLoadCallback(
        private val context: Context,
        private val response: AdsResponse
    ) : InterstitialAdLoadCallback() {
        /**
         * Stores the ad and attaches a full-screen callback that carries the context and response,
         * so the next ad can be requested after this one closes. The callback keeps that context
         * for as long as the ad is cached.
         */
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            super.onAdLoaded(interstitialAd)
            allLoading = false
            interstitialAll = interstitialAd

            interstitialAll?.fullScreenContentCallback =
                InterstitialAllFullScreenCallback(context, response)
        }

        /**
         * No retry here. The next load comes from an explicit loadAllInterstitial call or from
         * showAllInterstitial reaching its threshold with nothing cached.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            Log.e(TAG, "interstitial onAdFailedToLoad: " + loadAdError.message)
            allLoading = false
            interstitialAll = null
        }

        private class InterstitialAllFullScreenCallback(
            private val context: Context,
            private val response: AdsResponse
        ) : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent()
                Log.e(TAG, "Interstitial onAdDismissedFullScreenContent: ")
                // The caller's continuation runs only once the ad is gone.
                actionCallback?.onCallBack()

                // Must be cleared before the reload, because loadAllInterstitial requests a new ad
                // only when this field is null.
                interstitialAll = null
                loadAllInterstitial(context, response)

                AdsManager.instance.interstitialShowing = false
            }

            /**
             * The caller still continues. The slot is emptied without a reload, so the next load
             * waits for a later loadAllInterstitial or showAllInterstitial call.
             */
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                Log.e(TAG, "Interstitial onAdFailedToShowFullScreenContent: ")
                actionCallback?.onCallBack()

                interstitialAll = null

                AdsManager.instance.interstitialShowing = false
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                // True while a full-screen ad is on screen. The dismiss and failure callbacks set
                // it back to false.
                AdsManager.instance.interstitialShowing = true
            }

            override fun onAdClicked() {
                super.onAdClicked()
                AdsManager.instance.nativeShowing = true
            }
        }
    }

    // Load interstitial For all
    fun loadAllInterstitial(activity: Context, adsResponse: AdsResponse) {
        // Ignored while an ad is cached or a request is pending. interstitialCount counts each
        // request actually started for the All slot.
        if (interstitialAll == null && !allLoading) {
            AdsManager.instance.interstitialCount += 1
            allLoading = true
            Log.e(TAG, "loadInterstitial: ")
            val adRequest = AdRequest.Builder().build()

            // The result arrives in InterstitialAllLoadCallback, which stores it in
            // interstitialAll and clears allLoading.
            InterstitialAd.load(
                activity,
                adsResponse.interstitial_All,
                adRequest,
                InterstitialAllLoadCallback(activity, adsResponse)
            )
        }
    }

    // Load callback for the Notes interstitial
    private class InterstitialNotesLoadCallback(
        private val context: Context,
        private val response: AdsResponse
    ) : InterstitialAdLoadCallback() {
        /**
         * Same flow as the All callback, but for the Notes slot and its loader.
         */
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            super.onAdLoaded(interstitialAd)
            notesLoading = false

            interstitialNotes = interstitialAd
            interstitialNotes?.fullScreenContentCallback =
                InterstitialNotesFullScreenCallback(context, response)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            Log.e(TAG, "interstitial onAdFailedToLoad: " + loadAdError.message)
            // No retry here. A later showNotesInterstitial at its threshold, or an explicit load
            // call, requests again.
            notesLoading = false
            interstitialNotes = null
        }

        private class InterstitialNotesFullScreenCallback(
            private val context: Context,
            private val response: AdsResponse
        ) : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent()
                Log.e(TAG, "Interstitial onAdDismissedFullScreenContent: ")
                // Runs whichever listener the most recent show call stored, since both slots share
                // actionCallback.
                actionCallback?.onCallBack()

                // Cleared first so loadNotesInterstitial's null check lets the new request
                // through.
                interstitialNotes = null
                loadNotesInterstitial(context, response)

                AdsManager.instance.interstitialShowing = false
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                Log.e(TAG, "Interstitial onAdFailedToShowFullScreenContent: ")
                // The caller continues, and the slot is left empty without a reload.
                actionCallback?.onCallBack()

                interstitialNotes = null

                AdsManager.instance.interstitialShowing = false
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                AdsManager.instance.interstitialShowing = true
            }

            override fun onAdClicked() {
                super.onAdClicked()
                AdsManager.instance.nativeShowing = true
            }
        }
    }

    // Callback invoked when the app may continue after an interstitial
    fun interface OnAdActionListener {
        /**
         * A fun interface, so callers can pass a lambda.
         */
        fun onCallBack()
    }

    // Show rewarded ad
    fun showRewardedAd(activity: Activity, adId: String, onRewardAdAction: OnRewardListener) {
        // Every call starts a fresh rewarded load; nothing is cached ahead of time. The listener
        // is replaced on each call.
        rewardCallback = onRewardAdAction
        val dialog = Dialog(activity)

        val frameRootBinding =
            FrameRootBinding.inflate(activity.layoutInflater)

        dialog.setContentView(
            frameRootBinding.root
        )
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val adRequest = AdRequest.Builder().build()

        // The overlay is set up and shown below while this request runs. The callback either shows
        // the ad or dismisses the overlay.
        RewardedAd.load(
            activity,
            adId,
            adRequest,
            RewardedLoadCallback(activity, dialog)
        )

        val window = dialog.window
        if (window != null) {
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setGravity(Gravity.CENTER)
        }

        dialog.show()

        // Set as soon as loading starts, before any ad is on screen. The failure and dismissal
        // callbacks clear it.
        AdsManager.instance.interstitialShowing = true
    }

    // Load rewarded ad
    private class RewardedLoadCallback(
        private val activity: Activity,
        private val dialog: Dialog
    ) : RewardedAdLoadCallback() {

        /**
         * Shows the ad as soon as it loads and dismisses the overlay 800 ms later. The reward
         * lambda fires only if the SDK reports the reward as earned.
         */
        override fun onAdLoaded(ad: RewardedAd) {
            super.onAdLoaded(ad)
            Log.e(TAG_REWARD, "Reward onAdLoaded: ")
            rewardedAd = ad
            ad.fullScreenContentCallback = RewardedFullScreenCallback()

            Handler(Looper.getMainLooper()).postDelayed({
                dismissDialog(dialog)
            }, 800)

            rewardedAd?.show(
                activity
            ) { rewardItem -> onRewardEarned(rewardItem) }
        }

        /**
         * dismiss may throw if the activity's window is already gone when the posted task runs, so
         * the exception is only logged.
         */
        private fun dismissDialog(dialog: Dialog) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                Log.e(TAG_REWARD, "showInterstitial: " + e.message)
            }
        }

        /**
         * Reward amount and type are read, but the listener receives only onRewarded().
         */
        private fun onRewardEarned(rewardItem: RewardItem) {
            val rewardAmount = rewardItem.amount
            val rewardType = rewardItem.type
            rewardCallback?.onRewarded()
            Log.e(TAG_REWARD, "User earned the reward.")
        }

        /**
         * Clears the showing flag, removes the overlay and reports onRewardNotEarned, so the
         * caller always hears back when loading fails.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            AdsManager.instance.interstitialShowing = false
            Log.e(TAG, "Reward onAdFailedToLoad: " + loadAdError.message)
            rewardedAd = null

            try {
                dialog.dismiss()
            } catch (e: Exception) {
                Log.e(TAG, "showInterstitial: " + e.message)
            }

            rewardCallback?.onRewardNotEarned()
        }

        /**
         * Tracks the shown ad. onDismiss is reported on every dismissal, so a user who earned the
         * reward receives both onRewarded and onDismiss.
         */
        private class RewardedFullScreenCallback() : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                super.onAdShowedFullScreenContent()
                Log.e(TAG_REWARD, "onAdShowedFullScreenContent: ")
                AdsManager.instance.interstitialShowing = true
            }

            /**
             * Reports onRewardNotEarned. The overlay is still removed by the task posted 800 ms
             * after loading.
             */
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when fullscreen content fails to show.
                super.onAdFailedToShowFullScreenContent(adError)
                Log.e(TAG_REWARD, "onAdFailedToShowFullScreenContent: " + adError.message)
                AdsManager.instance.interstitialShowing = false

                rewardCallback?.onRewardNotEarned()
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent()
                Log.e(TAG_REWARD, "onAdDismissedFullScreenContent: ")
                AdsManager.instance.interstitialShowing = false

                rewardCallback?.onDismiss()
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression()
                Log.e(TAG_REWARD, "onAdImpression: " )
            }

            override fun onAdClicked() {
                // Called when ad is clicked.
                super.onAdClicked()
                Log.e(TAG_REWARD, "onAdClicked: ")
                // Rewarded clicks set the same AdsManager flag as other ad clicks.
                AdsManager.instance.nativeShowing = true
            }
        }
    }

    // Callbacks for the rewarded ad
    interface OnRewardListener {
        /**
         * Outcome callbacks for showRewardedAd: reward earned, no reward because of a load or show
         * failure, and ad closed.
         */
        @Suppress("EmptyMethod")
        fun onRewarded()

        @Suppress("EmptyMethod")
        fun onRewardNotEarned()

        @Suppress("EmptyMethod")
        fun onDismiss()
    }

    // Returns adaptive banner ad size for given context
    private fun getAdaptiveBannerSize(context: Context): AdSize {
        // Converts the screen width from pixels to dp and truncates it. For example, 1080 px at
        // density 2.625 gives 411.43, so 411 dp is requested. The full display width is used, not
        // the container's width.
        val displayMetrics = context.resources.displayMetrics
        val adWidthPixels = displayMetrics.widthPixels
        val density = displayMetrics.density
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

}
