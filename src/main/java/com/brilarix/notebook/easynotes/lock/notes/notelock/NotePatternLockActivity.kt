/*
 * Shows a pattern pad for a note and decides where a drawn pattern leads. A drawing of four or
 * more dots becomes a digit string. With no note id, or no stored lock passcode, that string is
 * sent to NoteConfirmPatternLockActivity to be drawn again. With a stored passcode, a match opens
 * NoteDetailActivity and a mismatch shows a toast. The message text opens NotesPinLockActivity
 * instead. Results of the confirm and pin screens come back through one launcher, which returns
 * noteId with RESULT_OK on success and finishes this screen on any result.
 */
package com.brilarix.notebook.easynotes.lock.notes.notelock

import app.ui.binding.PatternLockBinding2

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.databinding.DataBindingUtil

import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView

import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.StringIds2
import app.resources.XmlIds

class NotePatternLockActivity : BaseActivity() {

    private lateinit var binding : PatternLockBinding2
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * -1 marks that there is no note; checkPatternAccess takes the confirm path for it.
     */
    private var noteId : Long = -1

    /**
     * The latest drawn pattern as a digit string; it is never cleared here, and each new drawing
     * overwrites it.
     */
    private var pattern : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read first, before the layout is set, so every later path sees the note id.
        noteId = intent.getLongExtra("noteId", -1L)

        binding = DataBindingUtil.setContentView(this, XmlIds.pattern_lock)


        val isDarkTheme =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        val accentColor = AppUtils.getLightColor(this)

        val defaultColor = "#222222".toColorInt()

        val color = ContextCompat.getColor(this, ColorIds.default_background)

        // Dark mode uses the fixed grey; otherwise the AppUtils light colour is used, or
        // default_background when that is null.
        val backgroundColor = if (isDarkTheme) {
            defaultColor
        } else {
            accentColor ?: color
        }

        binding.container.setBackgroundColor(backgroundColor)
        window.statusBarColor = backgroundColor

        setStatusBarTextColor(isDarkTheme)

        // Must be registered during onCreate, before the activity starts; its callback reads
        // noteId at the time the result arrives.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            Log.e("NotesPinLockActivity", "onCreate: $result")

            // RESULT_OK from the confirm or pin screen is forwarded to this screen's caller with
            // noteId; every other result just finishes.
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = Intent()
                intent.putExtra("noteId", noteId)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                    overridePendingTransition(AnimIds.back_enter, AnimIds.back_exit)
                }
            })

        // Close finishes directly with the back animation, the same effect as the back callback
        // above.
        binding.iconView.setOnClickListener { v: View? ->
            this@NotePatternLockActivity.onCloseClicked(
                v
            )
        }

        // The pin fallback uses the shared launcher, so a successful pin also ends here with
        // RESULT_OK and noteId.
        binding.messageText.setOnClickListener{
            val intent = Intent(this, NotesPinLockActivity::class.java)
            intent.putExtra("noteId", noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(AnimIds.forward_enter, AnimIds.forward_exit)
        }

        binding.patternLock.setOnPatternListener(listener)

        // The small_dots boolean resource picks a dot radius ratio of 0.1 when true and 0.3
        // otherwise.
        binding.patternLock.setRegularDotRadiusRatio(
            if (binding.patternLock.resources.getBoolean(DimenIds.small_dots))
                0.1f
            else
                0.3f
        )

    }

    private val listener = object : PatternLockView.OnPatternListener {
        override fun onPatternDetected(sequence: ArrayList<Int>): Boolean {
            // With fewer than four dots, the drawing is refused with a toast and false is returned
            // to PatternLockView.
            if (sequence.size < 4) {
                Toast.makeText(
                    this@NotePatternLockActivity,
                    "You need to connect at least 4 dots",
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }

            pattern = patternToString(sequence)
            checkPatternAccess()
            // true is returned for every drawing of four or more dots, whether or not
            // checkPatternAccess found a match.
            return true
        }
    }

    // Without a note, or without a stored passcode, the pattern goes on to be confirmed;
    // otherwise it unlocks the note when it matches the stored passcode.
    private fun checkPatternAccess() {
        // For example, noteId -1 with pattern "0125" launches the confirm screen with password
        // "0125" and noteId -1.
        if (noteId==-1L) {
            val intent=Intent(this, NoteConfirmPatternLockActivity::class.java)
            intent.putExtra("password", pattern)
            intent.putExtra("noteId", noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(AnimIds.forward_enter, AnimIds.forward_exit)

        } else {
            // The passcode is compared as a plain string, so it must be in the same unseparated
            // digit form as pattern to match.
            if (AppUtils.getLockPasscode().length > 0) {
                if (AppUtils.getLockPasscode() == pattern) {
                    val intent=Intent(this, NoteDetailActivity ::class.java)
                    // The detail screen gets the id under the key "noteid", spelled differently
                    // from the "noteId" used elsewhere in these screens.
                    intent.putExtra("noteid",noteId)
                    startActivity(intent)
                    overridePendingTransition(AnimIds.forward_enter, AnimIds.forward_exit)
                    // Calling finish after startActivity removes this lock screen from the back
                    // stack, so pressing back from the note does not return here.
                    finish()
                } else {
                    // On a mismatch the screen stays open and nothing is reset; the next drawing
                    // replaces pattern.
                    Toast.makeText(this, resources.getString(StringIds2.wrong_pattern), Toast.LENGTH_SHORT).show()
                }
            } else {
                val intent=Intent(this, NoteConfirmPatternLockActivity::class.java)
                intent.putExtra("password", pattern)
                intent.putExtra("noteId", noteId)
                resultLauncher.launch(intent)
                overridePendingTransition(AnimIds.forward_enter, AnimIds.forward_exit)

            }
        }
    }

    /**
     * Concatenates the indices with no separator: for example, [3, 4, 5, 8] gives "3458". The
     * confirm screen builds its string the same way.
     */
    private fun patternToString(sequence: List<Int>): String {
        val sb = StringBuilder()
        for (idx in sequence) {
            sb.append(idx)
        }
        return sb.toString()
    }

    private fun onCloseClicked(view: View?) {
        finish()
        overridePendingTransition(AnimIds.back_enter, AnimIds.back_exit)
    }

    private fun setStatusBarTextColor(isDarkTheme: Boolean) {

        // On API 30 and above, only the light-status-bar bit is changed, through the insets
        // controller. Below that, the whole systemUiVisibility value is written, so 0 clears any
        // other flags too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkTheme) 0 else android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (isDarkTheme) {
                window.decorView.systemUiVisibility = 0
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
