/*
 * Shows a four-digit PIN keypad that unlocks the app lock, with an optional biometric shortcut,
 * and also confirms the current PIN when launched with isFromReset. onCreate reads the launch
 * flags, colors the screen, may start the biometric prompt and wires the keypad. Each digit press
 * runs appendDigit, updateIndicators and verifyPin. On a full PIN, verifyPin either finishes,
 * opens HomeActivity or PrivateActivity, or clears the entry. enteredPin is the only entry state,
 * shared by the keypad handlers and onResume. The forgot button opens one of two security-question
 * screens; backing out of AppLockForgetSecurityQuestionsActivity sets the AppUtils ads-removed
 * flag, and onResume checks that flag to clear the entry.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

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

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetSecurityQuestionsActivity

import app.resources.R
import app.ui.AppLockLifecycleCallbacks

class AppLockForgetPinActivity : BaseActivity() {
    private lateinit var backButton: ImageView
    private lateinit var headerText: TextView
    private lateinit var mainLayout: ConstraintLayout
    /**
     * The four PIN boxes in entry order; box i shows as filled once enteredPin holds more than i
     * digits.
     */
    private lateinit var textIndicators: Array<EditText>
    /**
     * Each button's displayed text is what gets appended, so the label, not the array position,
     * decides the digit entered.
     */
    private lateinit var numberButtons: Array<TextView>
    private lateinit var backspaceButton: ConstraintLayout
    private lateinit var clearButton: ImageView
    private lateinit var forgetPasswordButton: TextView
    /**
     * Registered in onCreate; every result it delivers goes to handleActivityResult.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Read from the fromHomeActivity extra; it enables the private-notes PIN branch in verifyPin
     * and picks which security-question screen opens.
     */
    private var fromHomeActivity = false
    /**
     * Read from isFromSplash; on success HomeActivity is started only when this is true, otherwise
     * the screen just finishes back to its caller.
     */
    private var fromSplash = false
    private var fromWidget = false
    /**
     * Read from isFromReset; it makes verifyPin check only the app-lock PIN and return RESULT_OK,
     * and it keeps the biometric prompt from starting.
     */
    private var fromReset = false
    /**
     * Digits typed so far, never longer than four because appendDigit stops at that length.
     */
    private var enteredPin = ""

    private var canEnterPin = true
    /**
     * Read from enableFingerprint, default true; false keeps onCreate from starting the biometric
     * prompt.
     */
    private var fingerprintEnabled = true

    /**
     * Returns without showing anything when the fingerprint lock setting is off or the device
     * cannot authenticate, leaving the keypad as the only way in.
     */
    private fun showBiometricPrompt() {
        if (!AppUtils.isFingerprintLockOn()) {
            return
        }

        val biometricManager = BiometricManager.from(this)
        val canAuth = biometricManager.canAuthenticate()

        if (canAuth != BiometricManager.BIOMETRIC_SUCCESS) {
            return
        }

        // Callbacks run on the main thread, so the callback can touch views and start activities
        // directly.
        val executor = ContextCompat.getMainExecutor(this)
        val biometricPrompt = BiometricPrompt(this, executor, object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Negative-button and cancel errors keep this screen open for PIN entry; every
                // other error, such as lockout or hardware failure, is shown and the PIN still unlocks.
                when (errorCode) {
                    BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                        // User clicked "Enter Password" or "Cancel". Do nothing.
                    }
                    BiometricPrompt.ERROR_USER_CANCELED -> {
                        // Same as above - just dismiss prompt.
                    }
                    else -> {
                        Toast.makeText(this@AppLockForgetPinActivity, errString, Toast.LENGTH_SHORT).show()
                    }
                }
            }


            // Like a correct PIN, a successful scan opens HomeActivity only when from splash and
            // otherwise only finishes.
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                if (fromSplash) {
                    val intent = Intent(this@AppLockForgetPinActivity, HomeActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
                finish()
                Log.d("TAG", "handleOnBackPressed: oncreate4")


            }
        })

        // The negative button label names the button whose press arrives as ERROR_NEGATIVE_BUTTON
        // in the callback above.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_prompt_title))
            .setSubtitle(getString(R.string.biometric_prompt_subtitle))
            .setNegativeButtonText(getString(R.string.biometric_prompt_negative))
            .build()

        biometricPrompt.authenticate(promptInfo)
    }


    /**
     * Back removes the whole task instead of popping back to the activity beneath this one.
     */
    override fun onBackPressed() {
        finishAndRemoveTask()
    }

    /**
     * Clears a half-typed PIN when the ads-removed flag is set, which
     * AppLockForgetSecurityQuestionsActivity does on back, then resets the flag so the clear
     * happens once per return.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils.isAdsRemoved) {
            enteredPin = ""
            updateIndicators()
            AppUtils.setAdsRemoved(false)
        }
        canEnterPin = true // Re-enable when returning

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_lock_forget_pin)
        bindViews()

        // Dark styling applies only when night mode is forced on app-wide; following the system
        // setting counts as light here.
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val lightColor = AppUtils.getLightColor(this)
        val darkColor = Color.parseColor("#222222")
        val customColor = ContextCompat.getColor(this, R.color.default_background)

        // Parses as dark ? darkColor : (lightColor ?: customColor), so in light mode a null saved
        // color falls back to the default background resource.
        val backgroundColor = if (isDarkMode) darkColor else lightColor ?: customColor

        fromHomeActivity = intent.getBooleanExtra("fromHomeActivity", false)
        fromSplash = intent.getBooleanExtra("isFromSplash", false)
        fromWidget = intent.getBooleanExtra("isFromWidget", false)
        fromReset = intent.getBooleanExtra("isFromReset", false)
        fingerprintEnabled = intent.getBooleanExtra("enableFingerprint", true)

        // Reset mode retitles the screen and removes the forgot button, because this step only
        // confirms the current PIN.
        if (fromReset) {
            headerText.text = getString(R.string.reset_pin_header)
            forgetPasswordButton.visibility = View.GONE
        }

        mainLayout.setBackgroundColor(backgroundColor)
        window.statusBarColor = backgroundColor
        setStatusBarTextColor(isDarkMode)

        // Show biometric prompt if enabled
        if (!fromReset && fingerprintEnabled && AppUtils.isFingerprintLockOn()) {
            // Three gates apply here: not reset mode, the caller allowed fingerprint, and the
            // setting is on; showBiometricPrompt also checks device support.
            showBiometricPrompt()
        }

        // Registration happens in onCreate, before the activity starts, as the Activity Result API
        // requires.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(this, it)
        }

        setupClickListeners()
        clearPin()


    }

    /**
     * Any result ends this screen; RESULT_OK is passed on to this screen's caller, and every other
     * code finishes without setting a result.
     */
    private fun handleActivityResult(activity: AppLockForgetPinActivity, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
            Log.d("TAG", "handleOnBackPressed: oncreate1")
        } else {
            activity.finish()
            Log.d("TAG", "handleOnBackPressed: oncreate2")
        }
    }

    /**
     * The indicator and keypad arrays hold four and ten views, matching the PIN length and the
     * digit keys.
     */
    private fun bindViews() {
        backButton = findViewById(R.id.backButton)
        headerText = findViewById(R.id.headerText)
        mainLayout = findViewById(R.id.main)
        textIndicators = arrayOf(
            findViewById(R.id.pinIndicator1),
            findViewById(R.id.pinIndicator2),
            findViewById(R.id.pinIndicator3),
            findViewById(R.id.pinIndicator4)
        )
        numberButtons = arrayOf(
            findViewById(R.id.keypadButton1),
            findViewById(R.id.keypadButton2),
            findViewById(R.id.keypadButton3),
            findViewById(R.id.keypadButton4),
            findViewById(R.id.keypadButton5),
            findViewById(R.id.keypadButton6),
            findViewById(R.id.keypadButton7),
            findViewById(R.id.keypadButton8),
            findViewById(R.id.keypadButton9),
            findViewById(R.id.keypadButton10)
        )
        backspaceButton = findViewById(R.id.backspaceButton)
        clearButton = findViewById(R.id.clearButton)
        forgetPasswordButton = findViewById(R.id.forgetPasswordButton)
    }

    /**
     * Keypad, backspace and clear presses each vibrate for 70 ms before changing the entry;
     * finishAffinity on back closes this activity and those below it in the same task.
     */
    private fun setupClickListeners() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        val activity = this

        backButton.setOnClickListener { finishAffinity() }

        numberButtons.forEach { button ->
            button.setOnClickListener {
                vibrator.vibrate(70)
                activity.appendDigit(button.text.toString())

            }
        }

        backspaceButton.setOnClickListener {
            vibrator.vibrate(70)
            activity.deleteLastDigit()
        }

        clearButton.setOnClickListener {
            vibrator.vibrate(70)
            activity.deleteLastDigit()
        }

        forgetPasswordButton.setOnClickListener {
            activity.openSecurityQuestions()
        }
    }

    /**
     * Ignores presses once four digits are held; the fourth digit triggers verifyPin at once, so
     * pressing 1, 2, 3, 4 makes enteredPin "1234" and checks it on the last press.
     */
    private fun appendDigit(digit: String) {
        if (enteredPin.length < 4) {
            enteredPin += digit
            updateIndicators()
            verifyPin()
        }
    }

    /**
     * Drops one trailing digit and does nothing on an empty entry.
     */
    private fun deleteLastDigit() {
        if (enteredPin.isNotEmpty()) {
            enteredPin = enteredPin.substring(0, enteredPin.length - 1)
            updateIndicators()
        }
    }

    private fun clearPin() {
        enteredPin = ""
    }

    /**
     * Repaints all four boxes from the entry length: with "12", boxes 0 and 1 show the pin symbol
     * tinted with pinIndicatorFilledColor, and boxes 2 and 3 are blanked and tinted
     * pin_indicator_empty.
     */
    private fun updateIndicators() {
        val typedValue = TypedValue()
        // Resolved with resolveRefs true, so typedValue.data holds the final color value used for
        // every filled box.
        theme.resolveAttribute(R.attr.pinIndicatorFilledColor, typedValue, true)

        textIndicators.forEachIndexed { index, editText ->
            if (index < enteredPin.length) {
                // Show the filled indicator
                editText.setText(resources.getText(R.string.pin_indicator_symbol).toString())
                editText.backgroundTintList = ColorStateList.valueOf(typedValue.data)
            } else {
                // Clear the indicator
                editText.setText("")

                // Use custom color when empty
                val customColor = ContextCompat.getColor(this, R.color.pin_indicator_empty)
                editText.backgroundTintList = ColorStateList.valueOf(customColor)
            }
        }
    }

    /**
     * Acts only at exactly four digits. The forgot button is hidden while the result is handled
     * and shown again after a wrong PIN, which also clears the entry.
     */
    private fun verifyPin() {
        if (enteredPin.length == 4) {
            forgetPasswordButton.visibility = View.INVISIBLE
            // Reset mode checks only the app-lock PIN and reports RESULT_OK to the caller; the
            // private PIN is not accepted here.
            if (fromReset) {
                if (AppUtils.getAppLockPasscode() == enteredPin) {
                    setResult(RESULT_OK)
                    finish()
                    Log.d("TAG", "handleOnBackPressed: oncreate6")
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.wrong_pin_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    enteredPin = ""
                    updateIndicators()
                    forgetPasswordButton.visibility = View.VISIBLE
                }
                return
            }

            intent.getLongExtra("noteId", -1L)

            // Order matters: the app-lock PIN is tested first, so if both PINs are equal the app
            // unlocks instead of opening PrivateActivity. The private PIN counts only when
            // launched from HomeActivity.
            when {
                AppUtils.getAppLockPasscode() == enteredPin -> {
                    if (fromSplash) {
                        val intent = Intent(this, HomeActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
                        finish()
                        Log.d("TAG", "handleOnBackPressed: oncreate7")
                    } else {
                        finish()
                        Log.d("TAG", "handleOnBackPressed: oncreate8")
                    }
                }
                AppUtils.getPrivateLockPasscode() == enteredPin && fromHomeActivity -> {
                    val intent = Intent(this, PrivateActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
                    finish()
                    Log.d("TAG", "handleOnBackPressed: oncreate9")
                }
                else -> {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.wrong_pin_message),
                        Toast.LENGTH_SHORT
                    ).show()
                    enteredPin = ""
                    updateIndicators()
                    forgetPasswordButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * From HomeActivity this opens ForgetSecurityQuestionsActivity, otherwise
     * AppLockForgetSecurityQuestionsActivity; this screen stays open underneath either one.
     */
    private fun openSecurityQuestions() {
        if (fromHomeActivity) {
            val intent = Intent(this, ForgetSecurityQuestionsActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
        } else {
            val intent = Intent(this, AppLockForgetSecurityQuestionsActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
        }
    }

    /**
     * On API 30 and up, only the light-status-bar bit changes through the mask; older releases
     * overwrite systemUiVisibility entirely, using the light flag in light mode and 0 in dark
     * mode.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * Clears the lock-shown flag in AppLockLifecycleCallbacks whenever this screen is destroyed,
     * whichever path finished it.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLockLifecycleCallbacks.setLockShown(false) // Reset lock flag
    }

}
