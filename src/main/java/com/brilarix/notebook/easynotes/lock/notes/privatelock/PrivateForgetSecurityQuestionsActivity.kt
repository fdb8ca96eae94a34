/*
 * Lets the user get back into the private notes by answering the stored security question.
 * onCreate colours the footer and status bar, reads the intent extras, shows the stored question
 * and forces the keyboard open on the answer field. Tapping the title label hands
 * ForgetAnswerCheckCallback to AdsManager, and that callback checks the typed answer. A correct
 * answer opens a reset dialog that cannot be cancelled. Its button goes through AdsManager again
 * to ResetAndOpenPrivateCallback, which clears the passcode, turns the private lock off and
 * replaces this screen with PrivateActivity.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.binding.EditorBaseBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class PrivateForgetSecurityQuestionsActivity : BaseActivity() {
    lateinit var binding: EditorBaseBinding
    /**
     * Built in onCreate by putting the "password" extra into a string template, so it is a
     * non-null String.
     */
    lateinit var password: String
    /**
     * The question shown on screen, read once in onCreate. The answer check also requires it to
     * still equal the stored question.
     */
    lateinit var selectedQuestion: String
    private var isPinPassword = false
    private var patternList: List<Int> = emptyList()
    /**
     * Stays -1 when no "noteId" extra is passed. Here it is only logged.
     */
    private var noteId: Long = -1
    private val screenTag = "ForgetSecurityQuestions"
    /**
     * Scales by screen density and truncates. For example, 200 dp at density 2.75 gives 550.0,
     * which becomes 550 px.
     */
    private fun dpToPx(activity: Activity, dp: Int): Int {
        val density = activity.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Reads the comma-separated pattern that PrivateNoteConfirmPatternLockActivity.savePattern
     * writes, so "1,4,7" becomes [1, 4, 7]. A missing or empty value gives an empty list. So does
     * any piece that is not an integer, since the NumberFormatException is caught.
     */
    private fun loadPattern(): List<Int> {
        val prefs = getSharedPreferences("PatternPrefs", MODE_PRIVATE)
        val saved = prefs.getString("pattern_key", "")
        if (saved.isNullOrEmpty()) {
            Log.d("PatternLock", "No pattern found in preferences")
            return emptyList()
        }

        return try {
            saved.split(",").map { it.toInt() }
        } catch (e: NumberFormatException) {
            Log.e("PatternLock", "Invalid pattern format: $saved", e)
            emptyList()
        }
    }

    /**
     * Calls the InputMethodManager only when isKeyboardVisible reports the keyboard as up. The
     * answer field's window token tells it which window to hide the keyboard from.
     */
    private fun hideKeyboard() {
        if (isKeyboardVisible(this)) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
        } else
            Log.e("NoteDetailsActivity", "hideKeyboard: keyboard is hidden")
    }

    /**
     * Goes through the dispatcher, so tapping the icon runs the same back callback as the system
     * back gesture, including its empty-answer toast.
     */
    private fun onBackClick() {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
    }

    /**
     * The answer is not checked here. The check runs when AdsManager calls
     * ForgetAnswerCheckCallback.onCallBack.
     */
    private fun onResetClick() {
        AdsManager.showInterstitialAllWithCallback(
            this,
            true,
            ForgetAnswerCheckCallback()
        )
    }

    /**
     * When the flag is true, the light-status-bar appearance is cleared so the bar gets light
     * icons. When it is false, the appearance is set so the icons are dark. Below API 30 the
     * deprecated systemUiVisibility flag does the same job.
     */
    private fun setStatusBarTextColor(isLight: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            if (controller != null && isLight) {
                controller.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else if (controller != null) {
                controller.setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            if (!isLight) {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = 0

            }
        }
    }

    /**
     * Runs after the reset button's interstitial step. It clears the private lock passcode,
     * switches the lock off, opens PrivateActivity with the open animation and finishes this
     * screen. The reset dialog is dismissed last.
     */
    inner class ResetAndOpenPrivateCallback(
        private val activity: PrivateForgetSecurityQuestionsActivity,
        private val dialog: Dialog
    ) : AdManager.OnAdActionListener {
        override fun onCallBack() {

            AppUtils.setPrivateLockPasscode("")
            AppUtils.setPrivateLockOn(false)
            // Replaces this activity's own intent. The extras it needs were already copied into
            // fields in onCreate.
            activity.intent = Intent(activity, PrivateActivity::class.java)
            activity.startActivity(activity.intent)
            activity.finish()
            activity.overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
            dialog.dismiss()
        }
    }

    // The keyboard counts as shown when it covers more than 200dp of the window.
    fun isKeyboardVisible(activity: Activity): Boolean {
        val rootView = activity.window.decorView.rootView
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val contentViewTop = r.bottom - r.top
        // For example, at density 2.75 the threshold is 550 px. A 2400 px root with a 1500 px
        // visible frame leaves 900 px hidden, so the keyboard counts as visible.
        return (rootView.height - contentViewTop) > dpToPx(activity, 200)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<EditorBaseBinding>(
            this, XmlIds.privateForgetSecurityQuestions
        )

        // Counts as dark only when the default night mode is exactly MODE_NIGHT_YES. Follow-system
        // modes fall into the light branch.
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES


        val lightModeColor = AppUtils.getLightColor(this)
        val darkModeColor = Color.parseColor("#222222")
        val defaultColor = ContextCompat.getColor(this, ColorIds.defaultThemeColor)

        val selectedTheme = if (isDarkMode) {
            darkModeColor
        } else {
            // Uses the app's default theme colour when AppUtils has no light colour.
            lightModeColor ?: defaultColor
        }

        binding.footerLayout.setBackgroundColor(selectedTheme)
        window.statusBarColor = selectedTheme



        setStatusBarTextColor(isDarkMode)

        password = "${intent.getStringExtra("password")}"
        isPinPassword = intent.getBooleanExtra("ispinpassword", false)
        patternList = loadPattern()

        // With the answer field empty, the first back press only shows a toast and disables this
        // callback. The next press then gets the default handling, which finishes the activity.
        // Once anything has been typed, back finishes the screen with the close animation.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.inputField.text.isNullOrEmpty()) {
                    Toast.makeText(
                        this@PrivateForgetSecurityQuestionsActivity,
                        getString(StringIds2.backWithoutAnswerMessage),
                        Toast.LENGTH_SHORT
                    ).show()
                    isEnabled = false
                } else {
                    finish()
                    overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                }
            }
        })


        binding.iconView.setOnClickListener {
            onBackClick()
        }

        noteId = intent.getLongExtra("noteId", -1)
        Log.e(
            "SecurityQuestionsActivity",
            "onCreate: $noteId"
        )


        selectedQuestion = AppUtils.getPrivateSecurityQuestion()
        binding.labelStart.text = selectedQuestion

        // SHOW_FORCED opens the keyboard on the answer field as soon as the screen appears.
        binding.inputField.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        // The title label acts as the submit control for the answer.
        binding.titleLabel.setOnClickListener {
            onResetClick()
        }



    }

    /**
     * Decides what happens after the interstitial step: a toast for an empty answer, the reset
     * dialog for a match, or a wrong-answer toast.
     */
    inner class ForgetAnswerCheckCallback() : AdManager.OnAdActionListener {
        override fun onCallBack() {
            // The emptiness test trims, so an answer made only of spaces counts as empty.
            if (binding.inputField.text.toString().trim().isEmpty()) {
                Toast.makeText(
                    this@PrivateForgetSecurityQuestionsActivity,
                    resources.getString(StringIds2.emptyAnswerMessage),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (binding.inputField.text.toString() == AppUtils.getPrivateSecurityAnswer() &&
                selectedQuestion == AppUtils.getPrivateSecurityQuestion()
            ) {
                // Reached only when the untrimmed text equals the stored answer exactly, so case
                // and surrounding spaces matter. The question read in onCreate must also still
                // match the stored question.
                hideKeyboard()
                val dialog = Dialog(
                    this@PrivateForgetSecurityQuestionsActivity, StyleIds2.FullScreenDialog
                )
                dialog.setContentView(XmlIds.resetDialog)
                // Back presses and outside taps cannot close the dialog. Only the dismiss in
                // ResetAndOpenPrivateCallback does.
                dialog.setCancelable(false)

                val btn = dialog.findViewById<TextView>(ResourceIds.dialogActionButton)
                btn.setOnClickListener {
                    // Each tap goes through AdsManager again, and the actual reset happens in
                    // ResetAndOpenPrivateCallback.
                    AdsManager.showInterstitialAllWithCallback(
                        this@PrivateForgetSecurityQuestionsActivity,
                        true,
                        ResetAndOpenPrivateCallback(
                            this@PrivateForgetSecurityQuestionsActivity,
                            dialog
                        )
                    )
                }
                dialog.show()
            } else {
                // On a wrong answer the keyboard is hidden so the toast stays visible, and the
                // typed text is kept.
                hideKeyboard()
                Toast.makeText(
                    this@PrivateForgetSecurityQuestionsActivity,
                    resources.getString(StringIds2.wrongAnswerMessage),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
