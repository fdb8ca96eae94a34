/*
 * Collects a security question and answer for the app lock and stores them through AppUtils.
 * onCreate reads the passcode, the PIN flag and the source flag from the launching intent. It then
 * tints the button bar and status bar, fills the question spinner and forces the keyboard open.
 * Tapping the title text runs onNextClick, which waits for the interstitial ad callback before it
 * validates and saves. When opened from the app lock, only the question and answer are rewritten;
 * otherwise the passcode and PIN flag from the intent are saved too, and success ends with
 * RESULT_OK and finish.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.StringIds2
import app.resources.XmlIds
import app.ui.binding.FormBaseBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class AppLockSecurityQuestionsActivity : BaseActivity() {

    private val tag = "AppLockSecurityQuestion"
    lateinit var binding: FormBaseBinding
    /**
     * Copied from the ispinpassword extra and saved through AppUtils.setAppLockPinPassword only on
     * the first-time setup path.
     */
    var pinPassword = false
        private set
    /**
     * True when the isfromapplock extra was set; it selects the update path in onNextClick, where
     * the stored passcode is left untouched.
     */
    var fromAppLock = false
        private set
    lateinit var password: String
    /**
     * Written by the spinner listener and, on the app-lock path, first seeded from the stored
     * question; onNextClick saves whatever it holds at that moment.
     */
    lateinit var selectedQuestion: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, XmlIds.activityAppLockSecurityQuestions)
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val lightColor = AppUtils.getLightColor(this)
        val defaultColor = ContextCompat.getColor(this, ColorIds.defaultThemeColor)
        // Light mode uses the stored light color when AppUtils returns one and the theme default
        // otherwise; dark mode always uses a fixed dark gray.
        val bgcolor = if (!isDarkMode) {
            lightColor ?: defaultColor
        } else {
            Color.parseColor("#222222")
        }
        binding.buttonLayout.setBackgroundColor(bgcolor)
        window.statusBarColor = bgcolor
        // Passing isDarkMode as isLightText gives light status bar icons on the dark background
        // and dark icons on a light one.
        setStatusBarTextColor(isDarkMode)
        password = "${intent.getStringExtra("password")}"
        pinPassword = intent.getBooleanExtra("ispinpassword", false)
        fromAppLock = intent.getBooleanExtra("isfromapplock", false)

        // Back and the icon image both finish with the same closing animation and never call
        // setResult, so the caller receives RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        })

        binding.iconImage.setOnClickListener {
            onBackClick(it)
        }

        if (fromAppLock) {
            selectedQuestion = AppUtils.getAppLockSecurityQuestion()
        }

        val questions = arrayOf(
            "Where are you born?",
            "What date is your birthday?",
            "What is your favourite movie?"
        )

        val adapter = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            questions
        ) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                // The cast relies on the dropdown layout set below having a TextView as its root;
                // rows are always black text on white, whatever the night mode.
                val view: TextView =
                    super.getDropDownView(position, convertView, parent) as TextView
                view.setTextColor(Color.BLACK) // ✅ black text
                view.setBackgroundColor(Color.WHITE) // ✅ white background
                return view
            }
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.categorySpinner.adapter = adapter

        binding.categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // position indexes the questions array, so picking the second row stores the
                // birthday question text itself rather than an index.
                selectedQuestion = questions[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        binding.inputField.requestFocus()

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Opens the keyboard for the focused answer field as soon as the screen is created.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        binding.titleText.setOnClickListener {
            onNextClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
    }

    private fun onNextClick(view: View) {
        AdsManager
            .showInterstitialAllWithCallback(this, true, object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    // The answer is trimmed, so input of only spaces counts as empty; it sets the
                    // field error and nothing is saved.
                    val answer = binding.inputField.text.toString().trim()

                    if (answer.isEmpty()) {
                        binding.inputField.error = resources.getString(StringIds2.answerRequired)
                    } else {
                        // Save the chosen question and its answer
                        AppUtils.setAppLockSecurityQuestion(selectedQuestion)
                        AppUtils.setAppLockSecurityAnswer(answer)
                        if (fromAppLock) {
                            Toast.makeText(this@AppLockSecurityQuestionsActivity, resources.getString(StringIds2.answerUpdated), Toast.LENGTH_SHORT)
                                .show()

                        } else {
                            // Only first-time setup writes the passcode and PIN flag taken from
                            // the intent.
                            AppUtils.setAppLockPasscode(password)
                            AppUtils.setAppLockPinPassword(pinPassword)
                            Toast.makeText(this@AppLockSecurityQuestionsActivity, resources.getString(StringIds2.passwordSaved), Toast.LENGTH_SHORT)
                                .show()

                        }
                        hideKeyboard()
                        // setResult comes before finish so the OK result reaches the caller.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            })
    }

    /**
     * Converts with truncation: 200 dp at density 2.75 gives 550 px.
     */
    private fun Activity.dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun Activity.isKeyboardVisible(): Boolean {
        val rootView = window.decorView.rootView
        val r = android.graphics.Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootView.height
        // The part of the root view below the visible frame is taken as the keyboard height: a
        // 2000 px screen with a 1200 px visible frame gives 800 px, which is above the 550 px
        // threshold at density 2.75.
        val keypadHeight = screenHeight - (r.bottom - r.top)
        return keypadHeight > dpToPx(200) // ~200dp threshold
    }

    private fun hideKeyboard() {
        // The hide call is skipped when the measured gap is under the threshold.
        if (isKeyboardVisible()) {
            val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
        }
    }

    /**
     * isLightText true clears the light-status-bar appearance, which gives light icons; below
     * Android 11 the whole systemUiVisibility value is replaced, so any other flags on the decor
     * view are dropped as well.
     */
    private fun setStatusBarTextColor(isLightText: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isLightText) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isLightText) {
                // dark icons for light background
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // light icons for dark background
                window.decorView.systemUiVisibility = 0
            }
        }
    }

}
