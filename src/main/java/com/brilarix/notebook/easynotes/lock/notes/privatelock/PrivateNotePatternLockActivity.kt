/*
 * Controls access to a private note with a drawn pattern, or starts a new pattern. onCreate reads
 * the target note id, themes the screen, registers one result launcher and wires up the pattern
 * view, the close icon and the link to the PIN screen. When a pattern of four or more dots is
 * drawn, it becomes a digit string, and proceedAfterPattern then does one of two things: it checks
 * the string against the stored passcode and opens the note, or it sends the string on to the
 * confirm-pattern screen. A RESULT_OK from any screen the launcher starts is passed on to this
 * activity's caller with the note id, and any other result just closes this screen.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat as ContextColors
import androidx.databinding.DataBindingUtil
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.LayoutIds
import app.resources.StringIds
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView
import app.ui.binding.PatternLockBinding4

class PrivateNotePatternLockActivity : BaseActivity() {

    private lateinit var binding: PatternLockBinding4
    /**
     * Stays -1 when the caller sent no "noteId" extra. proceedAfterPattern treats -1 as a request
     * to confirm a new pattern rather than to unlock a note.
     */
    private var noteId: Long = -1
    /**
     * The last accepted pattern as a digit string. It is set only after a pattern of four or more
     * dots.
     */
    private var password = ""
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPatternLock)
        noteId = intent.getLongExtra("noteId", -1)
        binding = DataBindingUtil.setContentView<PatternLockBinding4>(this, LayoutIds.activityPatternLock).apply {
            val isDarkTheme = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
            val lightHex = AppUtils.getLightColor(this@PrivateNotePatternLockActivity)
            val lightColor = Color.parseColor("#222222")
            val deviceDefault = ContextColors.getColor(this@PrivateNotePatternLockActivity, ColorIds.defaultStatusBar)
            // The light theme uses AppUtils' colour when it returns one and falls back to the
            // colour resource otherwise. The dark theme always uses the fixed parsed colour. The
            // same value paints both the root layout and the status bar.
            val statusBarColor = if (!isDarkTheme) (lightHex ?: deviceDefault) else lightColor
            rootLayout.setBackgroundColor(statusBarColor)
            window.statusBarColor = statusBarColor
            setStatusBarTextColor(isDarkTheme)
        }

        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Log.e("NotesPinLockActivity", "onCreate: ${it}")
            // Passes RESULT_OK up with this screen's note id. Any other result, including a
            // cancelled child screen, closes this screen without calling setResult.
            if (it.resultCode == RESULT_OK) {
                val returnIntent: Intent = Intent()
                returnIntent.putExtra("noteId",noteId)
                setResult(RESULT_OK, returnIntent)
                finish()
            } else {
                finish()
            }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim)
            }
        })
        binding.iconView.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim)
        }
        // Switches to PIN entry with the same note id. Its result comes back through
        // resultLauncher.
        binding.hintView.setOnClickListener {
            val intent = Intent(this, PrivateNotesPinLockActivity::class.java)
            intent.putExtra("noteId",noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(0, 0) // no animation
        }
        binding.patternView.onPatternListener = object : PatternLockView.OnPatternListener {
            override fun onPatternComplete(dotIds: ArrayList<Int>): Boolean {
                // Shorter patterns get a toast and leave password unchanged. The false return
                // reports the rejection to PatternLockView.
                if (dotIds.size < 4) {
                    // Not enough dots connected
                    Toast.makeText(this@PrivateNotePatternLockActivity, "You need to connect at least 4 dots", Toast.LENGTH_SHORT).show()
                    return false
                }

                password = getPatternFrom(dotIds)
                proceedAfterPattern()
                return true
            }
        }
        // The boolean resource chooses the dot radius ratio: 0.1 when compact dots are set and 0.3
        // otherwise.
        val compactScaling = binding.patternView.resources.getBoolean(DimenIds.compactDots)
        binding.patternView.setRegularDotRadiusRatio(if (compactScaling) 0.1f else 0.3f)
    }

    /**
     * Joins the dot ids in the order they were drawn, with no separator. For example, dots [0, 4,
     * 8, 5] become "0485", and this string is what gets compared and passed on as the passcode.
     */
    private fun getPatternFrom(dotIds: ArrayList<Int>): String {
        val builder = StringBuilder()
        for (num in dotIds) {
            builder.append(num.toString())
        }

        return builder.toString()
    }

    /**
     * There are three cases. With no note id, the pattern goes to the confirm screen. With a note
     * id and a saved passcode, the pattern must equal the passcode to open the note. With a note
     * id but no saved passcode, the pattern also goes to the confirm screen.
     */
    private fun proceedAfterPattern() {
        if (noteId ==-1L) {
            val intent = Intent(this, PrivateNoteConfirmPatternLockActivity::class.java)
            intent.putExtra("password", password)
            intent.putExtra("noteId",noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
        } else {
            if (AppUtils.getPrivateLockPasscode().isNotEmpty() == true) {
                if (AppUtils.getPrivateLockPasscode() == password) {
                    // The id is passed to the detail screen under the "noteid" key.
                    val intent = Intent(this, NoteDetailActivity::class.java)
                    intent.putExtra("noteid", noteId)
                    startActivity(intent)
                    overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
                    finish()
                } else {
                    // A wrong pattern only shows a toast, and the screen stays open for another
                    // try.
                    Toast.makeText(
                        this, resources.getString(StringIds.wrongPassword),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                val intent = Intent(this, PrivateNoteConfirmPatternLockActivity::class.java)
                intent.putExtra("password", password)
                intent.putExtra("noteId",noteId)
                resultLauncher.launch(intent)
                overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
            }
        }

    }
    /**
     * Uses dark status-bar icons on a light theme and light icons on a dark one. On Android 11 and
     * later, the mask limits the change to the light-status-bar flag. Older versions assign
     * systemUiVisibility outright, which replaces any other flags held there.
     */
    private fun setStatusBarTextColor(isDarkTheme: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkTheme) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (isDarkTheme) {
                0 // Light icons/text for dark background
            } else {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
