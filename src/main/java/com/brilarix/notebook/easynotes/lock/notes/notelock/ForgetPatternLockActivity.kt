package com.brilarix.notebook.easynotes.lock.notes.notelock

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
import app.resources.R
import app.ui.binding.AbstractPatternLockBinding
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView

/**
 * Recovery screen for a forgotten lock: the stored pattern must be drawn again, and after a wrong
 * attempt a link to the security question screen appears.
 */
class ForgetPatternLockActivity : BaseActivity() {

    // Data binding instance for accessing views from the layout
    private lateinit var binding: AbstractPatternLockBinding

    // Configuration properties for the activity
    private var fromHomeActivity: Boolean = false // Checks if the activity is launched from Home
    private var password = "" // Stores the entered pattern password
    private var noteId: Long = -1 // Stores the note ID passed via intent
    private val patternListener = PatternListener() // Listener for pattern lock events

    // Launcher for activity results
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retrieve the noteId from the intent
        noteId = intent.getLongExtra("noteId", -1)

        binding = DataBindingUtil.setContentView<AbstractPatternLockBinding>(
            this,
            R.layout.activity_abstract_pattern_lock
        )

        // Configure initial view visibility
        binding.firstText.visibility = View.GONE
        fromHomeActivity = intent.getBooleanExtra("fromHomeActivity", false)
        if (intent.getBooleanExtra("isFromReset", false)) {
            binding.secondText.text = getString(R.string.confirm_pattern)
        } else {
            binding.secondText.text = getString(R.string.create_pattern)
        }

        // Theme-specific UI setup (status bar color, background)
        val nightMode = AppCompatDelegate.getDefaultNightMode()
        // Only an explicit MODE_NIGHT_YES counts as dark. Follow-system and unspecified modes take
        // the light branch.
        val isDarkMode = nightMode == AppCompatDelegate.MODE_NIGHT_YES

        // Get background color based on theme
        var bgColor: Int
        val lightColor = AppUtils.getLightColor(this)
        val darkColor = Color.parseColor("#222222")
        val colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark)

        // The elvis operator binds to lightColor only. Dark mode always uses #222222, and light
        // mode falls back to colorPrimaryDark when lightColor is null.
        bgColor = if (isDarkMode) darkColor else lightColor ?: colorPrimaryDark

        // Apply background color
        binding.rootLayout.setBackgroundColor(bgColor)
        window.setStatusBarColor(bgColor)
        setStatusBarTextColor(isDarkMode)

        // Only RESULT_OK is passed back to the caller. This screen finishes whatever the result.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            } else {
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@ForgetPatternLockActivity.finish()
                this@ForgetPatternLockActivity.overridePendingTransition(
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
            }
        })

        // Set up click listeners
        binding.iconImage.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // Configure pattern view and listener
        binding.patternView.setOnPatternListener(patternListener)

        binding.firstText.setOnClickListener {
            // Open the security question screen to recover the lock
            val i = Intent(this, ForgetSecurityQuestionsActivity::class.java)
            // The new intent carries no extras, so noteId and isFromReset are not passed to the
            // question screen.
            setIntent(i)
            startActivity(i)
            finish()
        }

        // Adjust dot size based on a configuration-dependent flag
        val regularDotRadius =
            if (binding.patternView.getResources().getBoolean(R.bool.is_landscape)) 0.1f else 0.3f
        binding.patternView.setRegularDotRadiusRatio(regularDotRadius)
    }

    /**
     * Called with isDarkMode. True clears APPEARANCE_LIGHT_STATUS_BARS, giving light icons. False
     * sets it, giving dark icons.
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
                // Assigning 0 clears every systemUiVisibility flag on the decor view, not just the
                // light-status-bar flag.
                window.decorView.systemUiVisibility = 0 // Light icons
            }
        }
    }

    /**
     * Inner class to handle pattern lock events
     */
    private inner class PatternListener : PatternLockView.OnPatternListener {
        /**
         * Returns true only when the drawn pattern equals the stored passcode.
         * navigateAfterVerify() runs on every attempt, right or wrong.
         */
        override fun onPatternComplete(ids: ArrayList<Int?>): Boolean {
            val correctPassword =
                TextUtils.equals(AppUtils.getLockPasscode(), getPatternString(ids))

            password = getPatternString(ids)
            binding.firstText.visibility = View.INVISIBLE // Hide recovery option

            navigateAfterVerify()
            return correctPassword
        }
    }

    /**
     * Convert pattern IDs to a string
     */
    private fun getPatternString(ids: ArrayList<Int?>): String {
        var passwordout = ""
        for (id in ids) {
            passwordout += id.toString()
        }
        return passwordout
    }

    /**
     * Navigate appropriately based on password verification
     */
    private fun navigateAfterVerify() {
        // Every successful path finishes this screen, so Back does not return to it. A miss keeps
        // the screen open and shows the recovery link again.
        if (AppUtils.getLockPasscode() == password) {
            val isFromReset = intent.getBooleanExtra("isFromReset", false)
            // In the reset flow the lock screen for the stored lock type is opened again, carrying
            // the same noteId.
            if (isFromReset) {
                // If reset flow, open PIN or pattern lock depending on lock type
                if (AppUtils.isPinPassword()) {
                    val intent = Intent(this, NotesPinLockActivity::class.java)
                    intent.putExtra("noteId", noteId)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, NotePatternLockActivity::class.java)
                    intent.putExtra("noteId", noteId)
                    startActivity(intent)
                    finish()
                }
            } else {
                // Open note detail activity for regular authentication
                val intent = Intent(this, NoteDetailActivity::class.java)
                intent.putExtra("noteid", this.noteId)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                finish()
            }
        } else {
            Log.d("PatternLock", "Wrong password entered")
            Toast.makeText(this, this.resources.getString(R.string.wrong_password), 1).show()
            // firstText is GONE at start and INVISIBLE during each attempt. It becomes VISIBLE
            // only after a wrong pattern.
            binding.firstText.visibility = View.VISIBLE
        }
    }
}
