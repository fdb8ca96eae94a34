/*
 * Runs a four-digit PIN confirmation screen that checks the entry against the PIN passed in as the
 * "password" extra. Digit taps append to enteredPin, and each change redraws the four indicator
 * fields. On the fourth digit, a match opens SecurityQuestionsActivity through resultLauncher; a
 * mismatch clears the entry and shows a toast. Any result from a launched screen closes this one,
 * and only RESULT_OK hands noteId back to the caller. onCreate binds the views and registers the
 * launcher before setupListeners, because the listeners use those lateinit fields.
 */
package com.brilarix.notebook.easynotes.lock.notes.notelock

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.R.id as IdRes
import com.brilarix.notebook.easynotes.lock.notes.R.layout as LayoutRes
import com.brilarix.notebook.easynotes.lock.notes.R.string as StringRes
import app.resources.AnimIds
import com.brilarix.notebook.easynotes.lock.notes.R.attr as AttrIds
import app.resources.ColorIds

class NotesConfirmPinLockActivity: BaseActivity() {
    /**
     * Set in onCreate from the "password" extra; enterDigit compares it with the entry only once
     * four digits are in.
     */
    lateinit var password : String
    /**
     * Shared by the matching-PIN path and the pattern link, so both return through the one result
     * handler registered in onCreate.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private lateinit var imgBack: ImageView
    private lateinit var txtTitle : TextView
    private lateinit var main : ConstraintLayout
    private lateinit var txtUsePattern : TextView
    private lateinit var textIndicators: Array<EditText>
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var imgClear: ImageView
    private lateinit var txtSubtitle : TextView
    /**
     * Stays -1 when the intent has no "noteId" extra; it is forwarded to the next screen and
     * returned on success.
     */
    private var noteId: Long = -1
    /**
     * Holds zero to four digits, and its length decides how many indicators show as filled.
     */
    private var enteredPin: String = ""

    private fun bindViews() {
        imgBack = findViewById(IdRes.img_back)
        txtTitle = findViewById(IdRes.txt_title)
        main = findViewById(IdRes.main)

        txtUsePattern = findViewById(IdRes.txt_use_pattern)
        // Array order matters: updateIndicators fills index i whenever i is less than the entry
        // length.
        textIndicators = arrayOf(
            findViewById(IdRes.indicator_1),
            findViewById(IdRes.indicator_2),
            findViewById(IdRes.indicator_3),
            findViewById(IdRes.indicator_4)
        )
        // The digit entered comes from each button's own text, not from its position in this
        // array.
        numberButtons = arrayOf(
            findViewById(IdRes.number_button_0),
            findViewById(IdRes.number_button_1),
            findViewById(IdRes.number_button_2),
            findViewById(IdRes.number_button_3),
            findViewById(IdRes.number_button_4),
            findViewById(IdRes.number_button_5),
            findViewById(IdRes.number_button_6),
            findViewById(IdRes.number_button_7),
            findViewById(IdRes.number_button_8),
            findViewById(IdRes.number_button_9)
        )
        backspaceButton = findViewById(IdRes.backspace_button)
        imgClear = findViewById(IdRes.img_clear)
        txtSubtitle = findViewById(IdRes.txt_subtitle)
    }
    /**
     * Does nothing on an empty entry; otherwise it drops the last digit, so "123" becomes "12" and
     * the third indicator empties.
     */
    private fun deleteDigit() {
        if (enteredPin.isNotEmpty()) {
            enteredPin = enteredPin.substring(0, enteredPin.length - 1)
            updateIndicators()
        }
    }
    private fun enterDigit(digit: String) {
        // Caps the entry at four digits, so further taps are ignored until the entry is cleared or
        // shortened.
        if (enteredPin.length >= 4) return
        enteredPin += digit
        updateIndicators()

        // The check runs only when the fourth digit lands; shorter entries are never compared.
        if (enteredPin.length == 4) {
            if (enteredPin == password) {
                val intent = Intent(this@NotesConfirmPinLockActivity, SecurityQuestionsActivity::class.java)
                intent.putExtra("password", enteredPin)
                intent.putExtra("ispinpassword", true)
                intent.putExtra("noteId", noteId)
                resultLauncher.launch(intent)
                overridePendingTransition(AnimIds.open_enter, AnimIds.open_exit)
            } else {
                // A mismatch wipes the whole entry, so the next tap starts a fresh four-digit
                // attempt.
                enteredPin = ""
                updateIndicators()
                Toast.makeText(
                    this,
                    resources.getString(StringRes.incorrect_pin),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Called last in onCreate, after the listeners are attached, and resets the entry to empty.
     */
    private fun readIntentExtras() {
        noteId = intent.getLongExtra("noteId", -1)
        enteredPin = ""
    }

    private fun setupListeners() {

        // This vibrator serves backspace and clear; each number button gets its own from a
        // separate lookup below.
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Back finishes without calling setResult, so the caller gets the default RESULT_CANCELED
        // and no noteId.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit)
            }
        })

        imgBack.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit)
        }

