/*
 * Lets the user pick one of three security questions and type an answer, with the passcode and
 * PIN/pattern flag received as intent extras. Tapping the title passes SaveQuestionsCallback to
 * AdsManager.showInterstitialAllWithCallback. When its onCallBack runs, it either flags an empty
 * answer or stores passcode, question, answer and flag through AppUtils, then returns RESULT_OK
 * with noteId and finishes. The spinner listener and the callback share state through
 * selectedQuestion, password and isPinPassword.
 */
package com.brilarix.notebook.easynotes.lock.notes.notelock

import app.ui.binding.FormBaseBinding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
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

import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

import app.resources.R

class SecurityQuestionsActivity : BaseActivity() {

    private var noteId: Long = -1
    lateinit var binding: FormBaseBinding
    /**
     * Set only by the spinner's onItemSelected. The save callback reads it, and reading it before
     * any selection event throws UninitializedPropertyAccessException.
     */
    lateinit var selectedQuestion: String
    lateinit var password: String
    private val tag = "SecurityQuestionsActivi"
    /**
     * Anyone can read it, but only this class can assign it. It comes from the "ispinpassword"
     * extra and is stored with setPinPassword.
     */
    var isPinPassword: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_security_questions)

        // Check the current theme
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        // Get the light color
        val lightColor = AppUtils.getLightColor(this)
        // Define dark and light colors
        val darkColor = Color.parseColor("#222222")
        val lightModeColor = ContextCompat.getColor(this, R.color.light_gray)
        // Determine the background color based on the theme
        val backgroundColor = if (isDarkMode) {
            darkColor
        } else {
            lightColor ?: lightModeColor
        }
        // Set the background color and status bar color
        binding.buttonLayout.setBackgroundColor(backgroundColor)
        window.statusBarColor = backgroundColor
        // Set the status bar text color
        setStatusBarTextColor(isDarkMode)
        Log.d(tag, "onCreate: ")

        // The string template turns a missing extra into the text "null" rather than a null value,
        // so password is never null.
        password = "${intent.getStringExtra("password")}"
        isPinPassword = intent.getBooleanExtra("ispinpassword",false)


        onBackPressedDispatcher.addCallback(this, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right)
            }
        })
        binding.iconImage.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right)
        }
        // Defaults to -1 and is returned unchanged in the result intent after saving.
        noteId = intent.getLongExtra("noteId", -1)
        val questions = arrayOf(
            getString(R.string.question1),
            getString(R.string.question2),
            getString(R.string.question3)
        )

        // Only dropdown rows are forced to black text on white, whatever the theme; the closed
        // spinner keeps the plain simple_spinner_item look.
        val adapter = object : ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            questions
        ) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent) as TextView
                view.setTextColor(Color.BLACK)
                view.setBackgroundColor(Color.WHITE)
                return view
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.categorySpinner.adapter = adapter

        binding.categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Position indexes the same questions array as the adapter, so the stored question
                // is the localized string itself.
                selectedQuestion = questions[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Focuses the answer field and forces the soft keyboard open. hideKeyboard closes it again
        // after a successful save.
        binding.inputField.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        binding.titleText.setOnClickListener{
            // Saving only happens through this callback; inside the listener lambda, this refers
            // to the activity.
            AdsManager.showInterstitialAllWithCallback(this,true,SaveQuestionsCallback(this))
        }
    }

    /**
     * A nested, non-inner class, so it reaches the activity's binding, password and private noteId
     * through the explicit activity reference.
     */
    class SaveQuestionsCallback(private val activity: SecurityQuestionsActivity) :  AdManager.OnAdActionListener {
        override fun onCallBack() {
            val expected = activity.binding.inputField.text.toString().trim()
            // The answer is trimmed first, so a whitespace-only answer counts as empty: the field
            // shows an error, nothing is saved and the screen stays open.
            if (expected.isEmpty()) {
                activity.binding.inputField.error = activity.resources.getString(R.string.answer_empty)
            } else {
                // Saves passcode, question, answer and flag, shows a toast, hides the keyboard,
                // and only then sets RESULT_OK and finishes.
                AppUtils.setLockPasscode(activity.password)
                AppUtils.setSecurityQuestion(activity.selectedQuestion)
                AppUtils.setSecurityAnswer(expected)
                AppUtils.setPinPassword(activity.isPinPassword)
                Toast.makeText(activity, activity.resources.getString(R.string.passwordSaved), Toast.LENGTH_SHORT).show()
                activity.hideKeyboard()
                val resultIntent = Intent().apply { putExtra("noteId", activity.noteId) }
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            }
        }
    }

    /**
     * Treats the keyboard as visible when the window's visible frame is more than 200dp shorter
     * than the root view. Example: at density 2.75 the threshold is 550px, and a 2400px root with
     * a 1500px visible frame gives a difference of 900, so the result is true.
     */
    fun isKeyboardVisible(activity: Activity): Boolean {
        val rootView = activity.window.decorView.rootView
        val visibleBounds = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleBounds)
        val heightDiff = rootView.height - (visibleBounds.bottom - visibleBounds.top)
        return heightDiff > dpToPx(activity, 200)
    }

    /**
     * Converts dp to pixels using the screen density. The product is truncated toward zero, so 3dp
     * at density 1.5 gives 4.
     */
    private fun dpToPx(activity: Activity, dp: Int): Int {
        val density = activity.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * Calls hideSoftInputFromWindow only when the height check reports the keyboard as open;
     * otherwise it just logs.
     */
    private fun hideKeyboard() {
        if (isKeyboardVisible(this)) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.inputField.windowToken, 0)
        } else {
            Log.e("NoteDetailsActivity", "hideKeyboard: keyboard is hidden")
        }
    }
    /**
     * From API 30 only the light-status-bar bit changes. Older versions replace all
     * systemUiVisibility flags.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR  // For light status bar
            } else {
                window.decorView.systemUiVisibility = 0  // For dark status bar
            }
        }
    }
}
