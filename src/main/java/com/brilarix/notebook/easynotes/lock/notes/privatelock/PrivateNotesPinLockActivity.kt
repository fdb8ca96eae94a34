/*
 * Collects a four-digit PIN from on-screen number buttons and decides what to do once the fourth
 * digit arrives. Digits build up in the `pin` string, and every change redraws the four indicator
 * fields. A full PIN goes to the confirm screen when there is no note id or no stored passcode.
 * Otherwise it is checked against the stored passcode, opening the note on a match. Results from
 * the confirm and pattern screens return through `resultLauncher` to `handleResult`, which
 * finishes this screen either way.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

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
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class PrivateNotesPinLockActivity : BaseActivity() {
    /**
     * Stays -1 when no id is passed in, and -1 selects the new-PIN path in appendDigit.
     */
    private var noteId: Long = -1
    /**
     * Holds the digits entered so far; appendDigit's length check keeps it between 0 and 4
     * characters.
     */
    private var pin = ""

    private lateinit var imgBack: ImageView
    private lateinit var titleText: TextView
    /**
     * Indicator i shows a bullet when pin.length is greater than i, so the array order must match
     * the on-screen order.
     */
    private lateinit var textIndicators: Array<EditText>
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var imgClear: ImageView
    private lateinit var main: ConstraintLayout
    private lateinit var forgetPasswordButton: TextView
    private lateinit var usePatternButton: TextView
    /**
     * Shared by the confirm-PIN and pattern screens, so both of their results reach handleResult.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_pin_notepad)
        bindViews()
        // Only a forced night mode counts as dark here; a night mode that follows the system is
        // treated as light.
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val lightColor = AppUtils.getLightColor(this)
        val defaultDarkColor = Color.parseColor("#222222")
        val defaultNightColor = ContextCompat.getColor(this, R.color.black)
        // Dark mode wins; otherwise the user's light color is used if AppUtils returns one, else
        // the black resource.
        val chosenColor = when {
            isDarkMode -> defaultDarkColor
            lightColor != null -> lightColor
            else -> defaultNightColor
        }
        main.setBackgroundColor(chosenColor)
        window.statusBarColor = chosenColor
        setStatusBarTextColor(isDarkMode)
        // Registered in onCreate, before the activity starts, as registerForActivityResult
        // requires.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleResult(result)
        }
        setupListeners()
        // Listeners read noteId only when tapped, so reading the extras after wiring them still
        // gives them the passed id.
        readIntentExtras()
    }

    private fun bindViews() {
        imgBack = findViewById(R.id.img_back)
        titleText = findViewById(R.id.titleText)
        main = findViewById(R.id.main)
        usePatternButton = findViewById(R.id.usePatternButton)
        textIndicators = arrayOf(
            findViewById(R.id.textIndicator1),
            findViewById(R.id.textIndicator2),
            findViewById(R.id.textIndicator3),
            findViewById(R.id.textIndicator4)
        )
        // appendDigit uses each button's text, not its index here, so the labels decide the digits
        // entered.
        numberButtons = arrayOf(
            findViewById(R.id.numberButton0),
            findViewById(R.id.numberButton1),
            findViewById(R.id.numberButton2),
            findViewById(R.id.numberButton3),
            findViewById(R.id.numberButton4),
            findViewById(R.id.numberButton5),
            findViewById(R.id.numberButton6),
            findViewById(R.id.numberButton7),
            findViewById(R.id.numberButton8),
            findViewById(R.id.numberButton9)
        )
        backspaceButton = findViewById(R.id.backspaceButton)
        imgClear = findViewById(R.id.imgClear)
        forgetPasswordButton = findViewById(R.id.forgetPassword)
    }

    private fun readIntentExtras() {
        noteId = intent.getLongExtra("noteId", -1)
        pin = ""
    }

    /**
     * When the child screen is not OK, finish() runs without setResult, so the caller gets the
     * default cancelled result.
     */
    private fun handleResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val returnIntent = Intent()
            returnIntent.putExtra("noteId", noteId)
            setResult(RESULT_OK, returnIntent)
            finish()
        } else {
            finish()
        }
    }

    private fun onForgot() {
    }

    private fun setupListeners() {
        // Shared by the backspace and clear buttons; each number button gets its own instance
        // below.
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.cancel_fade_out, R.anim.cancel_fade_in)
            }
        })

        imgBack.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.cancel_fade_out, R.anim.cancel_fade_in)
        }

        numberButtons.forEach { button ->
            val vibratorInstance = getSystemService(VIBRATOR_SERVICE) as Vibrator
            button.setOnClickListener {
                vibratorInstance.vibrate(70L)
                appendDigit(button.text.toString())
            }
        }

        // Backspace and the clear icon both remove only one digit, not the whole PIN.
        backspaceButton.setOnClickListener {
            vibrator.vibrate(70L)
            removeLastDigit()
        }

        imgClear.setOnClickListener {
            vibrator.vibrate(70L)
            removeLastDigit()
        }

        forgetPasswordButton.setOnClickListener { onForgot() }

        // The pattern screen gets the same noteId, and its result also ends in handleResult.
        usePatternButton.setOnClickListener {
            val intent = Intent(this, PrivateNotePatternLockActivity::class.java)
            intent.putExtra("noteId", noteId)
            resultLauncher.launch(intent)
            overridePendingTransition(R.anim.open_next, R.anim.close_main)
        }
    }

    private fun appendDigit(digit: String) {
        // Taps after the fourth digit are ignored.
        if (pin.length < 4) {
            pin += digit
            if (pin.length == 4) {
                // With no noteId passed, a PIN such as "1234" is sent as "password" to the confirm
                // screen to be set.
                if (noteId == -1L) {
                    val intent = Intent(this, PrivateNotesConfirmPinLockActivity::class.java)
                    intent.putExtra("password", pin)
                    resultLauncher.launch(intent)
                    overridePendingTransition(R.anim.open_next, R.anim.close_main)
                } else {
                    // An empty stored passcode means no lock exists yet, so the PIN goes to
                    // confirmation together with the noteId.
                    if (AppUtils.getPrivateLockPasscode().isNotEmpty()) {
                        if (AppUtils.getPrivateLockPasscode() == pin) {
                            val intent = Intent(this, NoteDetailActivity::class.java)
                            intent.putExtra("noteid", noteId)
                            startActivity(intent)
                            overridePendingTransition(R.anim.open_next, R.anim.close_main)
                            // Finishing after opening the note means back from the note does not
                            // return to this screen.
                            finish()
                        } else {
                            // pin is not cleared on a mismatch, so it stays at four digits and
                            // further digits are ignored until a backspace.
                            Toast.makeText(this, resources.getString(R.string.password_incorrect), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        val intent = Intent(this, PrivateNotesConfirmPinLockActivity::class.java)
                        intent.putExtra("password", pin)
                        intent.putExtra("noteId", noteId)
                        resultLauncher.launch(intent)
                        overridePendingTransition(R.anim.open_next, R.anim.close_main)
                    }
                }
            }
            // Runs after a screen is launched too, so all four indicators appear filled.
            updateIndicators()
        }
    }

    private fun removeLastDigit() {
        if (pin.isNotEmpty()) {
            pin = pin.substring(0, pin.length - 1)
            updateIndicators()
        }
    }

    private fun updateIndicators() {
        val typedValue = TypedValue()
        // colorPrimary is resolved on each call, and typedValue.data holds the resolved color for
        // filled indicators.
        theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, typedValue, true)
        textIndicators.forEachIndexed { index, editText ->
            if (index < pin.length) {
                editText.setText(resources.getText(R.string.bullets).toString())
                editText.backgroundTintList = ColorStateList.valueOf(typedValue.data)
            } else {
                editText.setText("")
                editText.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.gray))
            }
        }
    }

    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        // From API 30 the insets controller is used; the mask limits the change to the
        // light-status-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkMode) {
                // Before API 30 this replaces all systemUiVisibility flags, not just the
                // light-status-bar one.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }
}
