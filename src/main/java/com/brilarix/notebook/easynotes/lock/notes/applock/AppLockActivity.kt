/*
 * A settings screen for the app lock that turns the PIN or pattern lock on and off, sets the
 * fingerprint option, and opens the security-questions and reset screens. onCreate binds the
 * layout, wires the handlers, and shows the stored state through updateLockViews, which also runs
 * after every lock change. Turning the lock on with no stored passcode opens AppLockPinActivity
 * through resultLauncher, and handlePinResult applies the outcome. A reset runs as two chained
 * startActivityForResult calls: request 1001 verifies the user, then request 1002 saves the new
 * lock in onActivityResult. Leaving by the close icon or by back waits for the interstitial ad
 * callback before finishing.
 */
package com.brilarix.notebook.easynotes.lock.notes.applock

import enums.Ad_Size as AdSize2
import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import app.resources.R
import app.ui.binding.SettingsBinding2
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppLockActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any handler or updateLockViews can read it.
     */
    private lateinit var binding: SettingsBinding2
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Looked up by id rather than through the binding; it must be assigned before the first
     * updateLockViews call, which writes to it.
     */
    private lateinit var switchFingerprintLock: Switch

    companion object

    /**
     * Gives false both when the service is missing (the safe cast yields null) and when no
     * fingerprint hardware is found.
     */
    private fun isFingerprintHardwareDetected(): Boolean {
        val fingerprintManager = getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
        return fingerprintManager?.isHardwareDetected == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_lock)
        // Only the app-wide default night mode is checked, so follow-system or unspecified modes
        // count as light and get dark status bar text.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)



        // Back closes the screen only from inside the ad listener, so finish and the back
        // animation wait until AdsManager calls onCallBack.
        val callback = object : OnBackPressedCallback(true) { override fun handleOnBackPressed() { AdsManager.instance.showInterstitialAllWithCallback(
            this@AppLockActivity, true, object : AdManager.OnAdActionListener { override fun onCallBack() { finish()
                overridePendingTransition(R.anim.enter_back, R.anim.exit_back) } }) } }

        onBackPressedDispatcher.addCallback(this, callback)

        binding.iconImage.setOnClickListener { this@AppLockActivity.onCloseClicked(it) }
        switchFingerprintLock = findViewById(R.id.switch_fingerprint_lock)
        updateLockViews(AppUtils.isAppLockOn())

        // The switch shows the stored fingerprint flag only when hardware is present and a finger
        // is enrolled; otherwise it is disabled and unchecked whatever was stored.
        if (isFingerprintHardwareDetected() && isFingerprintEnrolled()) {
            switchFingerprintLock.isChecked = AppUtils.isFingerprintLockOn()
        } else {
            switchFingerprintLock.isEnabled = false
            switchFingerprintLock.isChecked = false
        }

        // The listener is attached after the initial isChecked is set, so that setting does not
        // run onFingerprintToggled or show its toasts.
        switchFingerprintLock.setOnCheckedChangeListener { buttonView, isChecked -> onFingerprintToggled(buttonView, isChecked) }
        // These rows are always made visible here; whether they can be tapped is decided by
        // updateLockViews.
        binding.exportRow.visibility = View.VISIBLE
        binding.restoreRow.visibility = View.VISIBLE

        // The Activity Result API requires this registration before the activity is started, so it
        // stays in onCreate.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            handlePinResult(result)
        }

        binding.notifySwitch.setOnClickListener { onPinSwitchClicked(it) }
        binding.exportRow.setOnClickListener { onSecurityQuestionsClicked(it) }
        binding.lockRow.setOnClickListener { onForgotPinClicked(it) }
    }
    private fun onCloseClicked(view: View) {
        AdsManager.instance.showInterstitialAllWithCallback(this,
            true,
            object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    finish()
                    overridePendingTransition(R.anim.enter_back, R.anim.exit_back)
                }
            })
    }
    /**
     * Checking the switch re-checks hardware and enrollment at that moment; the stored flag
     * becomes true only when both pass, and unchecking always clears it.
     */
    private fun onFingerprintToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (isFingerprintHardwareDetected()) {
                if (isFingerprintEnrolled()) {
                    switchFingerprintLock.isChecked = true
                    AppUtils.setFingerprintLockOn(true)
                    Toast.makeText(this, getString(R.string.fingerprint_lock_enabled), Toast.LENGTH_SHORT).show()
                } else {
                    switchFingerprintLock.isChecked = false
                    AppUtils.setFingerprintLockOn(false)
                    Toast.makeText(this, getString(R.string.no_fingerprint_enrolled), Toast.LENGTH_SHORT).show()
                }
            } else {
                switchFingerprintLock.isChecked = false
                AppUtils.setFingerprintLockOn(false)
                Toast.makeText(this, getString(R.string.fingerprint_not_supported), Toast.LENGTH_SHORT).show()
            }
        } else {
            AppUtils.setFingerprintLockOn(false)
            Toast.makeText(this, getString(R.string.fingerprint_lock_disabled), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * RESULT_OK stores the lock as on. Any other result, such as a cancelled PIN setup, only
     * resets the views to off and writes nothing.
     */
    private fun handlePinResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            AppUtils.setAppLockOn(true)
            updateLockViews(true)
        } else {
            updateLockViews(false)
        }
    }
    private fun onPinSwitchClicked(v: View) {
        togglePinLock()
    }
    /**
     * Opens the security questions only while the lock is on; otherwise a toast asks the user to
     * enable it first.
     */
    private fun onSecurityQuestionsClicked(v: View) {
        if (AppUtils.isAppLockOn()) {
            val intent = Intent(this, AppLockSecurityQuestionsActivity::class.java)
            intent.putExtra("isfromapplock", true)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_forward, R.anim.exit_forward)
        } else {
            Toast.makeText(this, getString(R.string.enable_app_lock_first), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Starts the reset with request code 1001. The PIN or pattern recovery screen is chosen by
     * AppUtils.isAppLockPinPassword(), and onActivityResult picks up the result.
     */
    private fun onForgotPinClicked(v: View) {
        if (AppUtils.isAppLockOn()) {
            val intent: Intent
            if (AppUtils.isAppLockPinPassword()) {
                intent = Intent(this, AppLockForgetPinActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("isFromReset", true)
                intent.putExtra("enableFingerprint", false)
                startActivityForResult(intent, 1001)
            } else {
                intent = Intent(this, AppLockForgetPatternActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("isFromReset", true)
                intent.putExtra("enableFingerprint", false)
                startActivityForResult(intent, 1001)
            }
            overridePendingTransition(R.anim.enter_forward, R.anim.exit_forward)
        } else {
            Toast.makeText(this, getString(R.string.enable_app_lock_first), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * An explicit intent aimed at CalenderL1 with a fixed action; the receiver gets the new state
     * in the "isLocked" extra.
     */
    private fun broadcastLockState(isLocked: Boolean) {
        Intent(this, CalenderL1::class.java).apply {
            action = "com.brilarix.notebook.easynotes.lock.notes.APP_LOCK_STATE_CHANGED"
            putExtra("isLocked", isLocked)
            sendBroadcast(this)
        }
    }
    /**
     * Stored-state reads and writes run on the IO dispatcher, and view work switches to Main. For
     * example, if the lock is off and a passcode exists, the lock and fingerprint flags are both
     * set true without asking for a new PIN. If the lock is on, both flags are cleared.
     */
    private fun togglePinLock() {
        CoroutineScope(Dispatchers.IO).launch {
            val currentlyOn = AppUtils.isAppLockOn()
            if (!currentlyOn) {
                val passcode: String = AppUtils.getAppLockPasscode()
                if (passcode.length == 0) {
                    // No passcode yet: let the user create one first
                    val intent = Intent(this@AppLockActivity, AppLockPinActivity::class.java)
                    // Launching the activity and running the transition must happen on the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        resultLauncher.launch(intent)
                        this@AppLockActivity.overridePendingTransition(R.anim.enter_forward, R.anim.exit_forward)
                    }
                } else {
                    AppUtils.setAppLockOn(true)
                    AppUtils.setFingerprintLockOn(true)
                    withContext(Dispatchers.Main) {
                        this@AppLockActivity.updateLockViews(true)
                        this@AppLockActivity.broadcastLockState(true)
                        binding.exportRow.visibility = View.VISIBLE
                    }
                }
            } else {
                AppUtils.setAppLockOn(false)
                AppUtils.setFingerprintLockOn(false)
                // This broadcast is sent from the IO thread, before the views are switched off on
                // Main.
                broadcastLockState(false)
                withContext(Dispatchers.Main) {
                    updateLockViews(false)
                }
            }
        }
    }
    /**
     * Enabled rows are fully opaque and clickable; disabled ones are dimmed to 0.5 alpha and made
     * unclickable. The row handlers still check AppUtils.isAppLockOn() on their own.
     */
    private fun updateLockViews(enabled: Boolean) {
        if (enabled) {
            binding.notifySwitch.isChecked = true
            binding.restoreRow.alpha = 1.0f
            binding.restoreRow.isClickable = true
            switchFingerprintLock.isClickable = true
            binding.exportRow.alpha = 1.0f
            binding.exportRow.isClickable = true
            binding.lockRow.alpha = 1.0f
            binding.lockRow.isClickable = true
        } else {
            binding.notifySwitch.isChecked = false
            binding.restoreRow.alpha = 0.5f
            binding.restoreRow.isClickable = false
            switchFingerprintLock.isClickable = false
            binding.exportRow.alpha = 0.5f
            binding.exportRow.isClickable = false
            binding.lockRow.alpha = 0.5f
            binding.lockRow.isClickable = false
        }
    }
    /**
     * API 30 and later use the insets controller and change only the light-status-bar bit. Older
     * versions replace the whole systemUiVisibility value, so with darkMode true every flag is
     * cleared to 0.
     */
    private fun setStatusBarTextColor(darkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!darkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!darkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }
    /**
     * Both callers in this class check isFingerprintHardwareDetected first; the cast here is not a
     * safe cast.
     */
    fun isFingerprintEnrolled(): Boolean {
        val biometricManager = getSystemService(FINGERPRINT_SERVICE) as FingerprintManager
        return biometricManager.hasEnrolledFingerprints()
    }

    /**
     * After request 1001 succeeds, the user must set a new PIN or pattern, chosen again by
     * AppUtils.isAppLockPinPassword() and flagged isFromReset. Success on 1002 only shows a toast,
     * and any other result is ignored.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001: the user was verified for a reset; 1002: the new lock was saved
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            val intent: Intent
            if (AppUtils.isAppLockPinPassword()) {
                intent = Intent(this, AppLockPinActivity::class.java)
                intent.putExtra("isFromReset", true)
                startActivityForResult(intent, 1002)
            } else {
                intent = Intent(this, AppLockPatternActivity::class.java)
                intent.putExtra("isFromReset", true)
                startActivityForResult(intent, 1002)
            }
            overridePendingTransition(R.anim.enter_forward, R.anim.exit_forward)
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            Toast.makeText(this, getString(R.string.lock_reset_successfully), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Runs on every resume, so the small native ad is requested again each time the screen
     * returns, tagged with this class's simple name.
     */
    override fun onResume() {
        super.onResume()
        AdsManager.instance.showNativeAd(this, binding.adContainer, AdSize2.SMALL_NATIVE,
            AdsManager.instance.loadAdsResponse().Native_All, AppLockActivity::class.java.simpleName
        )
    }

}
