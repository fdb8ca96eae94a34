/*
 * Runs the 4-digit PIN setup screen: keypad taps build a PIN string, four indicator fields show
 * how many digits are entered, and the fourth digit opens a confirmation screen with the PIN. The
 * background and status bar are tinted the same way as on the pattern screen. A link opens the
 * pattern screen instead. Both child screens return through one launcher: `RESULT_OK` is passed on
 * to the caller, and anything else simply closes this screen. `appendDigit` and `removeLastDigit`
 * are the only keypad paths that change `pin`, and each redraws the indicators afterwards.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

import android.app.Activity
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
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.MenuIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.XmlIds

class AppLockPinActivity : BaseActivity() {
    private lateinit var imgtback: ImageView
    private lateinit var title: TextView
    /**
     * Holds 0 to 4 digit characters; the length decides how many indicators are shown as filled.
     */
    private var pin: String = ""
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Array order sets the fill order: the field at index i is drawn filled while i <
     * `pin.length`.
     */
    private lateinit var textIndicators: Array<EditText>
    private lateinit var hintText: TextView
    /**
     * The digit entered is the button's label text, so the order of this array has no effect on
     * the PIN.
     */
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var imagClear: ImageView
    private lateinit var main: ConstraintLayout
    private lateinit var txt_usepattern: TextView
    /**
     * Read from the intent at the end of `onCreate`; it is false when the extra is missing.
     */
    private var isFromReset: Boolean = false

    /**
     * Must run after `setContentView`, since the lookups search the inflated layout; any
     * `lateinit` view left unset throws when first used.
     */
    private fun bindViews() {
        imgtback = findViewById(ResourceIds.s3)
        title = findViewById(ResourceIds.V1)
        main = findViewById(ResourceIds.R4)
        txt_usepattern = findViewById(ResourceIds.jb)

        textIndicators = arrayOf(
            findViewById(ResourceIds.T9),
            findViewById(ResourceIds.V9),
            findViewById(ResourceIds.U9),
            findViewById(ResourceIds.S9)
        )

        numberButtons = arrayOf(
            findViewById(ResourceIds.L5),
            findViewById(ResourceIds.Aa),
            findViewById(ResourceIds.Z9),
            findViewById(ResourceIds.Q1),
            findViewById(ResourceIds.I1),
            findViewById(ResourceIds.s9),
            findViewById(ResourceIds.q9),
            findViewById(ResourceIds.W0),
            findViewById(ResourceIds.s5),
            findViewById(ResourceIds.nc)
        )

        backspaceButton = findViewById(ResourceIds.u)
        imagClear = findViewById(ResourceIds.s2)
        hintText = findViewById(ResourceIds.P1)
    }

    /**
     * On an empty PIN nothing changes, not even the indicators.
     */
    private fun removeLastDigit() {
        if (pin.isNotEmpty()) {
            pin = pin.substring(0, pin.length - 1)
            updateIndicators()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(XmlIds.H)
        bindViews()
        val isNightMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        val savedColor = AppUtils.getLightColor(this)
        val darkForceColor = Color.parseColor("#222222")
        val appDefaultColor = ContextCompat.getColor(this, ColorIds.i)
        // Same choice as the pattern screen: forced `#222222` in night mode, else the saved colour
        // if non-null, else the app default.
        val colorToUse = when {
            isNightMode -> darkForceColor
            savedColor != null -> savedColor
            else -> appDefaultColor
        }

        main.setBackgroundColor(colorToUse)
        window.statusBarColor = colorToUse
        setStatusBarTextColor(isNightMode)
        // Registered during `onCreate`, before the activity starts, as the result API requires.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult())
            { result ->
                handleResult(result)
            }

        setupListeners()
        // Only resets the string; the indicators are not redrawn here.
        clearPin()
        isFromReset = intent.getBooleanExtra("isFromReset",false)
    }

    /**
     * An OK result goes back to the caller as an empty intent, with no `noteId`.
     */
    private fun handleResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val returnIntent = Intent()
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        } else {
            finish()
        }
    }

    // Once four digits are entered, the confirmation screen is opened.
    private fun appendDigit(digit: String) {
        // Taps past four digits are ignored. For example, "123" plus a tap on "4" gives "1234",
        // which launches the confirmation screen, and then all four indicators fill.
        if (pin.length < 4) {
            pin += digit
            if (pin.length == 4) {
                val intent = Intent(this, AppLockConfirmPinActivity::class.java)
                intent.putExtra("password", pin)
                resultLauncher.launch(intent)
                overridePendingTransition(AnimIds.a, AnimIds.b)
            }
            updateIndicators()
        }
    }

    private fun clearPin() {
        pin = ""
    }

    private fun setupListeners() {

        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        onBackPressedDispatcher.addCallback(
            this, object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                    overridePendingTransition(AnimIds.d, AnimIds.c)
                }
            })

        imgtback.setOnClickListener {
            onBackClicked(it)
        }

        // Each number button gets its own click listener, which passes that button in so its label
        // can be read.
        numberButtons.forEach { button ->
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            button.setOnClickListener {
                onNumberClicked(vibrator, button, it)
            }
        }
        backspaceButton.setOnClickListener {
            onBackspaceClicked(vibrator, it)
        }
        imagClear.setOnClickListener {
            onClearClicked(vibrator, it)
        }
        txt_usepattern.setOnClickListener {
            onUsePatternClicked(it)
        }
    }

    private fun onBackClicked(v: View?) {
        finish()
        overridePendingTransition(AnimIds.d, AnimIds.c)
    }

    private fun onNumberClicked(vibrator: Vibrator, button: TextView, v: View?) {
        // Buzzes for 70 milliseconds before the digit is appended.
        vibrator.vibrate(70)
        appendDigit(button.text.toString())
    }

    private fun onBackspaceClicked(vibrator: Vibrator, v: View?) {
        vibrator.vibrate(70)
        removeLastDigit()
    }

    /**
     * The clear icon removes only the last digit, exactly like backspace.
     */
    private fun onClearClicked(vibrator: Vibrator, v: View?) {
        vibrator.vibrate(70)
        removeLastDigit()
    }

    /**
     * No `noteId` is passed, so the pattern screen works with -1 and its confirmed result comes
     * back through `handleResult`.
     */
    private fun onUsePatternClicked(v: View?) {
        val intent = Intent(this, AppLockPatternActivity::class.java)
        resultLauncher.launch(intent)

        overridePendingTransition(AnimIds.a, AnimIds.b)
    }

    /**
     * The filled colour comes from a theme attribute. For example, with "12" entered, fields 0 and
     * 1 get the string resource text and that tint, while fields 2 and 3 are emptied and get the
     * fixed colour resource.
     */
    private fun updateIndicators() {
        val primaryColor = TypedValue()
        theme.resolveAttribute(MenuIds.d, primaryColor, true)

        for (i in textIndicators.indices) {
            if (i < pin.length) {
                textIndicators[i].setText(this.resources.getText(StringIds2.x2).toString())
                textIndicators[i].backgroundTintList =
                    ColorStateList.valueOf(primaryColor.data)
            } else {
                textIndicators[i].setText("")
                textIndicators[i].backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, ColorIds.x))
            }
        }
    }

    /**
     * From API 30 only the light-status-bar flag is changed; older versions overwrite the whole
     * `systemUiVisibility` value.
     */
    private fun setStatusBarTextColor(isNightMode: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isNightMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (!isNightMode)
                window.decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                window.decorView.systemUiVisibility = 0
        }
    }

}
