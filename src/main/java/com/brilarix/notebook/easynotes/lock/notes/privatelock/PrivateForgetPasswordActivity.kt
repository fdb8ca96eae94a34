/*
 * Shows a four-digit PIN pad that opens either the private area or a single note. Pressed digits
 * build up enteredPin and redraw the indicators. Once four digits are in, checkPin compares them
 * with the stored private passcode. A match leads to the next screen and a miss clears the entry.
 * The forgot-password link, hidden while a PIN is checked, leads to the security questions screen.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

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
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.MenuIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.XmlIds
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class PrivateForgetPasswordActivity : BaseActivity() {

    /**
     * Stays -1 when the intent carries no note id.
     */
    private var noteId = -1L
    private var fromHome = false
    lateinit var launcher: ActivityResultLauncher<Intent>

    private lateinit var imgtback: ImageView
    private lateinit var titleText: TextView

    private lateinit var main: ConstraintLayout
    private lateinit var textIndicators: Array<EditText>
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout

    private lateinit var imgClear: ImageView
    private lateinit var forgetPasswordButton: TextView
    /**
     * Holds 0 to 4 digit characters; cleared by readIntentExtras and after a wrong PIN.
     */
    private var enteredPin = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(XmlIds.privateForgetPassword)
        bindViews()

        val isDarkTheme = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val backgroundColorAttr = AppUtils.getLightColor(this)
        val defaultDarkColor = Color.parseColor("#222222")
        val fallbackDarkColor = ContextCompat.getColor(this, ColorIds.defaultBackground)

        // Light mode uses the AppUtils light color, or defaultBackground when that is null; dark
        // mode uses the fixed #222222.
        val bgColor = if (!isDarkTheme) backgroundColorAttr ?: fallbackDarkColor else defaultDarkColor

        main.setBackgroundColor(bgColor)
        window.statusBarColor = bgColor
        setStatusBarTextColor(isDarkTheme)

        fromHome = intent.getBooleanExtra("fromHomeActivity", false)

        // If an activity started through this launcher returns RESULT_OK, this screen passes
        // RESULT_OK to its own caller; any other result just closes it.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Log.e("NotesPinLockActivity", "onCreate: $result")
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                finish()
            }
        }
        setupListeners()
        // Listeners only react to user input, so noteId is set here before any digit can reach
        // checkPin.
        readIntentExtras()
    }


    //──────────────────────────────────────────────────────────────────────────────
    // VIEW BINDING
    //──────────────────────────────────────────────────────────────────────────────
    private fun bindViews() {
        imgtback = findViewById(ResourceIds.imgBack)
        titleText = findViewById(ResourceIds.titleText)

        main = findViewById(ResourceIds.main)

        // Kept in display order; updatePinIndicators fills the first enteredPin.length boxes.
        textIndicators = arrayOf(
            findViewById(ResourceIds.textIndicator1), findViewById(ResourceIds.textIndicator2),
            findViewById(ResourceIds.textIndicator3), findViewById(ResourceIds.textIndicator4)
        )

        // The digit appended comes from each button's text, not its position in this array.
        numberButtons = arrayOf(
            findViewById(ResourceIds.numberButton1), findViewById(ResourceIds.numberButton2), findViewById(ResourceIds.numberButton3),
            findViewById(ResourceIds.numberButton4), findViewById(ResourceIds.numberButton5), findViewById(ResourceIds.numberButton6),
            findViewById(ResourceIds.numberButton7), findViewById(ResourceIds.numberButton8), findViewById(ResourceIds.numberButton9),
            findViewById(ResourceIds.numberButton10)
        )
        backspaceButton = findViewById(ResourceIds.backspaceButton)

        imgClear = findViewById(ResourceIds.imgClear)
        forgetPasswordButton = findViewById(ResourceIds.forgetPasswordButton)
        imgtback = findViewById(ResourceIds.imgBack)
    }

    //──────────────────────────────────────────────────────────────────────────────
    // LISTENERS
    //──────────────────────────────────────────────────────────────────────────────

    private fun setupListeners() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Back gesture and back arrow both close the screen with the back animation and set no
        // result.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.backEnterAnim, AnimIds.backExitAnim)
            }
        })

        imgtback.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.backEnterAnim, AnimIds.backExitAnim)
        }

        numberButtons.forEach { button ->
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

            // Every key press vibrates for 70 ms before acting.
            button.setOnClickListener {
                vibrator.vibrate(70)
                appendDigit(button.text.toString())
            }
        }
        backspaceButton.setOnClickListener {
            vibrator.vibrate(70)
            deleteLastDigit()
        }
        // Clear removes only the last digit, the same as backspace.
        imgClear.setOnClickListener {
            vibrator.vibrate(70)
            deleteLastDigit()
        }
        forgetPasswordButton.setOnClickListener {
            openSecurityQuestions()
        }
    }

    //──────────────────────────────────────────────────────────────────────────────
    // PIN LOGIC
    //──────────────────────────────────────────────────────────────────────────────
    private fun appendDigit(digit: String) {
        // Presses after the fourth digit are ignored, so enteredPin never exceeds four characters.
        if (enteredPin.length < 4) {
            enteredPin += digit
            updatePinIndicators()
            // For example, "12" plus "3" only redraws, while "123" plus "4" starts the comparison.
            checkPin()
        }
    }

    private fun deleteLastDigit() {
        // On an empty entry nothing happens, so extra backspaces are harmless.
        if (enteredPin.isNotEmpty()) {
            enteredPin = enteredPin.dropLast(1)
            updatePinIndicators()
        }
    }

    private fun checkPin() {
        if (enteredPin.length == 4) {
            forgetPasswordButton.visibility = View.INVISIBLE
            val savedPin = AppUtils.getPrivateLockPasscode()
            if (savedPin == enteredPin) {
                // The fromHomeActivity extra picks the target: PrivateActivity, or
                // NoteDetailActivity with noteId under "noteid".
                val intent = if (fromHome) {
                    Intent(this, PrivateActivity::class.java)
                } else {
                    Intent(this, NoteDetailActivity::class.java).putExtra("noteid", noteId)
                }
                startActivity(intent)
                overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
                finish()
            } else {

                val intent = if (AppUtils.getPrivateLockPasscode() == enteredPin) {
                    Intent(this, NoteDetailActivity::class.java).putExtra("noteid", noteId)
                } else {
                    // After a wrong PIN the toast shows, all four boxes are redrawn empty and the
                    // forgot link returns, so the user starts over.
                    Toast.makeText(this, resources.getString(StringIds2.wrongPassword), Toast.LENGTH_SHORT).show()
                    enteredPin = ""
                    updatePinIndicators()
                    forgetPasswordButton.visibility = View.VISIBLE
                    return
                }
                startActivity(intent)
                overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
                finish()

            }
        }
    }

    //──────────────────────────────────────────────────────────────────────────────
    // CLICK HANDLERS
    //──────────────────────────────────────────────────────────────────────────────

    private fun openSecurityQuestions() {
        // The new Intent is assigned to the activity's intent property before being started, and
        // this screen then finishes.
        intent = Intent(this, PrivateForgetSecurityQuestionsActivity::class.java)
        startActivity(intent)
        finish()
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
    }

    private fun updatePinIndicators() {
        val typedValue = TypedValue()
        // Resolves the theme's accent color, which tints the filled boxes.
        theme?.resolveAttribute(MenuIds.themeAccentAttr, typedValue, true)
        // With enteredPin "12", boxes 0 and 1 show the filled marker with the accent tint, and
        // boxes 2 and 3 are blank with the emptyIndicator tint.
        textIndicators.forEachIndexed { index, view ->
            if (index < enteredPin.length) {
                view.setText(resources.getText(StringIds2.filledIndicator).toString())
                view.backgroundTintList = ColorStateList.valueOf(typedValue.data)
            } else {
                view.setText("")
                view.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, ColorIds.emptyIndicator))
            }
        }
    }

    //──────────────────────────────────────────────────────────────────────────────
    // HELPERS
    //──────────────────────────────────────────────────────────────────────────────
    private fun setStatusBarTextColor(isDarkTheme: Boolean) {
        // API 30 and up changes only the light-status-bar bit through the insets controller; older
        // versions overwrite systemUiVisibility with that flag or with 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkTheme) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkTheme) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    private fun readIntentExtras() {
        // Reads the "noteId" extra, falling back to -1 when it is absent.
        noteId = intent.getLongExtra("noteId", -1L)
        enteredPin = ""
    }
}
