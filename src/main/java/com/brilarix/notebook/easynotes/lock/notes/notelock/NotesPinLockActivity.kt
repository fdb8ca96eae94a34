/*
 * Runs a four-digit PIN keypad: each tapped digit is added to enteredPin, and the four indicator
 * fields are redrawn to show how many digits are in. On the fourth digit the screen either
 * forwards the PIN to NotesConfirmPinLockActivity or checks it against the saved passcode,
 * depending on noteId and on whether a passcode exists. Screens started through resultLauncher
 * (the confirm screen and the pattern screen) report back to handleResult, which always closes
 * this screen. onCreate has to bind views before it applies the theme or wires listeners, because
 * every view field is lateinit.
 */
package com.brilarix.notebook.easynotes.lock.notes.notelock

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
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
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

import app.resources.R

class NotesPinLockActivity : BaseActivity() {

    private lateinit var imgBack: ImageView
    private lateinit var titleText: TextView
    private lateinit var textIndicators: Array<EditText>
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var imgClear: ImageView
    private lateinit var mainLayout: ConstraintLayout
    private lateinit var forgetPasswordButton: TextView
    private lateinit var usePatternButton: TextView
    /**
     * A value of -1 means no note was passed, and appendDigit then takes the branch that only
     * forwards the new PIN to the confirm screen.
     */
    private var noteId: Long = -1
    /**
     * Holds 0 to 4 digits. appendDigit grows it, removeLastDigit shrinks it, and loadNoteId resets
     * it to empty.
     */
    private var enteredPin: String = ""
    /**
     * Registered in onCreate, as the Activity Result API requires before the activity is started.
     * Its callback is handleResult.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notes_pin_lock_begin)

        // Must run first: reading any lateinit view field below before it is assigned throws
        // UninitializedPropertyAccessException.
        bindViews()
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
            // getLightColor can return null, and in that case the light_gray resource is used
            // instead.
            lightColor ?: lightModeColor
        }
        // Set the background color and status bar color
        mainLayout.setBackgroundColor(backgroundColor)
        // The status bar gets the same color as the layout, and setStatusBarTextColor then picks
        // icon contrast to match.
        window.statusBarColor = backgroundColor
        // Set the status bar text color
        setStatusBarTextColor(isDarkMode)
        resultLauncher =
            registerForActivityResult(StartActivityForResult()) {
                handleResult(it)
            }
        // Setup button click listeners
        setupListeners()
        // Running after setupListeners is harmless, because the listeners read noteId only when a
        // click happens.
        loadNoteId()
    }

    private fun loadNoteId() {
        // If the extra is missing, the result is -1.
        noteId = intent.getLongExtra("noteId", -1)
        enteredPin = ""
    }

    private fun setupListeners() {
        // This instance is shared by the backspace and clear listeners; vibrate(70) vibrates for
        // 70 milliseconds.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Back and imgBack close the screen with a left-to-right slide, the reverse of the
        // right-to-left slide used when launching the next screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right)
            }
        })
        imgBack.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right)
        }

        // Add listeners for number buttons
        for (button in numberButtons) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // The digit comes from the button's own text, so the order of numberButtons in
            // bindViews does not decide the value.
            button.setOnClickListener {
                vibrator.vibrate(70)
                val number = button.text.toString()
                appendDigit(number)
            }
        }

        // Add listener for backspace button
        backspaceButton.setOnClickListener {
            vibrator.vibrate(70)
            removeLastDigit() }
        imgClear.setOnClickListener { vibrator.vibrate(70)
            removeLastDigit() }
        forgetPasswordButton.setOnClickListener { handleForgotPassword() }
        // The pattern screen is started through resultLauncher and given noteId, so its outcome
        // also arrives in handleResult.
        usePatternButton.setOnClickListener {

            val intent = Intent(this, NotePatternLockActivity::class.java)
            intent.putExtra("noteId", noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }
    }

    /**
     * On RESULT_OK, noteId is passed back to this screen's caller. Any other code, such as the
     * child being cancelled, still finishes this screen without setting a result.
     */
    private fun handleResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val resultIntent = Intent()
            resultIntent.putExtra("noteId", noteId)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Handles the "Forgot Password" button; currently does nothing.
     */
    private fun handleForgotPassword() {
    }

