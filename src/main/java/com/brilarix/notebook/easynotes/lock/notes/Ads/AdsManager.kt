/*
 * Gates ad requests behind one stored configuration. fetchAds pulls Firebase Remote Config,
 * converts it with AdsResponse.fromRemoteConfig and saves it as JSON in SharedPreferences. Each
 * show or load method then rereads that JSON and forwards the request to AdManager or the app-open
 * component only when four checks pass: ads are enabled, the ad id is non-empty, the network is
 * validated and the user is not premium. initPreferences must run before any method that reads or
 * saves the configuration. The public flags at the end are read and reset by AppOpenManager to
 * hold back app-open ads.
 */
package com.brilarix.notebook.easynotes.lock.notes.Ads

import enums.Ad_Size as AdSize2
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.gson.Gson
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

object AdsManager {

    /** The callers reach the object as AdsManager.instance. */
    val instance get() = this

    var adCount = 0
    var bannerCount = 0
    var interstitialCount = 0
    /**
     * Set only by initPreferences. Reading it before then throws
     * UninitializedPropertyAccessException, so loadAdsResponse, saveAdsResponse and every show
     * method through them depend on that call.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Handles the completion of fetchAndActivate. onCallBack fires on both success and failure, so
     * a caller waiting on it always continues. On failure nothing is saved and the previously
     * stored configuration stays in effect.
     */
    private fun onRemoteConfigFetched(
        firebaseRemoteConfig: FirebaseRemoteConfig,
        onAdAction: AdManager.OnAdActionListener,
        task: Task<Boolean>,
    ) {
        if (task.isSuccessful) {
            val allConfigs = firebaseRemoteConfig.all
            for ((key, value) in allConfigs) {
                println("Key: $key, Value: ${value.asString()}")
                Log.e("AdsManager2", "fetchData: Key: $key, Value: ${value.asString()}")
            }

            // Replaces the stored JSON, so every later loadAdsResponse call sees the newly
            // activated settings.
            val adsDataResponseObject =
                AdsResponse.fromRemoteConfig(firebaseRemoteConfig)
            saveAdsResponse(adsDataResponseObject)
            Log.e("AdsManager2", "fetchData: $adsDataResponseObject")
            Log.e("AdsManager2", "fetchData: $adCount")
            onAdAction.onCallBack()

        } else {
            onAdAction.onCallBack()
        }
    }

    /**
     * Each refused check clears the container's views instead of hiding it, so any earlier ad is
     * removed. Example: ads_status is true and the id is non-empty, but the active network lacks
     * NET_CAPABILITY_VALIDATED. AdManager is then never called and the container ends up empty.
     */
    fun showNativeAd(
        context: Context,
        container: FrameLayout,
        nativeType: AdSize2,
        adId: String,
        uniqueKey: String
    ) {
        if (loadAdsResponse().ads_status) {
            if (adId.isNotEmpty()) {
                if (isNetworkAvailable(context)) {
                    if (!AppUtils.isPremiumUser(context)) {
                        AdManager.showNativeAd(
                            context,
                            container,
                            nativeType,
                            adId,
                            uniqueKey
                        )
                    } else {
                        Log.e("AdsManager2", "showNative something went wrong: ")
                        container.removeAllViews()
                    }
                } else {
                    Log.e("AdsManager2", "showNative something went wrong: ")
                    container.removeAllViews()
                }
            } else {
                Log.e("AdsManager2", "showNative something went wrong: ")
                container.removeAllViews()
            }
        } else {
            Log.e("AdsManager2", "showNative something went wrong: ")
            container.removeAllViews()
        }
    }

    fun loadAdsResponse(): AdsResponse {
        // With no saved entry, a default AdsResponse() is returned. Its ads_status and ids decide
        // what the show methods do before the first successful fetch.
        val savedData = sharedPreferences.getString("adsDataV1", null) ?: return AdsResponse()
        return Gson().fromJson(savedData, AdsResponse::class.java)
    }