        // The pattern screen uses the same launcher, so RESULT_OK from it also returns noteId from
        // this activity.
        txtUsePattern.setOnClickListener {
            val intent = Intent(this, NotePatternLockActivity::class.java)
            resultLauncher.launch(intent)
            overridePendingTransition(AnimIds.open_enter, AnimIds.open_exit)
        }

        numberButtons.forEachIndexed { i, textView ->
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            textView.setOnClickListener  {
                // Each key press gives a 70 ms vibration before the digit is handled.
                vibrator.vibrate(70)
                enterDigit(textView.text.toString())
            }
        }

        backspaceButton.setOnClickListener {
            vibrator.vibrate(70)
            deleteDigit()
        }

        // The clear icon removes one digit, the same as backspace, not the whole entry.
        imgClear.setOnClickListener {
            vibrator.vibrate(70)
            deleteDigit()
        }
    }
    /**
     * Resolves the filled color from the theme attribute on every call; for example, an entry of
     * "12" fills indicators 0 and 1 and empties 2 and 3.
     */
    private fun updateIndicators() {
        val typedValue = TypedValue()
        theme.resolveAttribute(AttrIds.indicator_filled_color, typedValue, true)

        textIndicators.forEachIndexed { i, view ->
            if (i < enteredPin.length) {
                textIndicators[i].setText(resources.getText(StringRes.pin_dot).toString())
                textIndicators[i].backgroundTintList = android.content.res.ColorStateList.valueOf(typedValue.data)            } else {
                textIndicators[i].setText("")
                textIndicators[i].backgroundTintList = android.content.res.ColorStateList.valueOf(ContextCompat.getColor(this, ColorIds.indicator_empty))
            }
        }
    }

    /**
     * On API 30 and later only the light-status-bar bit is changed through the mask; on older
     * versions systemUiVisibility is assigned outright, replacing any other flags.
     */
    private fun setStatusBarTextColor(isNightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.setSystemBarsAppearance(
                if (isNightMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isNightMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_notes_confirm_pin_lock)

        bindViews()
        // Only an explicit MODE_NIGHT_YES default counts as night here; a follow-system mode falls
        // to the light branch.
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val customColor = AppUtils.getLightColor(this)

        val bgDark = Color.parseColor("#222222")
        val primary = ContextCompat.getColor(this, ColorIds.primary)

// Night mode always uses the dark background.
// Otherwise the saved custom color is used, falling back to primary.
        val colorToApply = if (isNightMode) bgDark else customColor ?: primary

        // The root view and the status bar get the same color, so they appear as one surface.
        main.setBackgroundColor(colorToApply)
        window.statusBarColor = colorToApply

        setStatusBarTextColor(isNightMode)


        password = intent.getStringExtra("password").toString()
        // Registered in onCreate, before the activity starts, as the Activity Result API requires.
        // RESULT_OK returns noteId with RESULT_OK; any other code just finishes.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = Intent()
                intent.putExtra("noteId", noteId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }
        // Must follow bindViews and the launcher registration, since every listener reads those
        // lateinit fields.
        setupListeners()
        readIntentExtras()
    }
}
