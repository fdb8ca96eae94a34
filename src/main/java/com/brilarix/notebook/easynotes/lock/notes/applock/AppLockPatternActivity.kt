/*
 * Runs the pattern-lock setup screen: the user draws a pattern, which is turned into a digit
 * string and sent to a confirmation screen, and a link switches to PIN entry instead. `onCreate`
 * reads `noteId`, tints the background and status bar, registers one result launcher and wires the
 * listeners. The confirmation screen and the PIN screen both come back through that launcher. A
 * `RESULT_OK` answer is passed on to this screen's caller with the `noteId`, and any other answer
 * just closes the screen.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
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
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView
import app.ui.binding.PatternLockBinding2
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.XmlIds

class AppLockPatternActivity : BaseActivity() {

    private lateinit var binding: PatternLockBinding2
    /**
     * Holds the encoded pattern; it is set only in `onPatternDetected`, just before the
     * confirmation screen is launched.
     */
    private var password: String = ""
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Stays -1 when the intent has no `noteId` extra; the value is forwarded to both child screens
     * and echoed back in the OK result.
     */
    private var noteId : Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        noteId = intent.getLongExtra("noteId", -1L)
        binding = DataBindingUtil.setContentView(this, XmlIds.F)

        val isNightMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        val savedColor = AppUtils.getLightColor(this)
        val darkForceColor = Color.parseColor("#222222")
        val appDefaultColor = ContextCompat.getColor(this, ColorIds.i)
        // Night mode wins even over a saved colour, so it always gets `#222222`; otherwise a
        // non-null saved colour is used, else the app default.
        val colorToUse = when {
            isNightMode -> darkForceColor
            savedColor != null -> savedColor
            else -> appDefaultColor
        }
        binding.container.setBackgroundColor(colorToUse)
        window.statusBarColor = colorToUse
        // Dark status-bar icons are requested only outside night mode, to stay readable on the
        // lighter background chosen above.
        setStatusBarTextColor(isNightMode)

        // The launcher must be registered while the activity is being created, before it starts;
        // registering it later throws. The confirmation and PIN screens share it, so both results
        // end up in `handleConfirmResult`.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult())
            { result ->
                handleConfirmResult(result)
            }

        // The system back action behaves exactly like the cancel icon: it finishes with the same
        // exit animation and sets no result.
        onBackPressedDispatcher.addCallback(
            this, object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                    overridePendingTransition(AnimIds.d, AnimIds.c)
                }
            })

        binding.iconView.setOnClickListener {
            onCancelClicked(it)
        }

        binding.messageText.setOnClickListener {
            onUsePinClicked(it)
        }

        binding.patternLock.setOnPatternListener(patternListener)

        // A boolean resource picks the dot radius ratio: 0.1 when it is true, 0.3 otherwise.
        val smallRadius = binding.patternLock.resources.getBoolean(DimenIds.a)
        binding.patternLock.setRegularDotRadiusRatio(if (smallRadius) 0.1f else 0.3f)
    }

    // Only the finished pattern is handled; the other callbacks use the interface defaults.
    private val patternListener = object : PatternLockView.OnPatternListener {
        // A 3-dot pattern returns false after a toast and nothing is stored. A pattern of 4 or
        // more dots is encoded, sent for confirmation, and returns true.
        override fun onPatternDetected(pattern: ArrayList<Int>) : Boolean {
            if (pattern.size < 4) {
                Toast.makeText(this@AppLockPatternActivity, "You need to connect at least 4 dots", Toast.LENGTH_SHORT).show()
                return false
            } else {
                password = idsToString(pattern)
                launchConfirmActivity()
                return true
            }
        }
    }

    /**
     * Concatenates the dot ids with no separator, so [0, 3, 6, 7] becomes "0367".
     */
    private fun idsToString(ids: ArrayList<Int>): String {
        var str = ""
        for (i in ids) str += i
        return str
    }

    /**
     * The confirmation screen gets both the encoded pattern and the `noteId`.
     */
    private fun launchConfirmActivity() {
        val intent = Intent(this, AppLockConfirmPatternActivity::class.java)
        intent.putExtra("password", password)
        intent.putExtra("noteId", noteId)
        resultLauncher.launch(intent)
        overridePendingTransition(AnimIds.a, AnimIds.b)
    }

    /**
     * Without `setResult`, the else branch leaves the caller with the default cancelled result.
     */
    private fun handleConfirmResult(result: ActivityResult) {
        Log.e("NotesPinLockActivity", "onCreate: $result", )
        if (result.resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("noteId", noteId)

            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        } else {
            finish()
        }
    }

    private fun onCancelClicked(v: View?) {
        finish()
        overridePendingTransition(AnimIds.d, AnimIds.c)
    }

    /**
     * The PIN screen's OK result is treated just like a confirmed pattern, since it returns
     * through the same launcher.
     */
    private fun onUsePinClicked(v: View?) {
        val intent = Intent(this, AppLockPinActivity::class.java)
        intent.putExtra("noteId", noteId)
        resultLauncher.launch(intent)
        overridePendingTransition(AnimIds.a, AnimIds.b)
    }

    /**
     * From API 30 the mask limits the change to the light-status-bar flag. The older branch
     * overwrites all of `systemUiVisibility`, which clears any other flags set there.
     */
    private fun setStatusBarTextColor(isNightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isNightMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (!isNightMode)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                window.decorView.systemUiVisibility = 0
        }
    }

}
