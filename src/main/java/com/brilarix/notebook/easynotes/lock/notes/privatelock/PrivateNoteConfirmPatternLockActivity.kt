/*
 * Confirms the private-notes pattern before moving on to the security-question screen.
 * PatternLockView reports each finished pattern to PatternListener. The listener joins the cell
 * ids into a string and compares it with the "password" extra. On a match,
 * PrivateSecurityQuestionsActivity is launched through resultLauncher and the pattern is written
 * to PatternPrefs; otherwise a toast is shown. The hint view opens PrivateNotesPinLockActivity
 * through the same launcher, and an OK result from either screen is returned to the caller with
 * the noteId.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.StringIds2
import app.resources.XmlIds
import app.ui.binding.PatternLockItemBinding
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView

class PrivateNoteConfirmPatternLockActivity : BaseActivity() {
    private lateinit var binding: PatternLockItemBinding
    /**
     * Holds the last pattern string from PatternListener. onPatternChecked resets it to "" after a
     * mismatch.
     */
    private var enteredPattern: String = ""
    /**
     * Registered in onCreate. Both the security-question launch and the PIN launch use it, so both
     * results arrive in onResultReceived.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private lateinit var password: String
    private var noteId: Long = -1

    inner class PatternListener : PatternLockView.OnPatternListener {
        /**
         * Returns the comparison result to the view. The check, and any launch, happen before
         * savePattern stores the pattern.
         */
        override fun onPatternCompleted(ids: ArrayList<Int>): Boolean {
            val enteredPattern = idsToString(ids)
            val isPasswordValid = TextUtils.equals(password, enteredPattern)
            this@PrivateNoteConfirmPatternLockActivity.enteredPattern = enteredPattern
            onPatternChecked()
            if (isPasswordValid) {
                savePattern(ids)
            }
            return isPasswordValid
        }

    }

    /**
     * Compares the stored field with the password again, using plain string equality.
     */
    private fun onPatternChecked() {
        if (enteredPattern == password) {
            // Replaces this activity's own intent. The password and noteId extras were already
            // copied into fields in onCreate.
            intent = Intent(this, PrivateSecurityQuestionsActivity::class.java)
            this.intent.putExtra("password", enteredPattern)
            this.intent.putExtra("noteId", noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
        } else {
            enteredPattern = ""
            Toast.makeText(this, resources.getString(StringIds2.wrongPatternMessage), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Joins the ids with no separator, so [1, 4, 7] becomes "147". This string is what gets
     * compared with the password extra.
     */
    private fun idsToString(ids: ArrayList<Int>): String {
        var pattern = ""
        for (id in ids)
            pattern += id
        return pattern
    }


    /**
     * An inner instance, so it reads this activity's password field each time a pattern completes.
     */
    private val patternListener = PatternListener()

    private fun onCancelClick() {
        finish()
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
    }

    /**
     * RESULT_OK from either launched screen sends RESULT_OK back with this activity's noteId. Any
     * other result finishes without calling setResult, so the caller gets RESULT_CANCELED.
     */
    private fun onResultReceived(result: ActivityResult) {
        Log.e("ConfirmPassword", "onCreate: $result ")
        if (result.resultCode == RESULT_OK) {
            val data = Intent()
            data.putExtra("noteId", noteId)
            setResult(RESULT_OK, data)
            finish()
        } else
            finish()
    }

    private fun setupForgotButton() {
        binding.hintView.setOnClickListener {
            onSwitchToPinClick()
        }
    }

    /**
     * Opens the PIN screen with only the noteId, not the password. The same launcher handles its
     * result.
     */
    private fun onSwitchToPinClick() {
        val intent = Intent(this, PrivateNotesPinLockActivity::class.java)
        intent.putExtra("noteId", noteId)
        resultLauncher.launch(intent)
        overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // toString turns a missing extra into the text "null" rather than throwing.
        password = intent.getStringExtra("password").toString()
        binding = DataBindingUtil.setContentView<PatternLockItemBinding>(
            this, XmlIds.privateNoteConfirmPatternLock
        )
        // Only MODE_NIGHT_YES selects the dark colour; otherwise the light colour is used, with
        // the theme default as fallback.
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        val lightModeColor = AppUtils.getLightColor(this)
        val darkModeColor = Color.parseColor("#222222")
        val defaultColor = ContextCompat.getColor(this, ColorIds.defaultThemeColor)

        val selectedTheme = if (isDarkMode) {
            darkModeColor
        } else {
            lightModeColor ?: defaultColor
        }

        binding.rootLayout.setBackgroundColor(selectedTheme)
        window.statusBarColor = selectedTheme


        setStatusBarTextColor(isDarkMode)
        // Back always finishes with the close animation and never calls setResult, so the caller
        // sees RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        })
        binding.iconView.setOnClickListener { onCancelClick() }

        // Registered during onCreate, before the activity is started, which the Activity Result
        // API requires.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onResultReceived(result)
        }

        // Read before the pattern listener is attached, so any launch triggered by a pattern
        // carries the real noteId.
        noteId = intent.getLongExtra("noteId", -1)
        setupForgotButton()

        binding.patternView.setOnPatternListener(patternListener)
    }


    /**
     * When the flag is true, the light-status-bar appearance is cleared, giving light icons over
     * the dark colour. When it is false, the appearance is set for dark icons. Below API 30 the
     * deprecated systemUiVisibility flag is used instead.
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
     * Stores the ids comma-separated, so [1, 4, 7] becomes "1,4,7" under "pattern_key".
     * PrivateForgetSecurityQuestionsActivity.loadPattern reads this value back.
     */
    fun savePattern(pattern: List<Int>) {
        val prefs = getSharedPreferences("PatternPrefs", MODE_PRIVATE)

        val patternString = pattern.joinToString(",")

        // apply writes to disk asynchronously and overwrites any earlier pattern.
        prefs.edit().putString("pattern_key", patternString).apply()
        Log.d("PatternLock", "Pattern Saved: $patternString")
    }
}
