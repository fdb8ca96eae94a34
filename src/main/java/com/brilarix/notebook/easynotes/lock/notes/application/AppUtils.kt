/*
 * Centralizes app settings and runtime flags in a static companion. initialize must run first: it
 * keeps the application context and opens NotePref, which most getters and setters use. Theme,
 * purchase, unlocked-item and permission values go to AppThemePrefs, opened from the caller's
 * context, and two helpers use the default preference file. The rewarded-ad flow runs
 * showUnlockDialog, then watchAdToUnlock, then RewardCallback, which updates the in-memory
 * isPremium flag before forwarding each ad event. Date helpers try an explicit pattern and fall
 * back to a fixed pattern list, returning Today or the raw text.
 */
package com.brilarix.notebook.easynotes.lock.notes.application

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import utils.ColorSelection
import app.ui.AdCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.InAppPurchaseActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Declared abstract with only a companion, so it is never instantiated; every member is reached
 * through the class name.
 */
abstract class AppUtils {

    /**
     * In the shown code the value only chooses the dialog message in showUnlockDialog: the first
     * three share a one-time text and ALL gets the lifetime text.
     */
    enum class UnlockType {
        PDF_PRINT, EVENT, SCREENSHOT, ALL
    }

    /**
     * State here is shared process-wide. The Boolean flags with private setters start false and
     * are never written to preferences, so they reset whenever the process restarts, and only the
     * set functions of this companion can change them.
     */
    companion object {

        /* ---------------- App State ---------------- */

        var isPremium = false
        private set
        var isAdsRemoved = false
        private set
        var isPinEnabled: Boolean = false
        private set
        var rewardGranted = false
        private set
        private var isReady: Boolean = false
        /**
         * Holds the application context rather than an activity, so it outlives any screen;
         * watchAdToUnlock and the default-preference helpers read it, and any read before
         * initialize throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context
        /**
         * Backs the NotePref file and throws UninitializedPropertyAccessException until initialize
         * has run. Writes go through the core-ktx edit block, which applies asynchronously, yet a
         * later read in the same process already sees the new value.
         */
        private lateinit var preferences: SharedPreferences

        /* ---------------- Keys ---------------- */

        val lifetimeKeyValue = "lifetime"
        val oneKeyValue = "one"
        val sixMonthKeyValue = "sixmonth"

        /**
         * Tried in this order by formatDateAuto and the first strict match wins, so day-first
         * beats month-first: a slash-separated input whose first two fields are 03 and 04 is read
         * as day 3 of month 4.
         */
        private val DATE_FORMATS = listOf(
            "dd/MM/yyyy",
            "MM/dd/yyyy",
            "yyyy/MM/dd",
            "dd-MM-yyyy",
            "MM-dd-yyyy",
            "yyyy-MM-dd",
            "dd.MM.yyyy",
            "MM.dd.yyyy"

        )
        /**
         * These properties hold preference key names, not saved values; saveLocale stores under
         * them, so the get...Value functions return the key itself and the saved text must be read
         * with getStringOrNull(key).
         */
        var localeCountryCode = "localeCountryCodeNo"
        private set
        var localeLanguage = "localeLanguage"
        private set

        fun getLocaleCountryCodeValue() = localeCountryCode

        fun getLocaleLanguageValue() = localeLanguage

        /**
         * Like the locale keys, holds a key name, which getLanguageShownValue returns as is.
         */
        var isLanguageShow = "isLanguageShow"
        private set

        fun getLanguageShownValue() = isLanguageShow

        /* ---------------- Lifecycle ---------------- */

        fun initialize(context: Context) {
            // Keeping the application context means the passed activity is not held after it is
            // destroyed.
            appContext = context.applicationContext
            // Calling initialize again simply reassigns both fields to the same file.
            preferences = context.getSharedPreferences("NotePref", Context.MODE_PRIVATE)

        }

        /**
         * Returns null when the key was never written or was removed.
         */
        fun getStringOrNull(key: String): String? {
            return preferences.getString(key, null)
        }

        /**
         * A null value removes the key instead of storing empty text, so getStringOrNull then
         * returns null.
         */
        fun setStringPref(key: String, value: String?) {
            preferences.edit { putString(key, value) }
        }

        fun setBooleanPref(key: String, value: Boolean) {
            preferences.edit { putBoolean(key, value) }
        }

        fun setIntPref(key: String, value: Int) {
            preferences.edit { putInt(key, value) }
        }

        fun getIntPref(key: String, defaultValue: Int): Int {
            return preferences.getInt(key, defaultValue)
        }

        /**
         * Defaults to false, so with nothing stored applyNightMode picks light mode.
         */
        fun getDarkThemeEnabled(context: Context): Boolean {
            return preferences.getBoolean("checkTheme", false)
        }

        fun setDarkThemeEnabled(context: Context, enabled: Boolean) {
            preferences.edit { putBoolean("checkTheme", enabled) }
        }

        fun saveLastBackupTime(timeMillis: Long) {
            preferences.edit { putLong("last_backup_time", timeMillis) }
        }

        /**
         * Sets the process-wide AppCompat night mode from the stored flag, then applies the color
         * style to the given context; a style set this way only affects views inflated afterwards,
         * so this needs to run before the layout is inflated.
         */
        fun applyNightMode(context: Context) {
            val isDark = getDarkThemeEnabled(context)
            AppCompatDelegate.setDefaultNightMode(
                if (isDark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
            )
            applyColorTheme(context)
        }

        /**
         * Maps the stored name to one of seven styles; with nothing stored the getter returns
         * Color1, and any other unrecognized name falls to AppTheme.
         */
        fun applyColorTheme(context: Context) {
            val selectedTheme = getThemeHoverColor()
            when (selectedTheme) {
                "Color1" -> context.setTheme(R.style.Theme_Color1)
                "Color2" -> context.setTheme(R.style.Theme_Color2)
                "Color3" -> context.setTheme(R.style.Theme_Color3)
                "Color4" -> context.setTheme(R.style.Theme_Color4)
                "Color5" -> context.setTheme(R.style.Theme_Color5)
                "Color6" -> context.setTheme(R.style.Theme_Color6)
                "Color7" -> context.setTheme(R.style.Theme_Color7)
                else -> context.setTheme(R.style.AppTheme) // default
            }
        }


        fun setThemeHoverColor(color: String) {
            preferences.edit { putString("checkThemeHovercolor", color) }
        }

        fun getThemeHoverColor(): String {
            return preferences.getString("checkThemeHovercolor", "Color1")!!
        }


        fun setViewType(viewType: Int) {
            preferences.edit { putInt("viewTypeKey", viewType) }
        }

        /**
         * 0 when no view type has been stored.
         */
        fun getViewType(): Int {
            return preferences.getInt("viewTypeKey", 0)
        }

        /**
         * Shares the 0 default with getViewType but reads its own key.
         */
        fun getEventViewType(): Int {
            return preferences.getInt("eventviewTypeKey", 0)
        }


        /**
         * Writes to AppThemePrefs under selected_color, a different file from NotePref and a
         * different key from selected_code used by getSelectedTheme.
         */
        fun setSelectedColor(context: Context, colorResId: Int) {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            prefs.edit {
                putInt("selected_color", colorResId)
            }
        }


        fun setDarkColor(colorInt: Int) {
            preferences.edit { putInt("darkColorKey", colorInt) }
        }


        fun setLightColor(colorInt: Int) {
            preferences.edit {
                putInt("lightColorKey", colorInt)
                Log.d("AppUtils", "saveLightColor: $colorInt")
            }
        }

        /**
         * -1 marks "never saved" and is turned into null so callers can fall back to their own
         * color.
         */
        fun getLightColor(context: Context): Int? {
            val savedColor = preferences.getInt("lightColorKey", -1)

            return if (savedColor != -1) {
                savedColor
            } else {
                null
            }
        }


        fun setSecurityQuestion(securityquestion: String) {
            preferences.edit { putString("Security_Ques", securityquestion) }
        }


        fun setSecurityAnswer(securityquestion: String) {
            preferences.edit { putString("Security_Answer", securityquestion) }
        }

        fun setLoginEmail(email: String) {
            preferences.edit { putString("Loginemail", email) }
        }


        fun setLoginDisplayName(displayname: String) {
            preferences.edit { putString("Logindisplayname", displayname) }
        }

        fun setLoginUserImage(imageurl: String) {
            preferences.edit { putString("Loginuseimage", imageurl) }
        }


        /**
         * An empty string stands for "nothing saved", as in every question, answer and passcode
         * getter below. Each getter pairs with its setter only through an exact, case-sensitive
         * key, and spellings differ (Applock_Security_Ques but AppLock_Security_Answer), so a
         * rename must change both strings together or saved values are lost.
         */
        fun getSecurityQuestion(): String {
            return preferences.getString("Security_Ques", "")!!
        }

        fun getSecurityAnswer(): String {
            return preferences.getString("Security_Answer", "")!!
        }


        fun setSwitchItem3(value: Boolean) {
            preferences.edit { putBoolean("switch_item_3", value) }
        }

        /**
         * All three switch items default to true, so an unset switch reads as on.
         */
        fun getSwitchItem3(): Boolean {
            return preferences.getBoolean("switch_item_3", true)
        }

        fun setSwitchItem2(value: Boolean) {
            preferences.edit { putBoolean("switch_item_2", value) }
        }

        fun getSwitchItem2(): Boolean {
            return preferences.getBoolean("switch_item_2", true)
        }

        fun setSwitchItem1(value: Boolean) {
            preferences.edit { putBoolean("switch_item_1", value) }
        }

        fun getSwitchItem1(): Boolean {
            return preferences.getBoolean("switch_item_1", true)
        }

        fun setAppLockSecurityQuestion(securityquestion: String) {
            preferences.edit { putString("Applock_Security_Ques", securityquestion) }
        }


        fun setAppLockSecurityAnswer(securityquestion: String) {
            preferences.edit { putString("AppLock_Security_Answer", securityquestion) }
        }

        fun getAppLockSecurityQuestion(): String {
            return preferences.getString("Applock_Security_Ques", "")!!
        }

        fun getAppLockSecurityAnswer(): String {
            return preferences.getString("AppLock_Security_Answer", "")!!
        }

        fun setAppLockPasscode(viewType: String) {
            preferences.edit { putString("APPLOCK_PASSCODE", viewType) }
        }


        fun getAppLockPasscode(): String {
            return preferences.getString("APPLOCK_PASSCODE", "")!!
        }


        /**
         * The general lock, the app lock and the private lock each have their own passcode,
         * question, answer, PIN flag and on/off keys, so changing one never touches the others.
         */
        fun setLockPasscode(viewType: String) {
            preferences.edit { putString("LOCK_PASSCODE", viewType) }
        }

        fun getLockPasscode(): String {
            return preferences.getString("LOCK_PASSCODE", "")!!
        }

        fun setPrivateLockPasscode(viewType: String) {
            preferences.edit { putString("PRIVATELOCK_PASSCODE", viewType) }
        }

        fun getPrivateLockPasscode(): String {
            return preferences.getString("PRIVATELOCK_PASSCODE", "")!!
        }

        fun setPrivateSecurityQuestion(securityquestion: String) {
            preferences.edit { putString("Private_Security_Ques", securityquestion) }
        }


        fun setPrivateSecurityAnswer(securityquestion: String) {
            preferences.edit { putString("Private_Security_Ans", securityquestion) }
        }

        fun getPrivateSecurityQuestion(): String {
            return preferences.getString("Private_Security_Ques", "")!!
        }

        fun getPrivateSecurityAnswer(): String {
            return preferences.getString("Private_Security_Ans", "")!!
        }

        fun setAppLockPinPassword(enabled: Boolean) {
            preferences.edit { putBoolean("IsAppLockPinPassword", enabled) }
        }


        fun setPinPassword(enabled: Boolean) {
            val key = "IsPinPassword"
            preferences.edit { putBoolean(key, enabled) }
        }

        /**
         * False until setPinPassword(true); this stored flag is independent of the in-memory
         * isPinEnabled.
         */
        fun isPinPassword(): Boolean {
            return preferences.getBoolean("IsPinPassword", false)
        }


        fun setPrivatePinPassword(enabled: Boolean) {
            val key = "IsPrivatePinPassword"
            preferences.edit { putBoolean(key, enabled) }
        }


        fun isPrivatePinPassword(): Boolean {
            return preferences.getBoolean("IsPrivatePinPassword", false)
        }

        /**
         * Same read as getStringOrNull, but the caller's default is returned when the key is
         * absent.
         */
        fun getString2(key: String, defaultValue: String? = null): String? {
            return preferences.getString(key, defaultValue)
        }

        fun isAppLockPinPassword(): Boolean {
            return preferences.getBoolean("IsAppLockPinPassword", false)
        }



        fun setAppLockOn(enabled: Boolean) {
            val key = "AppLock_on_off"
            preferences.edit { putBoolean(key, enabled) }
        }


        /**
         * Like the private and fingerprint lock flags, defaults to false, so a fresh install
         * starts with the lock off.
         */
        fun isAppLockOn(): Boolean {
            return preferences.getBoolean("AppLock_on_off", false)
        }

        fun setPrivateLockOn(enabled: Boolean) {
            val key = "PrivateLock_on_off"
            preferences.edit {
                Log.d("TAG", "isprivatelockon: $enabled")
                putBoolean(key, enabled) }
        }

        fun setFingerprintLockOn(enabled: Boolean) {
            preferences.edit { putBoolean("App_FingerprintLock_on_off", enabled) }
        }

        fun isPrivateLockOn(): Boolean {
            return preferences.getBoolean("PrivateLock_on_off", false)
        }

        fun isFingerprintLockOn(): Boolean {
            return preferences.getBoolean("App_FingerprintLock_on_off", false)
        }

        /* ---------------- RewardedAd Unlock Logic ---------------- */

        fun showUnlockDialog(
            activity: Activity,
            listener: AdCallback, unlockType: UnlockType,
        ) {
            val dialog = Dialog(activity, R.style.pick_dialog)
            val view = activity.layoutInflater.inflate(R.layout.x_watch_add_dailog, null)

            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCancelable(true)
            dialog.show()

            // Sizing happens after show(): tablets, per the isTablet resource, get a wrap-content
            // window and phones a full-width one.
            if (activity.resources.getBoolean(R.bool.isTablet)) {
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            } else {
                dialog.window?.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
            val imgclose = view.findViewById<ImageView>(R.id.img_close)
            val purchase = view.findViewById<RelativeLayout>(R.id.removeads)
            val watchAdbtn = view.findViewById<LinearLayout>(R.id.watchadbtn)
            val description = view.findViewById<TextView>(R.id.txtwatchadmessage)

            description.text = when (unlockType) {
                UnlockType.PDF_PRINT -> {
                    "Watch an ad to unlock this item for one time."
                }

                UnlockType.EVENT -> {
                    "Watch an ad to unlock this item for one time."
                }

                UnlockType.SCREENSHOT -> {
                    "Watch an ad to unlock this item for one time."
                }

                UnlockType.ALL -> {
                    "Watch an ad to unlock this item for life time."
                }

            }


            // Each button closes the dialog in its own way: purchase after starting the purchase
            // screen, close at once, watch-ad only once the ad has been requested.
            purchase.setOnClickListener {
                openPurchase(activity, dialog, it)
            }


            imgclose.setOnClickListener {
                dismissDialog(dialog, it)
            }

            // The caller's listener is not called here; it only hears back through RewardCallback
            // when the ad reports an outcome.
            watchAdbtn.setOnClickListener {
                watchAdToUnlock(activity, dialog, listener, it)
            }

        }

        /**
         * Starts the purchase screen with a custom transition, then dismisses the dialog; no
         * purchase result is passed back to the unlock listener.
         */
        private fun openPurchase(activity: Activity, dialog: Dialog, view: View) {
            val intent = Intent(activity, InAppPurchaseActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.open_new_screen, R.anim.exit_fade_out)
            dialog.dismiss()
        }

        private fun dismissDialog(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Runs the network check with appContext, so initialize must have run. With a connection
         * it shows the rewarded ad and closes the dialog; without one it shows a toast and leaves
         * the dialog open so the user can tap again.
         */
        private fun watchAdToUnlock(
            activity: Activity,
            dialog: Dialog,
            callback: AdCallback,
            view: View,
        ) {
            val colorSelection = ColorSelection
            if (colorSelection.isNetworkAvailable(appContext)) {
                val ads = AdsManager
                // The rewarded ad id is read from the loaded ads response on every tap.
                val rewardedAdId = ads.loadAdsResponse().Interstitial_Reward
                ads.showRewardedAd(
                    activity,
                    rewardedAdId,
                    RewardCallback(callback)
                )
                dialog.dismiss()
            } else {
                Toast.makeText(
                    activity,
                    appContext.getString(R.string.intrnet_is_not_awailable),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }



        /**
         * Wraps the caller's AdCallback so isPremium is updated before the caller is told: true on
         * reward, false when the reward was not earned, unchanged on dismiss. The flag is not
         * saved, so a reward lasts only until the process ends and is separate from the stored
         * isPremiumUser.
         */
        class RewardCallback(private val listener: AdCallback) : AdManager.OnRewardListener {
            override fun onRewarded() {
                setPremium(true)
                listener.onRewarded()
            }

            override fun onDismiss() {
                listener.onDismiss()
            }

            override fun onRewardNotEarned() {
                setPremium(false)
                listener.onRewardNotEarned()
            }
        }

        /* ---------------- Date Formatter ---------------- */

        fun formatDate(dateString: String, inputFormat: String, outputFormat: String): String {
            // Parses with the caller's pattern in the default locale and reformats with the output
            // pattern. Any failure, such as an invalid pattern or a parse error, falls back to
            // formatDateAuto, so only the fallback path can return Today or the raw input.
            return try {
                val inputFormatter: DateFormat = SimpleDateFormat(inputFormat, Locale.getDefault())
                val outputFormatter = SimpleDateFormat(outputFormat, Locale.getDefault())
                // This parser keeps SimpleDateFormat's lenient default, unlike formatDateAuto, so
                // out-of-range fields roll over instead of failing.
                outputFormatter.format(inputFormatter.parse(dateString)!!)
            } catch (e: Exception) {
                Log.e("TAG", "formatDate (explicit): ${e}")
                formatDateAuto(dateString, outputFormat)
            }
        }


        /**
         * Changes memory only; setPremiumUser is the persisted counterpart.
         */
        fun setPremium(value: Boolean) {
            isPremium = value
        }

        /**
         * Lifetime and premium status both live in AppThemePrefs and default to false.
         */
        fun isLifetimePurchase(context: Context): Boolean {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            return prefs.getBoolean("isLifetimePurchase", false)
        }

        fun setLifetimePurchase(context: Context, isPurchased: Boolean) {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            prefs.edit { putBoolean("isLifetimePurchase", isPurchased) }
        }

        /**
         * This stored flag, not isPremium, is what isUnlockProItem checks.
         */
        fun isPremiumUser(context: Context): Boolean {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            return prefs.getBoolean("isPremiumUser", false)
        }

        fun setPremiumUser(context: Context, isPremiumUser: Boolean) {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            prefs.edit { putBoolean("isPremiumUser", isPremiumUser) }
        }


        /**
         * Checks if a premium item is unlocked, either through a premium account
         * or individually via the stored list of unlocked items.
         *
         * @param context The application context.
         * @param uniqueKey A unique string identifier for the item.
         * @return True if the user has premium access or the specific item has been unlocked, false otherwise.
         */
        fun isUnlockProItem(context: Context, uniqueKey: String): Boolean {
            // First, check if the user has a central premium status.
            // If they are a premium user, all items are automatically considered unlocked.
            if (isPremiumUser(context)) {
                return true
            }

            // If the user is not a premium user, check if this
            // specific item has been unlocked individually.
            val sharedPreferences =
                context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            val json =
                sharedPreferences.getString("premium_bg_list_key", "")
            // The anonymous TypeToken keeps the generic element type so Gson builds a list of
            // strings. Gson returns null for the empty default, hence the empty-list fallback;
            // stored text that is not a JSON string array makes fromJson throw.
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val unlockedItems: ArrayList<String> = Gson().fromJson(json, type) ?: ArrayList()

            // If the item's unique key is in the list, it is considered unlocked.
            // Otherwise, it is locked.
            return unlockedItems.contains(uniqueKey)
        }

        /**
         * Adds an item's unique key to the list of unlocked items.
         *
         * @param context The application context.
         * @param uniqueKey The unique string identifier for the item being unlocked.
         */
        fun addBgKeyInPro(context: Context, uniqueKey: String) {
            val sharedPreferences =
                context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            val json = sharedPreferences.getString("premium_bg_list_key", "")
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val unlockedItems: ArrayList<String> = Gson().fromJson(json, type) ?: ArrayList()
            // No duplicate check: unlocking the same key twice stores it twice, and contains still
            // treats it as unlocked.
            unlockedItems.add(uniqueKey)
            sharedPreferences.edit {
                putString(
                    "premium_bg_list_key",
                    Gson().toJson(unlockedItems)
                )
            }
        }

        fun setLocationPermissionCount(context: Context, count: Int) {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            prefs.edit { putInt("location_permission_count", count) }
        }

        /**
         * 0 until a count has been stored.
         */
        fun getLocationPermissionCount(context: Context): Int {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            return prefs.getInt("location_permission_count", 0)
        }

        /**
         * Defaults to 1, not 0, when no theme code is stored.
         */
        fun getSelectedTheme(context: Context): Int {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            return prefs.getInt("selected_code", 1)
        }

        fun setSelectedTheme(context: Context, code: Int) {
            val prefs = context.getSharedPreferences("AppThemePrefs", Context.MODE_PRIVATE)
            prefs.edit { putInt("selected_code", code) }
        }


        /**
         * Returns Today for a date matching the current day, otherwise the date in outputFormat,
         * or the input unchanged when no pattern fits.
         */
        fun formatDateAuto(dateString: String, outputFormat: String): String {
            // Today is rendered as dd/MM/yyyy so it can be compared as text with the parsed date
            // in the same pattern, which ignores any time of day.
            val today = SimpleDateFormat(
                "dd/MM/yyyy",
                Locale.getDefault()
            ).format(Date())

            for (pattern in DATE_FORMATS) {
                // A failure with one pattern is swallowed by the empty catch and the loop moves on
                // to the next pattern.
                try {
                    val parser = SimpleDateFormat(pattern, Locale.getDefault()).apply {
                        // Strict parsing makes out-of-range fields fail: a month of 13 under a
                        // month-first pattern moves on to the next pattern instead of rolling
                        // over.
                        isLenient = false
                    }
                    val parsed = parser.parse(dateString) ?: continue

                    val todayСheck = SimpleDateFormat(
                        "dd/MM/yyyy",
                        Locale.getDefault()
                    ).format(parsed)

                    // Returns the literal English word rather than text in the output pattern.
                    if (todayСheck == today) return "Today"

                    return SimpleDateFormat(
                        outputFormat,
                        Locale.getDefault()
                    ).format(parsed)

                } catch (e: Exception) {
                }
            }

            // Reached only when no pattern parses; the raw input is returned so the caller still
            // has something to show.
            Log.e("TAG", "formatDateAuto: Unparseable date: $dateString")
            return dateString
        }

        fun setAdsRemoved(value: Boolean) {
            isAdsRemoved = value
        }

        fun setPinEnabled(value: Boolean) {
            isPinEnabled = value
        }


        fun setRewardGranted(value: Boolean) {
            rewardGranted = value
        }

        fun setIsReady(value: Boolean) {
            isReady = value
        }

        fun isReadyValue() = isReady

        /**
         * Stored in NotePref through setBooleanPref, not in the default preferences used by
         * setDefaultBoolean.
         */
        fun setOverlayEnabled(enabled: Boolean) = setBooleanPref("isOverlayEnabled", enabled)

        fun setLocale(
            context: Context,
            language: String,
            localizelanguage: String
        ) {
            // Saves before applying. The language argument is stored under the localeCountryCode
            // key and also used as the locale's language code, while localizelanguage is stored
            // under localeLanguage only.
            saveLocale(context, language, localizelanguage)
            applyLocale(context, language)
        }

        private fun applyLocale(context: Context, languageCode: String) {
            // Builds a language-only locale and makes it the JVM default, which also changes what
            // Locale.getDefault() returns to the date helpers above; only the passed context's
            // resources get the new configuration.
            val locale = Locale(languageCode)
            Locale.setDefault(locale)

            val resources: Resources = context.resources
            val config = Configuration(resources.configuration)
            config.setLocale(locale)
            resources.updateConfiguration(config, resources.displayMetrics)
        }


        private fun saveLocale(context: Context, countryCode: String, language: String) {
            setStringPref(localeCountryCode, countryCode)
            setStringPref(localeLanguage, language)
        }


        /**
         * Uses the default shared preferences of appContext, a separate file from NotePref, so
         * keys written here cannot be read with getStringOrNull or getIntPref.
         */
        fun setDefaultBoolean(key: String, value: Boolean) {
            PreferenceManager
                .getDefaultSharedPreferences(appContext)
                .edit {
                    putBoolean(key, value)
                }
        }


        /**
         * Returns defaultValue when the key has never been written to the default preference file.
         */
        fun getDefaultBoolean(key: String, defaultValue: Boolean): Boolean {
            return PreferenceManager
                .getDefaultSharedPreferences(appContext)
                .getBoolean(key, defaultValue)
        }

    }


}