    /**
     * Appends a digit to the entered PIN and updates the indicators.
     * When the entered PIN reaches 4 digits, it is either sent to NotesConfirmPinLockActivity
     * or checked against the saved passcode.
     *
     * @param digit The digit to append to the entered PIN.
     */
    private fun appendDigit(digit: String) {
        // Once four digits are in, further taps are ignored. After a wrong PIN the four digits
        // stay, so the user must backspace before entering more.
        if (enteredPin.length < 4) {
            enteredPin += digit
            if (enteredPin.length == 4) {
                var intent: Intent
                // No note: only the password extra is sent, and the confirm screen's result comes
                // back through handleResult.
                if (noteId == -1L) {
                    intent = Intent(this, NotesConfirmPinLockActivity::class.java).apply {
                        putExtra("password", enteredPin)
                    }
                    resultLauncher.launch(intent)
                    overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left
                    )

                } else {
                    // An empty saved passcode means none has been set yet, which routes the PIN to
                    // the confirm screen instead of checking it.
                    if (AppUtils.getLockPasscode().isNotEmpty()) {
                        // Example: saved "1234" and taps 1, 2, 3, 4 lead to NoteDetailActivity,
                        // and this screen finishes without calling setResult.
                        if (AppUtils.getLockPasscode() == enteredPin) {
                            val intent = Intent(this, NoteDetailActivity::class.java)
                            intent.putExtra("noteid", noteId)
                            startActivity(intent)
                            overridePendingTransition(R.anim.slide_in_from_right,
                                R.anim.slide_out_to_left
                            )
                            finish()
                        } else {
                            // Wrong PIN: only a toast is shown, and enteredPin keeps its four
                            // digits.
                            Toast.makeText(
                                this,
                                resources.getString(R.string.incorrect_password),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Unlike the noteId == -1 branch, both the password and noteId are passed
                        // on here.
                        intent = Intent(this, NotesConfirmPinLockActivity::class.java).apply {
                            putExtra("password", enteredPin)
                            putExtra("noteId", noteId)
                        }

                        resultLauncher.launch(intent)
                        overridePendingTransition(R.anim.slide_in_from_right,
                            R.anim.slide_out_to_left
                        )
                    }
                }
            }
            // This also runs after a launch, so the fourth indicator is filled while the next
            // screen slides in.
            updatePinIndicators()
        }
    }

    /**
     * Removes the last digit from the entered PIN and updates the indicators.
     */
    private fun removeLastDigit() {
        if (enteredPin.isNotEmpty()) {
            // Drops the last character, so "123" becomes "12". On an empty PIN nothing happens.
            enteredPin = enteredPin.substring(0, enteredPin.length - 1)
            updatePinIndicators()
        }
    }

    /**
     * Updates the PIN indicators based on the current entered PIN.
     * The indicators change color and display a text value based on the entered PIN.
     */
    private fun updatePinIndicators() {
        // filledCircleColor is resolved from the current theme on every call, and typedValue.data
        // is used as the color int for filled indicators.
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.filledCircleColor, typedValue, true)
        for (i in textIndicators.indices) {
            // Example: with enteredPin "12", indices 0 and 1 get the separator text and the theme
            // color, while 2 and 3 are cleared and tinted gray.
            if (i < enteredPin.length) {
                textIndicators.get(i).setText(getResources().getText(R.string.separator)
                    .toString())
                textIndicators.get(i).setBackgroundTintList(
                    ColorStateList.valueOf(typedValue.data)
                )
            } else {
                textIndicators.get(i).setText("")
                textIndicators.get(i).setBackgroundTintList(
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray))
                )
            }
        }
    }
    private fun bindViews() {
        imgBack = findViewById(R.id.img_back)

        titleText = findViewById(R.id.title_text)

        mainLayout = findViewById(R.id.main_layout)

        usePatternButton = findViewById(R.id.use_a_pattern_button)
        // Four indicators, matching the four-digit limit in appendDigit.
        textIndicators = arrayOf(
            findViewById<EditText>(R.id.edtPass1),
            findViewById<EditText>(R.id.edtPass2),
            findViewById<EditText>(R.id.edtPass3),
            findViewById<EditText>(R.id.edtPass4)
        )

        // Ten keypad buttons. Their listed order does not matter, because each click reads the
        // button's text.
        numberButtons = arrayOf(
            findViewById<TextView>(R.id.no_1),
            findViewById<TextView>(R.id.no_10),
            findViewById<TextView>(R.id.no_2),
            findViewById<TextView>(R.id.no_3),
            findViewById<TextView>(R.id.no_4),
            findViewById<TextView>(R.id.no_5),
            findViewById<TextView>(R.id.no_6),
            findViewById<TextView>(R.id.no_7),
            findViewById<TextView>(R.id.no_8),
            findViewById<TextView>(R.id.no_9)
        )


        backspaceButton = findViewById(R.id.backspaceButton)
        imgClear = findViewById(R.id.img_clear)
        forgetPasswordButton = findViewById(R.id.forget_password_button)

    }
    /**
     * From API 30 the insets controller changes only the LIGHT_STATUS_BARS bit, because it is
     * passed as the mask. Older versions overwrite the whole systemUiVisibility value, which
     * clears any other flags set there.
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
