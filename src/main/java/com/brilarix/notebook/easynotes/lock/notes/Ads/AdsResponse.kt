/*
 * Holds ad settings (two click counts, an on/off flag and thirteen ad unit strings) and builds
 * them from Firebase Remote Config. fromRemoteConfig reads every key once, converts the two counts
 * from text, and passes each value into the matching constructor parameter; the class keeps no
 * other state and needs no call order.
 */
package com.brilarix.notebook.easynotes.lock.notes.Ads

import androidx.annotation.Keep
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

@Keep
data class AdsResponse(
    val ads_click: Int = 3,
    val ads_click_notes: Int = 3,
    val ads_status: Boolean = true,
    val appopen_Resume: String = "",
    val Banner_All: String = "",
    val Banner_Note: String = "",
    val Banner_Main: String = "",
    val Banner_Drawing: String = "",
    val interstitial_All: String = "",
    val interstitial_Notes: String = "",
    val Native_All: String = "",
    val Native_Theme: String = "",
    val Native_Wallpaper: String = "",
    val Native_Widget: String = "",
    val Native_Banner_All: String = "",
    val Interstitial_Reward: String = ""
) {
    companion object {
        /**
         * Reads all sixteen values from the given config at the moment of the call. The remote
         * keys differ in case from the field names: for example, "App_open_Resume" fills
         * appopen_Resume and "Interstitial_All" fills interstitial_All.
         */
        fun fromRemoteConfig(remoteConfig: FirebaseRemoteConfig): AdsResponse {
            // Retrieve values from FirebaseRemoteConfig
            val adsClick = remoteConfig.getString("Ads_click").toIntOrNull() ?: 6
            // Both click counts arrive as strings and are parsed. A value that is not a whole
            // number, such as "4.5" or "abc", falls back to 6 for Ads_click and 2 for
            // Ads_click_notes, unlike the constructor default of 3.
            val adsClickNotes = remoteConfig.getString("Ads_click_notes").toIntOrNull() ?: 2
            val adsStatus = remoteConfig.getBoolean("Ads_status")

            // Fetch string-based IDs from FirebaseRemoteConfig
            val appopenResume = remoteConfig.getString("App_open_Resume")
            val bannerAll = remoteConfig.getString("Banner_All")
            val bannerMain = remoteConfig.getString("Banner_Main")
            val bannerNote = remoteConfig.getString("Banner_Note")
            val bannerDrawing = remoteConfig.getString("Banner_Drawing")
            val interstitialAll = remoteConfig.getString("Interstitial_All")
            val interstitialNotes = remoteConfig.getString("Interstitial_Notes")
            val nativeAll = remoteConfig.getString("Native_All")
            val nativeTheme = remoteConfig.getString("Native_Theme")
            val nativeWallpaper = remoteConfig.getString("Native_Wallpaper")
            val nativeWidget = remoteConfig.getString("Native_Widget")
            val nativeBannerAll = remoteConfig.getString("Native_Banner_All")
            val interstitialReward = remoteConfig.getString("Interstitial_Reward")

            // Named arguments tie each value to its field even though Banner_Main comes before
            // Banner_Note here.
            return AdsResponse(
                ads_click = adsClick,
                ads_click_notes = adsClickNotes,
                ads_status = adsStatus,
                appopen_Resume = appopenResume,
                Banner_All = bannerAll,
                Banner_Main = bannerMain,
                Banner_Note = bannerNote,
                Banner_Drawing = bannerDrawing,
                interstitial_All = interstitialAll,
                interstitial_Notes = interstitialNotes,
                Native_All = nativeAll,
                Native_Theme = nativeTheme,
                Native_Wallpaper = nativeWallpaper,
                Native_Widget = nativeWidget,
                Native_Banner_All = nativeBannerAll,
                Interstitial_Reward = interstitialReward
            )
        }
    }
}
