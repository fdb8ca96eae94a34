/*
 * Runs a four-digit PIN keypad that checks the typed digits against the stored lock passcode from
 * AppUtils. Each tap flows from a number button through appendDigit into enteredPin;
 * updatePinIndicators then redraws the four circles, and checkPassword acts once four digits
 * exist. A match opens either the PIN or pattern lock screen (when the intent carries isFromReset)
 * or NoteDetailActivity, each given the note id, and this screen finishes. A mismatch shows a
 * toast and clears the entry, and the forget link leads to the security questions instead.
 * onCreate must call initViews before setupListeners, because the listeners use the lateinit
 * views.
 */
package com.brilarix.notebook.easynotes.lock.notes.notelock

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class ForgetPasswordActivity : BaseActivity() {

    private lateinit var backButton: ImageView
    private lateinit var headerText: TextView
    private lateinit var mainLayout: ConstraintLayout

    /**
     * Circle i counts as filled while i is less than enteredPin.length.
     */
    private lateinit var pinIndicators: Array<EditText>
    /**
     * The digit appended comes from each button's text, so the array order does not affect input.
     */
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var clearButton: ImageView
    /**
     * Stays -1 when the starting intent has no noteId extra, and is forwarded unchanged in that
     * case.
     */
    private var noteId = -1L

    /**
     * Registered in onCreate; its results go to handleResult.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds zero to four digits; appendDigit enforces the upper bound.
     */
    private var enteredPin = ""
    private lateinit var forgetPasswordButton: TextView


    private var fromHomeActivity = false
    private fun initViews() {
        backButton = findViewById(R.id.backButtonPin)
        headerText = findViewById(R.id.headerText)
        mainLayout = findViewById(R.id.main_layout)

        pinIndicators = arrayOf(
            findViewById(R.id.pin1),
            findViewById(R.id.pin2),
            findViewById(R.id.pin3),
            findViewById(R.id.pin4)
        )

        numberButtons = arrayOf(
            findViewById(R.id.btn0),
            findViewById(R.id.btn1),
            findViewById(R.id.btn2),
            findViewById(R.id.btn3),
            findViewById(R.id.btn4),
            findViewById(R.id.btn5),
            findViewById(R.id.btn6),
            findViewById(R.id.btn7),
            findViewById(R.id.btn8),
            findViewById(R.id.btn9)
        )

        backspaceButton = findViewById(R.id.btnBackspace)
        clearButton = findViewById(R.id.clearButton)
        forgetPasswordButton = findViewById(R.id.forgetPasswordButton)

    }

    /**
     * Does nothing when empty; otherwise it drops one character, so "123" becomes "12" and circle
     * 2 turns empty.
     */
    private fun deleteLastDigit() {
        if (enteredPin.isNotEmpty()) {
            enteredPin = enteredPin.substring(0, enteredPin.length - 1)
            updatePinIndicators()
        }
    }


    /**
     * RESULT_OK is passed back to this screen's caller before finishing; any other code finishes
     * without setting a result, which leaves the default cancelled result.
     */
    private fun handleResult(It: ForgetPasswordActivity, result: androidx.activity.result.ActivityResult) {
        Log.e("NotesPinLockActivity", "onCreate: $result")
        if (result.resultCode == Activity.RESULT_OK) {
            It.setResult(Activity.RESULT_OK)
            It.finish()
        } else {
            It.finish()

        }
    }

    @SuppressLint("MissingInflatedId")
    private fun checkPassword() {
        // appendDigit calls this after every digit, so partial entries of one to three digits are
        // ignored here.
        if (enteredPin.length == 4) {
            // The forget link stays hidden after a correct PIN, because the screen is leaving;
            // only the mismatch branch shows it again.
            forgetPasswordButton.visibility = View.INVISIBLE
            if (AppUtils.getLockPasscode() == this.enteredPin) {

                // A reset goes on to set a new lock, picking the PIN or pattern screen by the
                // stored lock type.
                if (this@ForgetPasswordActivity.intent.getBooleanExtra("isFromReset", false)) {
                    if (AppUtils.isPinPassword())
                        startActivity(Intent(this@ForgetPasswordActivity, NotesPinLockActivity::class.java)
                            .apply {
                                putExtra("noteId", noteId)
                            })
                    else
                        startActivity(Intent(this@ForgetPasswordActivity, NotePatternLockActivity::class.java)
                            .apply {
                                putExtra("noteId", noteId)
                            })
                    finish()
                } else {
                    // This target reads the key "noteid" in lower case, unlike the "noteId" key
                    // sent to the lock screens.
                    startActivity(Intent(this@ForgetPasswordActivity, NoteDetailActivity::class.java)
                        .apply {
                            putExtra("noteid", noteId)
                        })
                    // The slide animation is applied after startActivity so that it covers this
                    // transition.
                    overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left
                    )
                    finish()
                }
            } else {
                Toast.makeText(
                    this@ForgetPasswordActivity,
                    resources.getString(R.string.incorrect_pin),
                    Toast.LENGTH_SHORT
                ).show()
                // Clearing the entry lets the next tap start a fresh attempt instead of being
                // refused by the four-digit cap.
                enteredPin = ""
                updatePinIndicators()
                forgetPasswordButton.visibility = View.VISIBLE
            }
        }
    }

    private fun openSecurityQuestions() {
        // Replaces this activity's own intent property; finish follows immediately, so nothing
        // reads the old extras again.
        intent = Intent(this@ForgetPasswordActivity, ForgetSecurityQuestionsActivity::class.java)
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
    }

    private fun appendDigit(digit: String) {
        // A fifth tap is ignored, since a four-digit entry has already been checked and either
        // left or been cleared.
        if (enteredPin.length < 4) {
            enteredPin += digit
            updatePinIndicators()
            checkPassword()
        }
    }

    private fun loadNoteId() {
        // Reset here as well, so the keypad always starts empty when the screen is created.
        noteId = intent.getLongExtra("noteId", -1L)
        enteredPin = ""
    }


    @SuppressLint("ServiceCast")
    private fun setupListeners() {
        // Shared by the backspace and clear buttons; each tap vibrates for 70 ms.
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Handle back navigation using custom back callback
        val tempActi = this
        // System back behaves like the back button: it finishes with the reverse slide animation.
        onBackPressedDispatcher.addCallback(tempActi, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })
        backButton.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // A button labelled "7" appends "7"; each tap vibrates before the digit is added.
        for (button in numberButtons) {
            val buttonVibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            val tempButton = button
            button.setOnClickListener {
                buttonVibrator.vibrate(70)
                appendDigit(tempButton.text.toString())
            }
        }
        backspaceButton.setOnClickListener {
            vibrator.vibrate(70)
            deleteLastDigit()
        }
        // The clear button removes only the last digit, exactly like backspace.
        clearButton.setOnClickListener {
            vibrator.vibrate(70)
            deleteLastDigit()
        }

        forgetPasswordButton.setOnClickListener {
            openSecurityQuestions()
        }
    }
    private fun updatePinIndicators() {
        // The theme colour is resolved once per call; with "12" entered, circles 0 and 1 get the
        // filled glyph and that tint, while 2 and 3 are blank and use indicator_empty.
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.circle_stroke_color, typedValue, true)
        for (i in pinIndicators.indices) {
            if (i < enteredPin.length) {
                pinIndicators[i].setText(resources.getText(R.string.filled_circle).toString())
                pinIndicators[i].backgroundTintList =
                    ColorStateList.valueOf(typedValue.data)
            } else {
                pinIndicators[i].setText("")
                pinIndicators[i].backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this,
                            R.color.indicator_empty
                        )
                    )
            }
        }
    }

    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        // On API 30 and later only the light-status-bar bit is masked, so other appearance flags
        // stay as they are; earlier versions overwrite all of systemUiVisibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkMode) 0 else APPEARANCE_LIGHT_STATUS_BARS,
                APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // For older versions
            if (!isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_forgetpattern_password)

        initViews()

        // Only an explicit MODE_NIGHT_YES counts as dark, so follow-system or unset modes take the
        // light branch.
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val themeColor = AppUtils.getLightColor(this)
        val darkModeColor = Color.parseColor("#222222")
        val defaultColor = ContextCompat.getColor(this, R.color.default_background)

        val backgroundColor = if (isNightMode) {
            darkModeColor
        } else {
            // A null colour from AppUtils falls back to the default background resource.
            themeColor ?: defaultColor
        }

        mainLayout.setBackgroundColor(backgroundColor)
        window.statusBarColor = backgroundColor
        setStatusBarTextColor(isNightMode)

        fromHomeActivity = intent.getBooleanExtra("fromHomeActivity",false)

        // The same keypad serves both flows, and only the header text differs.
        if (intent.getBooleanExtra("isFromReset", false)) {
            headerText.text = getString(R.string.set_password)
        } else headerText.text = getString(R.string.enter_password)
        // Registration happens in onCreate because result launchers must be registered before the
        // activity reaches the started state.
        resultLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), {
                this.handleResult(this, it)

        })

        setupListeners()
        // Runs after setupListeners, which is harmless because the listeners read noteId only when
        // a button is tapped.
        loadNoteId()
    }

}
