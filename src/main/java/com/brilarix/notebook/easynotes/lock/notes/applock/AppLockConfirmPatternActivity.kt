/*
 * Confirms a lock pattern by comparing a newly drawn pattern with the one passed in the "password"
 * extra. Each finished drawing is turned into a digit string by toPatternString and checked in
 * validateConfirmation. A match forwards the pattern to AppLockSecurityQuestionsActivity, and a
 * mismatch clears the attempt and shows a toast. That screen, and the PIN screen opened from
 * statusText, are both started through resultLauncher. Its callback finishes this activity in
 * every case and passes RESULT_OK back only when the child reported it. onCreate must register the
 * launcher before it attaches the pattern listener.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView
import app.ui.binding.PatternLockCardBinding

class AppLockConfirmPatternActivity : BaseActivity() {
    private lateinit var binding: PatternLockCardBinding
    /**
     * Pattern string to match, read once in onCreate; every comparison uses it, so it must be set
     * before any drawing completes.
     */
    private lateinit var password: String
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * Digit string of the latest drawing; it is reset to empty after a mismatch.
     */
    private var enteredPattern = ""

    private val patternListener = object : PatternLockView.OnPatternListener {
        override fun onPatternComplete(ids: ArrayList<Int>): Boolean {
            // enteredPattern must be set before validateConfirmation runs, because that method
            // reads the field and takes no argument; the boolean handed back to PatternLockView
            // says whether the drawing matched.
            val matches = TextUtils.equals(password, toPatternString(ids))
            enteredPattern = toPatternString(ids)
            validateConfirmation()
            return matches
        }

        override fun onPatternStart() {
            super.onPatternStart()
        }

        override fun onPatternProgress(list: ArrayList<Int>) {
            super.onPatternProgress(list)
        }
    }

    private fun validateConfirmation() {
        if (enteredPattern == password) {
            // Reassigns the activity's own intent; password was already copied out in onCreate, so
            // no later read depends on the original extras.
            intent = Intent(this, AppLockSecurityQuestionsActivity::class.java)
            intent.putExtra("password", enteredPattern)
            resultLauncher.launch(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else {
            enteredPattern = ""
            Toast.makeText(this, resources.getString(R.string.pattern_mismatch), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Concatenates the cell ids in drawing order, so ids [0, 4, 8] become "048".
     */
    private fun toPatternString(list: ArrayList<Int>): String {
        return list.fold("") { acc, item ->
            acc + item.toString()
        }
    }

    private fun setupListeners() {
        binding.statusText.setOnClickListener {
            val intent = Intent(this, AppLockPinActivity::class.java)
            resultLauncher.launch(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    private fun setStatusBarTextColor(isNightMode: Boolean) {
        // From API 30 the insets controller changes only the light-status-bar bit through its
        // mask; older versions overwrite systemUiVisibility with that single flag or with zero.
        // Light mode gets dark status-bar icons and night mode gets light ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsetsController = window.insetsController
            windowInsetsController?.setSystemBarsAppearance(
                if (isNightMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isNightMode) {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra turns into the text "null", which no string of digits from
        // toPatternString can equal.
        password = intent.getStringExtra("password").toString()

        binding = DataBindingUtil.setContentView(this, R.layout.pattern_lock_card)
        // Only an explicit app-wide MODE_NIGHT_YES counts as night; following the system setting
        // does not.
        val isNightMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val savedColor = AppUtils.getLightColor(this)
        val defaultColorHex = "#222222"
        val defaultColorInt = Color.parseColor(defaultColorHex)
        val defaultColor = ContextCompat.getColor(this, R.color.colorPrimaryDark1)
        // Night mode always uses #222222; otherwise the saved colour wins, with the
        // colorPrimaryDark1 resource as the fallback when none is saved.
        val appliedColor = if (isNightMode) defaultColorInt else (savedColor ?: defaultColor)
        binding.contentLayout.setBackgroundColor(appliedColor)
        window.statusBarColor = appliedColor
        setStatusBarTextColor(isNightMode)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })

        binding.iconImage.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Log.e("ConfirmPassword", "onCreate: $result ")
            // The child's result decides only whether RESULT_OK is passed back; this screen
            // finishes in both branches.
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK, Intent())
                finish()
            } else {
                finish()
            }
        }

        setupListeners()

        // Attached last so that resultLauncher is registered before any completed drawing can
        // reach validateConfirmation.
        binding.patternLock.setOnPatternListener(patternListener)
    }

}
