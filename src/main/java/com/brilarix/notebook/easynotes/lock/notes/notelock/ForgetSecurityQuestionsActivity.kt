/*
 * Asks the user the stored security question and, when the typed answer matches, opens a
 * full-screen dialog showing either the stored PIN or the saved unlock pattern. onCreate themes
 * the screen, reads the intent extras, loads the saved pattern from shared preferences, shows the
 * question and opens the keyboard. Tapping the title goes through AdsManager, and the check runs
 * only when AnswerVerificationCallback.onCallBack is called. The callback relies on
 * selectedQuestion and savedPattern, both set once in onCreate, so the dialog shows the pattern as
 * it was stored when the screen opened.
 */
package com.brilarix.notebook.easynotes.lock.notes.notelock

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.resources.R
import app.ui.binding.LoginBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternView

class ForgetSecurityQuestionsActivity : BaseActivity() {

    private val TAG = "ForgetSecurityQuestions"

    lateinit var binding: LoginBinding

    lateinit var password: String

    /**
     * Read once in onCreate and checked again against the stored question during verification, so
     * an answer is accepted only if the question has not changed since the screen opened.
     */
    lateinit var selectedQuestion: String
    private var isPinPassword: Boolean = false
    /**
     * Stays empty when no pattern is stored or the stored text cannot be parsed; the dialog then
     * shows the pattern area with nothing drawn.
     */
    private var savedPattern: List<Int> = emptyList()
    private var noteId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView<LoginBinding>(
            this,
            R.layout.activity_abstract_enterphone_lock
        )

        val nightMode = AppCompatDelegate.getDefaultNightMode()
        val isDarkMode = nightMode == AppCompatDelegate.MODE_NIGHT_YES

