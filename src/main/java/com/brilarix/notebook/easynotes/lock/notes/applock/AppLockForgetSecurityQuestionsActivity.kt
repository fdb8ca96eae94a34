/*
 * Lets the user remove the app lock by answering the stored security question. onCreate colors the
 * footer and status bar, shows the saved question and opens the keyboard. Tapping titleText runs
 * an interstitial through AdsManager, and its AnswerCheckCallback then checks the typed answer. A
 * correct answer opens a non-cancelable dialog whose yes button clears the app-lock passcode,
 * turns the lock off and starts HomeActivity. Leaving by back or by the logo sets the AppUtils
 * ads-removed flag before finishing.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

import app.ui.binding.LoginBinding

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

import app.resources.R

class AppLockForgetSecurityQuestionsActivity : BaseActivity() {


    companion object {
        /**
         * Static entry point used by AnswerCheckCallback, which holds the activity only as a plain
         * reference.
         */
        fun hideKeyboard(activity: AppLockForgetSecurityQuestionsActivity) {
            activity.hideKeyboardIfVisible()
        }
    }

    lateinit var binding: LoginBinding
    lateinit var password: String
    private var isPinPassword: Boolean = false
    /**
     * The question captured in onCreate; the answer check also requires it to still equal the
     * stored question.
     */
    lateinit var selectedQuestion: String

    /**
     * Truncates toward zero: 200 dp at density 2.75 gives 550 px.
     */
    private fun dpToPx(activity: Activity, dp: Int): Int {
        val scale = activity.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    private fun hideKeyboardIfVisible() {
        if (isKeyboardVisible(this)) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
        }
    }

    /**
     * Treats the keyboard as open when the visible frame is more than 200 dp shorter than the root
     * view; for example, a 2000 px root with a 1300 px frame gives 700 px, above 550 px at density
     * 2.75.
     */
    private fun isKeyboardVisible(activity: Activity): Boolean {
        val rootView: View = activity.window.decorView.rootView
        val r = android.graphics.Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val heightDiff = rootView.height - (r.bottom - r.top)

        return heightDiff > dpToPx(activity, 200) // Keyboard height estimate
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.login)


        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        val lightColor = AppUtils.getLightColor(this)        // nullable
        val darkColor = Color.parseColor("#222222")
        val customColor = ContextCompat.getColor(this, R.color.default_background)


        // dark mode me hardcode dark, light mode me null check
        val backgroundColor = if (isDarkMode) {
            darkColor
        } else {
            lightColor ?: customColor
        }

        /**Footer Layout**/
        binding.footerLayout.setBackgroundColor(backgroundColor)

        /**Status Bar**/
        window.statusBarColor = backgroundColor
        setStatusBarTextColor(isDarkMode)

        // The string template turns a missing extra into the text "null" rather than a null, so
        // the lateinit password is always initialized.
        password = "${intent.getStringExtra("password")}"
        isPinPassword = intent.getBooleanExtra("ispinpassword", false)

        // Both back paths set the ads-removed flag, which AppLockForgetPinActivity reads in
        // onResume to clear its half-typed PIN.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AppUtils.setAdsRemoved(true)
                    finish()
                    overridePendingTransition(
                        R.anim.close_enter, R.anim.close_exit
                    )
                }
            })
        binding.logoImage.setOnClickListener {

            AppUtils.setAdsRemoved(true)
            // Goes through the callback registered above, which sets the flag again and finishes
            // the activity.
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)

        }

        selectedQuestion = AppUtils.getAppLockSecurityQuestion()
        binding.hintText.setText(selectedQuestion)

        binding.inputField.requestFocus()

        val imm = getSystemService(INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        // Focus is requested first so the forced keyboard types into the answer field.
        imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0)

        binding.titleText.setOnClickListener {

            // The answer is checked only inside onCallBack, so tapping the title verifies nothing
            // until the ad callback runs.
            AdsManager.showInterstitialAllWithCallback(
                this, true,
                AnswerCheckCallback(this)
            )

        }


    }

    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkMode) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * A nested, not inner, class, so it reaches the activity only through the reference passed in.
     */
    class AnswerCheckCallback(private val activity: AppLockForgetSecurityQuestionsActivity) :
        AdManager.OnAdActionListener {
        override fun onCallBack() {
            // Blank input is rejected after trimming, but the match below compares the untrimmed
            // text exactly, so a stored answer "blue" does not accept " blue".
            if (activity.binding.inputField.text.toString().trim().isEmpty()) {
                Toast.makeText(activity, activity.resources.getString(R.string.empty_answer_message), Toast.LENGTH_SHORT)
                    .show()
            } else if (activity.binding.inputField.text.toString() == AppUtils.getAppLockSecurityAnswer() && activity.selectedQuestion == AppUtils.getAppLockSecurityQuestion()
            ) {
                hideKeyboard(activity)
                // setCancelable(false) stops back presses and outside taps from dismissing the
                // dialog.
                val dialog = Dialog(activity, R.style.DialogStyle)
                dialog.setContentView(R.layout.dialog_reset_app_lock)
                dialog.setCancelable(false)
                val yesButton = dialog.findViewById<TextView>(R.id.yesButton)
                yesButton.setOnClickListener {
                    // Clears the passcode and turns the lock off before starting HomeActivity,
                    // replacing this activity's intent with the launch intent.
                    AppUtils.setAppLockPasscode("")
                    AppUtils.setAppLockOn(false)
                    activity.intent = Intent(activity, HomeActivity::class.java)
                    activity.startActivity(activity.intent)
                    activity.finish()
                    activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
                    dialog.dismiss()
                }


                dialog.show()
            }
            else {
                // A wrong answer keeps the typed text in the field so it can be edited.
                hideKeyboard(activity)
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.wrong_answer_message),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
