/*
 * Shows a pattern lock screen that turns each drawn pattern into a digit string and checks it
 * against the stored app lock and private lock passcodes. Intent extras read in onCreate set the
 * mode. Splash, home and plain unlock modes decide where a match navigates, and reset mode only
 * reports a match as RESULT_OK. A fingerprint prompt may open at start and leads to the same
 * destinations as a correct pattern. After a wrong try a link to security questions appears, while
 * back closes the whole task.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.ui.AppLockLifecycleCallbacks
import app.ui.binding.AbstractPatternLockBinding
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetSecurityQuestionsActivity
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView
import java.util.ArrayList
import java.util.concurrent.Executor

class AppLockForgetPatternActivity : BaseActivity() {
    private lateinit var binding: AbstractPatternLockBinding
    /**
     * Digit string built from the last completed pattern; it is overwritten on every attempt and
     * read by checkPatternAndNavigate.
     */
    private var enteredPattern: String = ""
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private var isFromSplash: Boolean = false
    private var fromHomeActivity: Boolean = false
    private var isFromWidget: Boolean = false
    private var isFromReset: Boolean = false
    private var enableFingerprint: Boolean = true

    private val patternListener = object : PatternLockView.OnPatternListener {
        override fun onPatternStart() {
            super.onPatternStart()
        }

        override fun onPatternProgress(progress: ArrayList<Int>?) {
            super.onPatternProgress(progress)


        }

        override fun onPatternComplete(pattern: ArrayList<Int>?): Boolean {
            // The listener assumes the view always delivers a non-null list; a null here throws.
            enteredPattern = getPatternFromIds(pattern!!)
            // The forgot link is hidden while checking and only reappears on a mismatch, so it
            // shows only after at least one wrong attempt.
            binding.firstText.visibility = View.INVISIBLE


            // Reset mode compares against the app lock passcode only, so the private passcode is
            // never accepted here.
            if (isFromReset) {
                val isMatched = TextUtils.equals(AppUtils.getAppLockPasscode(), enteredPattern)
                if (isMatched) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    Toast.makeText(this@AppLockForgetPatternActivity, resources.getString(R.string.pattern_mismatch), Toast.LENGTH_SHORT).show()
                    binding.firstText.visibility = View.VISIBLE
                }
                return isMatched
            } else {
                checkPatternAndNavigate()
                // The boolean handed back to the view is recomputed against the app lock passcode
                // alone, so a private passcode match that navigates still returns false.
                return TextUtils.equals(AppUtils.getAppLockPasscode(), enteredPattern)
            }
        }
    }

    private fun startFingerprintAuth() {
        if (!AppUtils.isFingerprintLockOn()) return
        val biometricManager = BiometricManager.from(this)
        // Any result other than BIOMETRIC_SUCCESS skips the prompt silently, leaving the pattern
        // as the only way in.
        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            // The main executor makes the callbacks run on the UI thread, where toasts and
            // startActivity are allowed.
            val executor: Executor = ContextCompat.getMainExecutor(this)
            val biometricPrompt = BiometricPrompt(this, executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)

                    // Show the error unless the user cancelled or pressed the negative button; the pattern still unlocks
                    if (errorCode != BiometricPrompt.ERROR_USER_CANCELED && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        Toast.makeText(this@AppLockForgetPatternActivity, errString, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }


                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)

                    // Like a correct pattern, a fingerprint success opens home only when from
                    // splash and otherwise only finishes.
                    if (fromHomeActivity) {
                        val intent = Intent(this@AppLockForgetPatternActivity, PrivateActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
                        finish()
                    } else if (isFromSplash) {
                        val intent = Intent(this@AppLockForgetPatternActivity, HomeActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
                        finish()
                    } else {
                        finish()
                    }

                }
            })

            // The builder requires negative button text when device credentials are not allowed,
            // which is why the prompt has one.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(getString(R.string.biometric_subtitle))
                .setNegativeButtonText(getString(R.string.biometric_negative))
                .build()

            biometricPrompt.authenticate(promptInfo)
        }
    }

    /**
     * Ids are concatenated in draw order with no separator, e.g. [0, 4, 8] gives "048" and an
     * empty list gives "".
     */
    private fun getPatternFromIds(patternList: ArrayList<Int>): String {
        var pattern: String = ""
        for (i in patternList) {
            pattern = pattern + i
        }
        return pattern
    }

    private fun checkPatternAndNavigate() {
        intent.getLongExtra("noteId", -1L)

        // Branches are tried in order, so a string equal to both stored passcodes takes the app
        // lock branch.
        when {
            AppUtils.getAppLockPasscode() == enteredPattern -> {
                if (isFromSplash) {
                    val intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
                    finish()
                } else {
                    finish()
                }
            }

            // The private passcode counts as correct only when opened from home; otherwise it gets
            // the same wrong-pattern feedback as any other pattern.
            AppUtils.getPrivateLockPasscode() == enteredPattern -> {
                if (fromHomeActivity) {
                    val intent = Intent(this, PrivateActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
                    finish()
                } else {
                    binding.firstText.visibility = View.VISIBLE
                    Toast.makeText(this, resources.getString(R.string.wrong_pattern), Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                binding.firstText.visibility = View.VISIBLE
                Toast.makeText(this, resources.getString(R.string.wrong_pattern), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only RESULT_OK is passed on; any other result finishes without setResult, so the caller gets
     * the default RESULT_CANCELED.
     */
    private fun handleAuthResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        } else {
            finish()
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * so the app exits rather than revealing the screen underneath.
     */
    private fun exitApp(view: View) {

        finishAffinity()

        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * From home, the note-lock questions open on top and this screen stays; otherwise the app-lock
     * questions replace it.
     */
    private fun openSecurityQuestions(view: View) {
        if (fromHomeActivity) {
            val intent = Intent(this, ForgetSecurityQuestionsActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
        } else {
            val intent = Intent(this, AppLockForgetSecurityQuestionsActivity::class.java)
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.forward_enter, R.anim.forward_exit);
        }

    }

    /**
     * The light status bar flag draws dark icons for light backgrounds; night mode clears it for
     * light icons. On API 30+ the mask limits the change to that one flag.
     */
    private fun setStatusBarTextColor(isNightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isNightMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (isNightMode) {
                0
            } else {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_lock_forget_pattern)
        fromHomeActivity = intent.getBooleanExtra("fromHomeActivity",false)
        isFromSplash = intent.getBooleanExtra("isFromSplash", false)
        isFromWidget = intent.getBooleanExtra("isFromWidget", false)
        enableFingerprint = intent.getBooleanExtra("enableFingerprint", true)
        isFromReset = intent.getBooleanExtra("isFromReset", false)
        // The forgot link starts hidden and is only made visible by a wrong attempt.
        binding.firstText.visibility = View.GONE
        // Only an explicit MODE_NIGHT_YES counts as night, so follow-system or unspecified modes
        // use the light colours.
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val customLightColor = AppUtils.getLightColor(this)
        val defaultDarkColor = Color.parseColor("#222222")
        val defaultLightColor = ContextCompat.getColor(this, R.color.lock_background)
        // The elvis binds inside the else branch: night gives #222222, otherwise the custom light
        // colour, or lock_background when none is set.
        val finalColor = if (isNightMode) defaultDarkColor else customLightColor ?: defaultLightColor
        binding.rootLayout.setBackgroundColor(finalColor)
        // Set status bar color
        window.statusBarColor = finalColor
        setStatusBarTextColor(isNightMode)
        // Reset mode never offers the fingerprint prompt, so a reset must be confirmed by drawing
        // the current pattern.
        if (!isFromReset && enableFingerprint && AppUtils.isFingerprintLockOn()) {
            startFingerprintAuth()
        }
        // Registration happens in onCreate because launchers must be registered before the
        // activity is started; any result is routed to handleAuthResult.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleAuthResult(result)
        }
        // Back finishes the whole affinity instead of just this screen, so it never returns to a
        // screen under the lock.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishAffinity()
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit)
            }
        })
        // The exit icon is hidden, yet its click handler is still attached and works if the icon
        // is made visible later.
        binding.iconImage.visibility = View.GONE
        binding.iconImage.setOnClickListener {
            exitApp(it)

        }
        binding.patternView.setOnPatternListener(patternListener)
        binding.firstText.setOnClickListener {
            openSecurityQuestions(it)
        }
        // Reset mode swaps the title text and keeps the forgot link hidden, though a mismatch
        // there still makes it visible.
        if (isFromReset) {
            binding.secondText.text = getString(R.string.reset_pattern_title)
            binding.firstText.visibility = View.GONE
        }
        // A resource boolean chooses the dot radius ratio: 0.1 for small dots, 0.3 otherwise.
        val numberDotRadiusRatio = if (resources.getBoolean(R.bool.small_pattern_dots)) 0.1f else 0.3f
        binding.patternView.setRegularDotRadiusRatio(numberDotRadiusRatio)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared static flag when this screen is destroyed, however it was closed.
        AppLockLifecycleCallbacks.isLockShown = false
    }

}
