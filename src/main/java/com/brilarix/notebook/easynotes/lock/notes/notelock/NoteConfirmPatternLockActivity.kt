/*
 * Asks the user to draw a pattern a second time and compares it with the one received in the
 * "password" extra. A drawing of fewer than four dots is refused with a toast. A longer one is
 * turned into a digit string. On a match, the screen launches SecurityQuestionsActivity and also
 * stores the dots in shared preferences. The status text instead opens NotesPinLockActivity. Both
 * screens are started through the single result launcher, which returns noteId with RESULT_OK when
 * the launched screen succeeds and finishes this screen on any result.
 */
package com.brilarix.notebook.easynotes.lock.notes.notelock

import app.ui.binding.PatternLockCardBinding

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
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
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView

import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.StringIds2
import app.resources.XmlIds

class NoteConfirmPatternLockActivity : BaseActivity() {

    private lateinit var binding : PatternLockCardBinding
    /**
     * Shared by the forgot path and the match path, so both end in the same result handling.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * Stays -1 until onCreate reads the "noteId" extra; this value is passed forward and returned
     * on success.
     */
    private var noteId : Long = -1

    /**
     * The pattern from the previous screen as a digit string; if the extra is missing, toString()
     * on null gives the text null, which no string of digits can equal.
     */
    private var password : String = ""
    /**
     * The last drawn pattern; verifyPassword resets it to empty on a mismatch.
     */
    private var pattern : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        password = intent.getStringExtra("password").toString()

        binding = DataBindingUtil.setContentView(this, XmlIds.pattern_lock_card)

        val isDarkTheme =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        val accentColor = AppUtils.getLightColor(this)

        val defaultColor = "#222222".toColorInt()

        val color = ContextCompat.getColor(this, ColorIds.default_background)

        // Dark mode always uses the fixed dark grey; otherwise the app's light colour is used,
        // falling back to the default_background resource when AppUtils returns null.
        val backgroundColor = if (isDarkTheme) {
            defaultColor
        } else {
            accentColor ?: color
        }

        binding.contentLayout.setBackgroundColor(backgroundColor)
        // The status bar gets the same colour, and setStatusBarTextColor then sets its icon
        // contrast to suit it.
        window.statusBarColor = backgroundColor

        setStatusBarTextColor(isDarkTheme)

        onBackPressedDispatcher.addCallback(this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                    overridePendingTransition(AnimIds.back_enter, AnimIds.back_exit)
                }
            })

        // bindClickListeners later replaces this listener; its handler goes through the back
        // dispatcher to the same finish-and-animate callback.
        binding.iconImage.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.back_enter, AnimIds.back_exit)
        }

        // Registered in onCreate because registerForActivityResult must be called before the
        // activity is started.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            Log.e("ConfirmPassword", "onCreate: $result ")


            // Success from the launched screen is passed up to this screen's caller together with
            // noteId; any other result, including cancel, just closes this screen.
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = Intent()
                intent.putExtra("noteId", noteId)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                finish()
            }

        }


        // Read before any launch can happen, so the callback and the forward intents see the real
        // id.
        noteId = intent.getLongExtra("noteId", -1L)


        bindClickListeners()

        binding.patternLock.setOnPatternListener(listener)

    }

    /**
     * Checks the drawn pattern against the one passed in from the previous screen.
     * Returns true when both match.
     */
    private val listener = object : PatternLockView.OnPatternListener {
        override fun onPatternDetected(sequence: ArrayList<Int>): Boolean {
            if (sequence.size < 4) {
                Toast.makeText(
                    this@NoteConfirmPatternLockActivity,
                    "You need to connect at least 4 dots",
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }

            // Dots are joined with no separator: for example, [0, 1, 2, 5] gives "0125", the same
            // form the previous screen sends as password.
            val patternStr = patternToString(sequence)

            val isCorrect = TextUtils.equals(password, patternStr)

            // pattern must be set before verifyPassword runs, because verifyPassword compares
            // pattern itself rather than using isCorrect. On a match, the security-questions
            // screen is launched before savePattern runs.
            pattern = patternStr
            verifyPassword()

            if (isCorrect) {
                // Save pattern to SharedPreferences when it's correct
                savePattern(sequence)
            }

            return isCorrect

        }
    }

    /**
     * Stores the dots comma-separated under pattern_key, so [0, 1, 2, 5] becomes "0,1,2,5", unlike
     * the unseparated string used for comparison; apply() writes in the background.
     */
    fun savePattern(sequence: List<Int>) {
        val sharedPreferences: SharedPreferences = getSharedPreferences("PatternPrefs", MODE_PRIVATE)
        val patternString = sequence.joinToString(",")  // Store as a comma-separated string
        sharedPreferences.edit().putString("pattern_key", patternString).apply()

        Log.d("PatternLock", "Pattern Saved")
    }



    private fun bindClickListeners() {
        // Replaces the close listener set in onCreate; the status text serves as the
        // forgot-pattern link.
        binding.iconImage.setOnClickListener(View.OnClickListener { v: View? -> this.onCloseClicked(v) })
        binding.statusText.setOnClickListener({ v: View? -> this.onForgotClicked(v) })
    }

    private fun onCloseClicked(v: View?) {
        // Routes through the dispatcher so the callback registered in onCreate finishes the screen
        // with the back animation.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onForgotClicked(v: View?) {

        // The pin screen is started through resultLauncher, so its RESULT_OK also returns noteId
        // to this screen's caller.
        val intent = Intent(this, NotesPinLockActivity::class.java)
        intent.putExtra("noteId", noteId)
        resultLauncher.launch(intent)
        overridePendingTransition(AnimIds.forward_enter, AnimIds.forward_exit)
    }

    private fun verifyPassword(){
        if(pattern == password){
            // Assigning intent replaces the activity's own intent; noteId and password were
            // already read from the old one in onCreate, so they keep their values.
            intent = Intent(this, SecurityQuestionsActivity::class.java)
            intent.putExtra("password", pattern)
            intent.putExtra("noteId", noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(AnimIds.forward_enter, AnimIds.forward_exit)
        }else{
            // Clearing pattern lets the user draw again from an empty value.
            pattern = ""
            Toast.makeText(this, resources.getString(StringIds2.pattern_mismatch), Toast.LENGTH_SHORT).show()
        }
    }


    private fun patternToString(sequence: List<Int>): String {
        val sb = StringBuilder()
        for (idx in sequence) {
            sb.append(idx)
        }
        return sb.toString()
    }

    private fun setStatusBarTextColor(isDarkTheme: Boolean) {

        // From API 30 the insets controller changes only the light-status-bar bit, passed as the
        // mask: 0 in dark mode gives light icons, and the flag otherwise gives dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkTheme) 0 else android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (isDarkTheme) {
                // Before API 30 the whole visibility value is written, so 0 clears every other
                // system UI flag along with the light-status-bar one.
                window.decorView.systemUiVisibility = 0
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
