/*
 * Asks the user to re-enter a four-digit PIN and compares it with the PIN received in the
 * "password" extra. onCreate inflates the layout, looks up the views, themes the screen, registers
 * the result launcher, wires up the keypad and reads the note id. Each digit tap goes through
 * appendDigit, which refreshes the four indicator fields. On the fourth digit it either launches
 * the security-questions screen with the PIN and note id, or clears the entry and shows a toast. A
 * RESULT_OK from any screen this launcher starts is passed to the caller with the note id, and any
 * other result closes this screen.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

import android.content.Context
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
import app.resources.ColorIds
import com.brilarix.notebook.easynotes.lock.notes.R.id as ViewIds
import app.resources.LayoutIds
import app.resources.MenuIds
import app.resources.StringIds
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import androidx.core.content.ContextCompat as ContextColors
import app.resources.AnimIds

class PrivateNotesConfirmPinLockActivity : BaseActivity() {

    private lateinit var imgtback: ImageView
    private lateinit var titleText: TextView
    private lateinit var hintText: TextView
    private lateinit var main: ConstraintLayout
    private lateinit var txt_usepattern: TextView
    /**
     * The PIN from the "password" extra, which the re-entered digits must equal.
     */
    lateinit var password: String
    /**
     * Holds -1 until readIntentExtras copies the "noteId" extra, and keeps -1 if that extra is
     * missing.
     */
    private var noteId: Long = -1

    /**
     * One indicator field per PIN digit. There are four fields, which matches the four-digit limit
     * in appendDigit.
     */
    private lateinit var textIndicators: Array<EditText>
    /**
     * Each button's displayed text is the digit it appends, so the labels decide the entered
     * value, not the array order.
     */
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var imgClear: ImageView
    lateinit var resultLauncher: ActivityResultLauncher<Intent>


    /**
     * The digits entered so far, from empty up to four characters.
     */
    private var pinInput = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityPinConfirm)
        // This must run right after setContentView. Every lateinit view field, including main used
        // just below, is assigned here, and reading one of them earlier throws
        // UninitializedPropertyAccessException.
        initViews()

        val isDarkTheme = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val lightHex = AppUtils.getLightColor(this@PrivateNotesConfirmPinLockActivity)
        val lightColor = Color.parseColor("#222222")
        val deviceDefault = ContextColors.getColor(this@PrivateNotesConfirmPinLockActivity, ColorIds.defaultStatusBar)
        // The light theme takes AppUtils' colour or the resource fallback, and the dark theme uses
        // the fixed parsed colour. The result is applied to both the main layout and the status
        // bar.
        val statusBarColor = if (!isDarkTheme) (lightHex ?: deviceDefault) else lightColor
        main.setBackgroundColor(statusBarColor)
        window.statusBarColor = statusBarColor
        setStatusBarTextColor(isDarkTheme)

        password = intent.getStringExtra("password").toString()
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Log.e("ConfirmPassword", "onCreate: ${it} ")
            // Passes success upward with the note id. Any other result closes this screen without
            // setting a result.
            if (it.resultCode == RESULT_OK) {
                val returnIntent: Intent = Intent()
                returnIntent.putExtra("noteId",noteId)
                setResult(RESULT_OK, returnIntent)
                finish()
            } else {
                finish()
            }
        }
        setupListeners()
        // Running this after setupListeners is fine, because the listeners read noteId only when
        // tapped.
        readIntentExtras()
    }

    private fun initViews() {
        imgtback = findViewById(ViewIds.imgBack)
        titleText = findViewById(ViewIds.titleText)
        main = findViewById(ViewIds.mainLayout)
        txt_usepattern = findViewById(ViewIds.usePatternText)
        textIndicators = arrayOf(
            findViewById(ViewIds.pinIndicator0),
            findViewById(ViewIds.pinIndicator1),
            findViewById(ViewIds.pinIndicator2),
            findViewById(ViewIds.pinIndicator3)
        )
        numberButtons = arrayOf(
            findViewById(ViewIds.numberButton0),
            findViewById(ViewIds.numberButton1),
            findViewById(ViewIds.numberButton2),
            findViewById(ViewIds.numberButton3),
            findViewById(ViewIds.numberButton4),
            findViewById(ViewIds.numberButton5),
            findViewById(ViewIds.numberButton6),
            findViewById(ViewIds.numberButton7),
            findViewById(ViewIds.numberButton8),
            findViewById(ViewIds.numberButton9)
        )
        backspaceButton = findViewById(ViewIds.backspaceButton)
        imgClear = findViewById(ViewIds.clearButton)
        hintText = findViewById(ViewIds.hintText)
    }

    private fun setupListeners() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim)
            }
        })
        imgtback.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim)
        }
        // Starts the pattern screen without a "noteId" extra. That screen therefore sees -1 and
        // sends any completed pattern to its confirm screen, and the result still comes back here.
        txt_usepattern.setOnClickListener {
            val intent = Intent(this, PrivateNotePatternLockActivity::class.java)
            resultLauncher.launch(intent)
            overridePendingTransition(0, 0) // no animation
        }
        numberButtons.forEach { button ->
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            button.setOnClickListener {
                // Vibrates for 70 ms as tap feedback, then adds the button's digit.
                vibrator.vibrate(70)
                appendDigit(button.text.toString())
            }
        }

        // Backspace and the clear icon behave the same: each removes only the last digit.
        backspaceButton.setOnClickListener {
            vibrator.vibrate(70)
            deleteLastDigit()
        }

        imgClear.setOnClickListener {
            vibrator.vibrate(70)
            deleteLastDigit()
        }

    }

    /**
     * Taps after the fourth digit are ignored. On the fourth digit the entry is checked. For
     * example, with password "1234", taps 1,2,3,4 launch the security-questions screen with the
     * PIN, ispinpassword set to true and the note id. Taps 1,2,3,5 reset the entry to empty and
     * show a toast. After a match, pinInput keeps its four digits, so further taps do nothing
     * until a digit is deleted.
     */
    private fun appendDigit(digit: String) {
        if (pinInput.length < 4) {
            pinInput += digit
            updateIndicators()
            if (pinInput.length == 4) {
                if (pinInput == password) {
                    val intent = Intent(this, PrivateSecurityQuestionsActivity::class.java)
                    intent.putExtra("password", pinInput)
                    intent.putExtra("ispinpassword", true)
                    intent.putExtra("noteId", noteId)
                    resultLauncher.launch(intent)
                    overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
                } else {
                    pinInput = ""
                    updateIndicators()
                    Toast.makeText(
                        this, resources.getString(StringIds.wrongPin),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Does nothing when no digit has been entered.
     */
    private fun deleteLastDigit() {
        if (pinInput.isNotEmpty()) {
            pinInput = pinInput.dropLast(1)
            updateIndicators()
        }
    }

    /**
     * Fills the first pinInput.length fields with the dot text and the theme accent tint, and
     * blanks the rest with the inactive tint. For example, with "27", fields 0 and 1 are filled
     * and fields 2 and 3 are empty.
     */
    private fun updateIndicators() {
        val typedValue = TypedValue()
        // Resolves the accent attribute through any references so that typedValue.data can be used
        // as the tint colour.
        theme.resolveAttribute(MenuIds.colorAccentAttr, typedValue, true)

        for (i in textIndicators.indices) {
            if (i < pinInput.length) {
                textIndicators[i].setText(resources.getText(StringIds.pinDot).toString())
                textIndicators[i].backgroundTintList = ColorStateList.valueOf(
                    typedValue.data
                )
            } else {
                textIndicators[i].setText("") // Hide
                textIndicators[i].backgroundTintList = ColorStateList.valueOf(
                    ContextColors.getColor(
                        this,
                        ColorIds.indicatorInactive
                    )
                )
            }
        }
    }

    /**
     * Also clears any partial entry.
     */
    private fun readIntentExtras() {
        noteId = intent.getLongExtra("noteId", -1)
        pinInput = ""
    }
    /**
     * On Android 11 and later, the mask limits the change to the light-status-bar flag. Older
     * versions overwrite systemUiVisibility as a whole. Dark themes get light icons and light
     * themes get dark icons.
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