        // Get background color based on theme
        var bgColor: Int
        val lightColor = AppUtils.getLightColor(this)
        val darkColor = Color.parseColor("#222222")
        val colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark)

        // The elvis operator binds inside the else branch: dark mode always gives #222222;
        // otherwise the app's light color is used, falling back to colorPrimaryDark only when that
        // color is null.
        bgColor = if (isDarkMode) darkColor else lightColor ?: colorPrimaryDark

        // Apply background color
        binding.footerLayout.setBackgroundColor(bgColor)
        window.setStatusBarColor(bgColor)
        // The dark-mode flag is passed as lightMode, so true clears the light-status-bar
        // appearance and gives light icons on the #222222 background.
        setStatusBarTextColor(isDarkMode)

        // The string template turns a missing extra into the text "null" rather than a Kotlin
        // null, which satisfies the lateinit non-null type.
        password = "${intent.getStringExtra("password")}"
        isPinPassword = intent.getBooleanExtra("ispinpassword", false)

        // Loaded once here, so the dialog shows this snapshot even if the preferences change while
        // the screen is open.
        savedPattern = loadSavedPattern()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@ForgetSecurityQuestionsActivity.finish()
                this@ForgetSecurityQuestionsActivity.overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
        })

        binding.logoImage.setOnClickListener {
            // Routing through the dispatcher reuses the callback above, which finishes the
            // activity with the slide animation.
            onBackPressedDispatcher.onBackPressed()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        selectedQuestion = AppUtils.getSecurityQuestion()

        binding.hintText.text = selectedQuestion

        // Retrieve the note ID from the previous screen's intent
        noteId = intent.getLongExtra("noteId", -1)
        Log.e("SecurityQuestionsActivity", "onCreate: " + noteId)

        // Focus on the input field and show keyboard
        binding.inputField.requestFocus()
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first, so the forced soft keyboard opens ready to type into the
        // answer field.
        inputMethodManager.toggleSoftInput(
            InputMethodManager.SHOW_FORCED, 0
        )

        // Verify the answer once the interstitial ad flow calls back
        binding.titleText.setOnClickListener {

            // The answer is not checked on the tap itself; AnswerVerificationCallback runs only
            // when the ad manager calls onCallBack.
            AdsManager.showInterstitialAllWithCallback(
                this@ForgetSecurityQuestionsActivity, true,
                AnswerVerificationCallback()
            )

        }

    }

    private inner class AnswerVerificationCallback : AdManager.OnAdActionListener {
        override fun onCallBack() {
            // Trimming makes an answer made only of spaces count as empty, and " blue " match a
            // stored "blue".
            val currentAnswer = binding.inputField.text.toString().trim()

            if (currentAnswer.isEmpty()) {
                Toast.makeText(
                    this@ForgetSecurityQuestionsActivity,
                    resources.getString(R.string.plz_enter_answer), Toast.LENGTH_SHORT
                ).show()
            } else {
                // Both comparisons are exact and case-sensitive, so "Blue" does not match "blue".
                if (currentAnswer == AppUtils.getSecurityAnswer() && selectedQuestion == AppUtils.getSecurityQuestion()) {
                    hideKeyboard()

                    // Create a dialog to show the authentication details
                    val dialog = Dialog(
                        this@ForgetSecurityQuestionsActivity, R.style.FullScreenDialog
                    )
                    dialog.setContentView(R.layout.layout_show_detail_dialog)

                    val window = dialog.getWindow()
                    window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // Get the dialog elements
                    val tvPin = dialog.findViewById<TextView>(R.id.tvPin)
                    val tvDone = dialog.findViewById<TextView>(R.id.tvDone)
                    val llPattern = dialog.findViewById<RelativeLayout>(R.id.llPattern)
                    // The view is looked up as nullable; the non-null assertion below is reached
                    // only in the pattern branch with a non-empty saved pattern.
                    val patternView = dialog.findViewById<PatternView?>(R.id.pattern)

                    // Show the PIN or the saved pattern
                    if (AppUtils.isPinPassword()) {
                        tvPin.visibility = View.VISIBLE
                        llPattern.visibility = View.GONE
                        tvPin.text =
                            resources.getString(R.string.your_pin_is) + "\t" + AppUtils.getLockPasscode()
                    } else {
                        tvPin.visibility = View.GONE
                        llPattern.visibility = View.VISIBLE
                        // An empty pattern leaves llPattern visible but undrawn.
                        if (!savedPattern.isEmpty()) {
                            drawSavedPattern(patternView!!, savedPattern)
                        }
                    }

                    // Set click listener for the done button
                    tvDone.setOnClickListener { dialog.dismiss() }

                    // Show the dialog
                    dialog.show()
                } else {
                    hideKeyboard()
                    Toast.makeText(
                        this@ForgetSecurityQuestionsActivity,
                        this@ForgetSecurityQuestionsActivity.resources.getString(R.string.plz_enter_valid_answer),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    /**
     * Expects comma-separated integers, for example "0,4,8" gives [0, 4, 8]. A single bad piece,
     * such as the empty piece in "0,,4", makes toInt throw, and the whole result becomes empty
     * instead of a partial list.
     */
    private fun loadSavedPattern(): List<Int> {
        val prefs = getSharedPreferences("PatternPrefs", MODE_PRIVATE)
        val patternString = prefs.getString("pattern_key", "")

        if (patternString == null || patternString.isEmpty()) {
            Log.d("PatternLock", "No pattern found in preferences")
            return emptyList()
        }

        try {
            val patternIds: MutableList<Int> =
                ArrayList<Int>()
            for (idStr in patternString.split(",")) {
                patternIds.add(idStr.toInt())
            }
            return patternIds
        } catch (e: NumberFormatException) {
            Log.e("PatternLock", "Invalid pattern format", e)
            return emptyList()
        }
    }

    /**
     * Hides the keyboard only when the height check reports it as open; otherwise it just logs.
     */
    private fun hideKeyboard() {
        val isKeyboardVisible = isKeyboardVisible(this)
        if (isKeyboardVisible) {
            // Keyboard is visible, so hide it
            val imm =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
        } else {
            Log.e("NoteDetailsActivity", "hideKeyboard: keyboard is hidden")
        }
    }

    /**
     * Converts dp to pixels and truncates the result, for example 200 dp at density 2.75 gives 550
     * px.
     */
    private fun dpToPx(activity: Activity, dp: Int): Int {
        val density: Float = activity.getResources().getDisplayMetrics().density
        return (dp * density).toInt()
    }

    // Check if keyboard is visible
    fun isKeyboardVisible(activity: Activity): Boolean {
        val rootView = activity.window.decorView.rootView
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootView.height
        // The keyboard height is estimated as the root view height minus the visible frame height.
        // For example, with a root of 2400 px, a frame from 80 to 1500 and a density of 2.75, the
        // gap is 980 px. That exceeds 550 px, so the keyboard counts as visible, while gaps under
        // 200 dp are ignored.
        val keypadHeight = screenHeight - (r.bottom - r.top)
        return keypadHeight > dpToPx(activity, 200)
    }

    fun drawSavedPattern(patternView: PatternView, savedPattern: List<Int>) {
        if (!savedPattern.isEmpty()) {
            val cells: ArrayList<PatternView.Cell> =
                ArrayList<PatternView.Cell>()
            for (id in savedPattern) {
                // Ids are read row by row on a 3×3 grid, so id 5 gives row 1, column 2; Cell takes
                // the column first.
                val row = id / 3
                val col = id % 3
                cells.add(PatternView.Cell(col, row, 1f))
            }
            // Replaces whatever the view showed with the rebuilt cell list.
            patternView.setPattern(cells)
        }
    }

    /**
     * Same status-bar icon logic as the lock screen, using WindowInsetsController on Android 11
     * and later, and decor view flags below that.
     */
    private fun setStatusBarTextColor(lightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (using WindowInsetsController)
            val controller = window.insetsController
            if (controller != null) {
                if (!lightMode) {
                    // Dark icons
                    controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    // Light icons
                    controller.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            }
        } else {
            // Android 10 and below (using SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            if (!lightMode) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // Dark icons
            } else {
                window.decorView.systemUiVisibility = 0 // Light icons
            }
        }
    }
}