    /**
     * Writes under the same key that loadAdsResponse reads. apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    fun saveAdsResponse(adsResponse: AdsResponse) {
        val editor = sharedPreferences.edit()
        val gson = Gson()
        val json = gson.toJson(adsResponse)
        editor.putString("adsDataV1", json)
        editor.apply()
    }

    /**
     * Returns immediately. onAdAction fires later from the completion listener, once
     * fetchAndActivate finishes.
     */
    fun fetchAds(
        context: Context,
        onAdAction: AdManager.OnAdActionListener
    ) {
        Log.e("AdsManager2", "fetchData: ")
        val mFirebaseRemoteConfig = Firebase.remoteConfig
        mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // A zero interval sends every fetch to the server instead of serving cached values.
            minimumFetchIntervalInSeconds = 0
        })
        Log.e("AdsManager2", "fetchData start: ")
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                onRemoteConfigFetched(mFirebaseRemoteConfig, onAdAction, task)
            }
    }

    fun initPreferences(context: Context) {
        sharedPreferences =
            context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE)
    }

    /**
     * Returns true only for an active network whose capabilities include NET_CAPABILITY_VALIDATED.
     * A connected network that has not passed validation counts as offline.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val activeNetwork = connectivityManager.getNetworkCapabilities(network) ?: return false
        return activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Uses the same checks as showNativeAd, but a refusal sets the container to GONE rather than
     * clearing it. The ad path leaves visibility unchanged here.
     */
    fun showBannerAd(
        context: Context,
        container: FrameLayout,
        uniqueKey: String,
        adId: String
    ) {
        if (loadAdsResponse().ads_status) {
            if (adId.isNotEmpty()) {
                if (isNetworkAvailable(context)) {
                    if (!AppUtils.isPremiumUser(context)) {
                        Log.e("AdsManager2", "showBanner something went wrong: ")
                        AdManager.loadBannerAd(context, uniqueKey, container, adId)
                    } else {
                        container.visibility = View.GONE
                    }
                } else {
                    container.visibility = View.GONE
                }
            } else {
                container.visibility = View.GONE
            }
        } else {
            container.visibility = View.GONE
        }
    }

    /**
     * Every refused check calls onRewardNotEarned, so the listener hears an outcome even when
     * AdManager is never reached.
     */
    fun showRewardedAd(activity: Activity, adId: String, onAdAction: AdManager.OnRewardListener) {
        if (loadAdsResponse().ads_status) {
            if (adId.isNotEmpty()) {
                if (isNetworkAvailable(activity)) {
                    if (!AppUtils.isPremiumUser(activity)) {
                        AdManager.showRewardedAd(activity, adId, onAdAction)
                    } else {
                        onAdAction.onRewardNotEarned()
                    }
                } else {
                    onAdAction.onRewardNotEarned()
                }
            } else {
                onAdAction.onRewardNotEarned()
            }
        } else {
            onAdAction.onRewardNotEarned()
        }
    }

    /**
     * Unlike the other methods, this one does not check adId and gives no signal when it declines.
     * The ?. call skips the load when getComponents() returns null.
     */
    fun loadAppOpenAd(
        context: Context,
        adId: String
    ) {
        if (loadAdsResponse().ads_status) {
            if (isNetworkAvailable(context)) {
                if (!AppUtils.isPremiumUser(context)) {
                    AppBase.instance.getComponents()?.loadAppOpenAd(context, adId)
                }
            }
        }
    }

    /**
     * Gives no signal to the caller. The response is reread for each check and once more for the
     * hand-off, and nothing is reported when a check fails.
     */
    fun showInterstitialAll(context: Context) {
        if (loadAdsResponse().ads_status) {
            if (loadAdsResponse().interstitial_All.isNotEmpty()) {
                if (isNetworkAvailable(context)) {
                    if (!AppUtils.isPremiumUser(context)) {
                        AdManager.loadAllInterstitial(context, loadAdsResponse())
                    }
                }
            }
        }
    }

    /**
     * Works like showInterstitialAll, but keyed on interstitial_Notes and routed to
     * AdManager.loadNotesInterstitial.
     */
    fun showInterstitialNotes(context: Context) {
        if (loadAdsResponse().ads_status) {
            if (loadAdsResponse().interstitial_Notes.isNotEmpty()) {
                if (isNetworkAvailable(context)) {
                    if (!AppUtils.isPremiumUser(context)) {
                        AdManager.loadNotesInterstitial(context, loadAdsResponse())
                    }
                }
            }
        }
    }

    /**
     * Every refused check calls onCallBack immediately so the caller can continue. On the ad path,
     * showAd is passed through and AdManager.showAllInterstitial takes over the callback.
     */
    fun showInterstitialAllWithCallback(
        activity: Activity,
        showAd: Boolean,
        onAdAction: AdManager.OnAdActionListener
    ) {
        if (loadAdsResponse().ads_status) {
            if (loadAdsResponse().interstitial_All.isNotEmpty()) {
                if (isNetworkAvailable(activity)) {
                    if (!AppUtils.isPremiumUser(activity)) {
                        AdManager.showAllInterstitial(activity, loadAdsResponse(), onAdAction, showAd)
                    } else {
                        onAdAction.onCallBack()
                    }
                } else {
                    onAdAction.onCallBack()
                }
            } else {
                onAdAction.onCallBack()
            }
        } else {
            onAdAction.onCallBack()
        }
    }

    /**
     * Works like showInterstitialAllWithCallback, but uses interstitial_Notes and
     * AdManager.showNotesInterstitial.
     */
    fun showInterstitialNotesWithCallback(
        activity: Activity,
        showAd: Boolean,
        onAdAction: AdManager.OnAdActionListener
    ) {
        if (loadAdsResponse().ads_status) {
            if (loadAdsResponse().interstitial_Notes.isNotEmpty()) {
                if (isNetworkAvailable(activity)) {
                    if (!AppUtils.isPremiumUser(activity)) {
                        AdManager.showNotesInterstitial(activity, loadAdsResponse(), onAdAction, showAd)
                    } else {
                        onAdAction.onCallBack()
                    }
                } else {
                    onAdAction.onCallBack()
                }
            } else {
                onAdAction.onCallBack()
            }
        } else {
            onAdAction.onCallBack()
        }
    }

    /**
     * Read by AppOpenManager.onStart, where any of these being true suppresses the app-open ad.
     * That method resets nativeShowing and adsPaused when it shows no ad, but does not reset
     * interstitialShowing.
     */
    var nativeShowing = false
    var adsPaused = false
    var interstitialShowing = false
}
