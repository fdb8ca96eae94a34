/*
 * Shows a help screen. onCreate builds a fixed list of question and answer pairs from string
 * resources and hands it to a FaqAdapter. Both the back press and the menu image go through the
 * ads manager's interstitial call, and this activity finishes only inside the listener passed to
 * that call. The logo image opens a prefilled feedback email in an external app; adsPaused is
 * raised when that app starts and lowered again in onResume.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.FaqAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import app.ui.binding.DialogBinding
import java.util.Locale
import app.notes.Faq
import res.R

class FaqActivity : BaseActivity() {
    private lateinit var binding: DialogBinding

    /**
     * The interstitial call receives ExitAdCallback, which finishes this activity once its
     * onCallBack runs.
     */
    private fun onAdButtonClick(activity: FaqActivity, it: View?) {
        AdsManager.instance.showInterstitialAllWithCallback(activity, true, ExitAdCallback(activity))
    }

    private fun onEmailButtonClick(activity: FaqActivity, it: View?) {
        activity.sendFeedbackEmail()
    }

    /**
     * Puts the model, Android release, app version and network country into a plain-text body,
     * wraps it in a mailto URI with a fixed subject, and asks the system to open it.
     */
    private fun sendFeedbackEmail() {
        val phoneModel = Build.MODEL
        val androidVersion = Build.VERSION.RELEASE
        val packageManager = packageManager
        // The version stays "Unknown" if the package lookup throws. A null versionName prints as
        // "null" in the body.
        var appVersion: String? = "Unknown"
        try {
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // get current country code
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Upper-cased with Locale.ROOT, so the result does not depend on the device language.
        val currentCountryCode =
            telephonyManager.networkCountryIso.uppercase(Locale.ROOT)
        // trimIndent strips the shared leading spaces and the blank first and last lines, so each
        // "Label: value" line starts at column zero.
        val feedbackBody = """
        Phone Model: $phoneModel
        Country Code: $currentCountryCode
        Android Version: $androidVersion
        App Version: $appVersion
    """.trimIndent()
        // Uri.encode turns the spaces, colons and line breaks in the subject and body into percent
        // escapes, so they survive inside the query string.
        val uriText = "mailto:feedback@support.example?subject=" +
            Uri.encode("Notes, Notepad - Private Notes Feedback") +
            "&body=" + Uri.encode(feedbackBody)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(uriText)
        }
        try {
            startActivity(intent)
            // Set only after the email app has actually started. It stays raised until this
            // activity's onResume clears it.
            AdsManager.instance.adsPaused = true
        } catch (e: ActivityNotFoundException) {
            // Thrown when no installed app handles mailto. The user sees a toast and the flag is
            // left unchanged.
            Toast.makeText(this, "No email app available", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * A light status-bar appearance means dark icons, so it is requested only when the theme is
     * not dark.
     */
    private fun setStatusBarTextColor(isDark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask limits the change to the light-status-bar bit, so the other appearance bits
            // keep their state.
            window.insetsController?.setSystemBarsAppearance(
                if (!isDark) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Before API 30 the whole visibility value is replaced, so any other system UI flags
            // on the decor view are cleared as well.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (!isDark) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only an explicit MODE_NIGHT_YES counts as dark. Follow-system and unspecified modes get
        // dark icons even when the system is in night mode.
        val currentNightMode = AppCompatDelegate.getDefaultNightMode()
        val isDarkTheme = currentNightMode == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDark = isDarkTheme)
        // This callback is enabled from the start and replaces the default back behaviour. A back
        // press therefore never finishes the activity directly; BackAdCallback does that after the
        // interstitial step.
        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AdsManager.instance.showInterstitialAllWithCallback(
                        this@FaqActivity,
                        true,
                        BackAdCallback(this@FaqActivity)
                    )
                }
            }
        )
        binding.menuImage.setOnClickListener { onAdButtonClick(this, it) }
        binding.logoImage.setOnClickListener { onEmailButtonClick(this, it) }


        // The display order is the list order. Long answers are joined from several string parts
        // with no separator, so each part must carry its own spacing. The only break added here is
        // the "\n" before app-lock part 8.
        val faqList = listOf(
            Faq(getString(R.string.type_at_least_2_letters), getString(
                R.string.type_at_least_2_letters_to_search_by_title)),
            Faq(getString(R.string.faq_how_can_i_change_the_app_theme_largest_text), getString(
                R.string.navigate_to_the_settings_and_select_choose_a_theme)),
            Faq(getString(R.string.faq_how_do_i_reset_my_password_largest_text), getString(
                R.string.faq_reset_password_answer)),
            Faq(getString(R.string.faq_how_do_i_unlock_notes_largest_text), getString(
                R.string.faq_unlock_notes_answer)),
            Faq(getString(R.string.loading), getString(
                R.string.navigate_to_the_app_settings_and_tap_import_database)),
            Faq(getString(R.string.faq_secure_login_with_password_pin_pattern), getString(
                R.string.your_login_information_is_encrypted)),
            Faq(getString(R.string.faq_how_does_the_alarm_function_in_this_app_largest_text), getString(
                R.string.open_the_note_you_wish_to_set_an_alarm_for)),
            Faq(getString(R.string.faq_how_do_i_unlock_the_app_largest_text), getString(
                R.string.upon_the_initial_launch_of_the_app) + getString(
                R.string.adding_a_pin_or_pattern) + getString(
                R.string.go_to_the_settings_menu) + getString(
                R.string.faq_unlock_app_answer_part_4) + getString(
                R.string.faq_unlock_app_answer_part_5)),
            Faq(getString(R.string.faq_what_is_the_app_lock_feature_largest_text), getString(
                R.string.the_unique_app_lock_feature) + getString(
                R.string.adding_a_security_pin_or_pattern) + getString(
                R.string.if_you_forget_your_pin_or_pattern) + getString(
                R.string.this_way_you_can_manage_your_app_security) + getString(
                R.string.faq_app_lock_answer_part_5) + getString(
                R.string.faq_app_lock_answer_part_6) + getString(
                R.string.faq_app_lock_answer_part_7) + "\n" + getString(
                R.string.faq_app_lock_answer_part_8) + getString(
                R.string.faq_app_lock_answer_part_9) + getString(
                R.string.faq_app_lock_answer_part_10) + getString(
                R.string.faq_app_lock_answer_part_11) + getString(
                R.string.faq_app_lock_answer_part_12)
            ),
            Faq(getString(R.string.faq_question_10), getString(
                R.string.faq_answer_10_part_1) + getString(
                R.string.faq_answer_10_part_2) + getString(
                R.string.faq_answer_10_part_3) + getString(
                R.string.faq_answer_10_part_4) + getString(
                R.string.faq_answer_10_part_5) + getString(
                R.string.faq_answer_10_part_6)
            ),
            Faq(getString(R.string.faq_where_can_i_find_migrated_notes_largest_text), getString(
                R.string.all_migrated_notes_will_appear_in_your_notes_list))
        )
        // The list is looked up by id instead of through binding. A vertical LinearLayoutManager
        // gives one row per entry.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = FaqAdapter(faqList)
    }

    override fun onResume() {
        super.onResume()
        // Lowers the flag raised before the email app opened, once the user is back on this
        // screen.
        AdsManager.instance.adsPaused = false
    }
}
