/*
 * Confirms a four-digit PIN by comparing keypad input with the "password" extra. Digit taps go
 * through appendDigit, which grows pin and redraws the four indicators via updateIndicators. On
 * the fourth digit it either forwards the PIN with the noteId extra to
 * AppLockSecurityQuestionsActivity, or clears it and shows a toast; the backspace and clear views
 * remove one digit. That screen and AppLockPatternActivity are both opened through resultLauncher,
 * whose callback finishes this activity and returns noteId with RESULT_OK when the child
 * succeeded. bindViews must run before anything touches the views, and the launcher must be
 * registered before setupListeners lets taps reach it.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class AppLockConfirmPinActivity : BaseActivity() {
    private lateinit var backImage: ImageView
    private lateinit var title: TextView
    private lateinit var usePatternButton: TextView
    private lateinit var mainLayout: ConstraintLayout
    /**
     * Keypad views in 0 to 9 order; the digit appended comes from each button's text, not from its
     * position.
     */
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var imageClear: ImageView
    private lateinit var forgetPasswordButton: TextView
    /**
     * Four indicator fields, one per PIN digit; updateIndicators fills the first pin.length of
     * them.
     */
    private lateinit var textIndicators: Array<EditText>


    /**
     * Digits typed so far; appendDigit keeps it at four characters or fewer.
     */
    private var pin = ""
    /**
     * Read from the "noteId" extra in initState, with -1 when absent, and passed both to the next
     * screen and back in the result.
     */
    private var noteId: Long = -1
    lateinit var resultLauncher: androidx.activity.result.ActivityResultLauncher<Intent>
    lateinit var password: String

    private fun bindViews() {
        backImage = findViewById(R.id.backImage)
        title = findViewById(R.id.title)
        usePatternButton = findViewById(R.id.usePatternButton)
        mainLayout = findViewById(R.id.mainLayout)
        textIndicators = arrayOf(
            findViewById(R.id.editText1),
            findViewById(R.id.editText2),
            findViewById(R.id.editText3),
            findViewById(R.id.editText4)
        )
        numberButtons = arrayOf(
            findViewById(R.id.number_0),
            findViewById(R.id.number_1),
            findViewById(R.id.number_2),
            findViewById(R.id.number_3),
            findViewById(R.id.number_4),
            findViewById(R.id.number_5),
            findViewById(R.id.number_6),
            findViewById(R.id.number_7),
            findViewById(R.id.number_8),
            findViewById(R.id.number_9)
        )
        backspaceButton = findViewById(R.id.backspaceButton)
        imageClear = findViewById(R.id.image_clear)
        forgetPasswordButton = findViewById(R.id.tvForgetPassword)
    }

    /**
     * Does nothing on an empty PIN, so repeated backspace taps never call substring with a
     * negative end.
     */
    private fun removeLastDigit() {
        if (pin.isNotEmpty()) {
            pin = pin.substring(0, pin.length - 1)
            updateIndicators()
        }
    }

    private fun appendDigit(digit: String) {
        // After a matching fourth digit, pin stays at length four, so further taps are ignored
        // while the next screen opens.
        if (pin.length < 4) {
            pin += digit
            updateIndicators()
            if (pin.length == 4) {
                if (pin == password) {
                    intent = Intent(this, AppLockSecurityQuestionsActivity::class.java)
                    intent.putExtra("password", pin)
                    intent.putExtra("ispinpassword", true)
                    intent.putExtra("noteId", noteId)
                    resultLauncher.launch(intent)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                } else {
                    // A mismatch resets pin and blanks all four indicators before the toast, so
                    // the next attempt starts again from the first digit.
                    pin = ""
                    updateIndicators()
                    Toast.makeText(this, resources.getString(R.string.pattern_mismatch), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun clearPin() {
    }

    /**
     * Runs after setupListeners in onCreate; the listeners only fire on later taps, and by then
     * noteId has been read.
     */
    private fun initState() {
        noteId = intent.getLongExtra("noteId", -1L)
        pin = ""
    }

    private fun setupListeners() {
        // vibrate(70) in the handlers below buzzes for 70 milliseconds on each key press.
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })
        backImage.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
        usePatternButton.setOnClickListener {
            val intent = Intent(this, AppLockPatternActivity::class.java)
            resultLauncher.launch(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        numberButtons.forEachIndexed { index, textView ->
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            textView.setOnClickListener {
                vibrator.vibrate(70)
                appendDigit(textView.text.toString())
            }
        }
        backspaceButton.setOnClickListener {
            vibrator.vibrate(70)
            removeLastDigit()
        }
        imageClear.setOnClickListener {
            vibrator.vibrate(70)
            removeLastDigit()
        }
        forgetPasswordButton.setOnClickListener {
            clearPin()
        }
    }

    private fun updateIndicators() {
        val typedValue = TypedValue()
        // colorPrimary is resolved from the current theme on each redraw and used for filled
        // slots. With pin "12", slots 0 and 1 show the dot string in that colour, and slots 2 and
        // 3 are emptied and tinted with indicatorBorderColor.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        textIndicators.forEachIndexed { index, textIndicator ->
            if (index < pin.length) {
                textIndicator.setText(resources.getText(R.string.dot).toString())
                textIndicator.backgroundTintList = ColorStateList.valueOf(typedValue.data)
            } else {
                textIndicator.setText("")
                textIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.indicatorBorderColor)
                )
            }
        }
    }

    /**
     * Same rule as on the pattern screen: API 30 and above change only the light-status-bar bit
     * through the mask, and older versions overwrite systemUiVisibility; light mode gets dark
     * icons.
     */
    private fun setStatusBarTextColor(isNightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsetsController = window.insetsController
            windowInsetsController?.setSystemBarsAppearance(
                if (isNightMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isNightMode) {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and bindViews come first because the colour chosen below is applied to
        // mainLayout.
        setContentView(R.layout.pin_lock_card)
        bindViews()
        val isNightMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val savedColor = AppUtils.getLightColor(this)
        val defaultColorHex = "#222222"
        val defaultColorInt = Color.parseColor(defaultColorHex)
        val defaultColor = ContextCompat.getColor(this, R.color.colorPrimaryDark1)
        // Night mode, meaning only an explicit MODE_NIGHT_YES, uses #222222; otherwise the saved
        // colour is used, falling back to colorPrimaryDark1.
        val appliedColor = if (isNightMode) defaultColorInt else (savedColor ?: defaultColor)
        mainLayout.setBackgroundColor(appliedColor)
        window.statusBarColor = appliedColor
        setStatusBarTextColor(isNightMode)

        // A missing extra becomes the text "null", which no four-digit entry can equal.
        password = intent.getStringExtra("password").toString()

        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Log.e("ConfirmPassword", "onCreate: $result ")
            // Success hands noteId back to the caller; any other result still finishes this
            // screen, with no result set.
            if (result.resultCode == RESULT_OK) {
                val intent = Intent()
                intent.putExtra("noteId", noteId)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                finish()
            }
        }

        setupListeners()
        initState()
    }
}
