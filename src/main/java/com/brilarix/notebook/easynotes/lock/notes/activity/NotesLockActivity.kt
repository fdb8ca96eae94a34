/*
 * Settings screen that turns the private-notes lock on through a PIN screen and a
 * security-questions screen. Both are started through one result launcher, and onPrivateResult
 * uses the result code to decide whether to store the lock as on and open PrivateActivity or to
 * show the earlier state again. updateLockState keeps the switch, the dimming of the right panel
 * and its clickability in step. The isFromPrivate extra forces the switch off on entry and is
 * passed on to both screens.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Switch
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import enums.Ad_Size as AdSize2
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateNotesPinLockActivity
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateSecurityQuestionsActivity
import app.resources.AnimIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.ui.binding.SettingsRowBinding

class NotesLockActivity : BaseActivity() {

    private lateinit var binding: SettingsRowBinding
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private lateinit var switchAppLock: Switch

    // Lazily initialized boolean flag
    private val isFromPrivate: Boolean by lazy {
        intent.getBooleanExtra("isFromPrivate", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        binding = SettingsRowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs after inflation because it attaches a listener to binding.iconEnd.
        setupListeners()

        // Must be found before the first updateLockState call, which writes to this switch.
        switchAppLock = findViewById(ResourceIds.switchAppLock)

        // AndroidX requires this registration before the activity is started, so it stays in
        // onCreate.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onPrivateResult(result) }

        updateLockState(AppUtils.isPrivateLockOn())

        // Coming from the private area, the switch starts off whatever the stored setting is.
        if (isFromPrivate) {
            updateLockState(false)
            binding.titleText.text= getString(StringIds2.lockTitle)
            binding.subtitleText.text= getString(StringIds2.lockSubtitle)
        }

        // The tap toggles the switch at once, but the state shown after the PIN screen returns is
        // set by onPrivateResult.
        switchAppLock.setOnClickListener {
            openPinLock()
        }

        binding.rightPanel.setOnClickListener {
            // Handle right panel click
            if (switchAppLock.isChecked) {
                val intent = Intent(this, PrivateSecurityQuestionsActivity::class.java)

                intent.putExtra("isFromPrivate", isFromPrivate)
                resultLauncher.launch(intent)
                overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
            }
        }
    }

    private fun setupListeners() {
        // Handle back press using OnBackPressedCallback
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Back always opens HomeActivity and finishes, instead of returning to whatever screen
            // started this one.
            override fun handleOnBackPressed() {
                startActivity(Intent(this@NotesLockActivity, HomeActivity::class.java))
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                finish()
            }
        })

        binding.iconEnd.setOnClickListener {
            finish()
            startActivity(Intent(this, HomeActivity::class.java))
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            finish()
        }
    }

    /**
     * The PIN and security questions screens share this launcher. Any code other than RESULT_OK,
     * including back, leaves the stored lock as it was and shows that state again.
     */
    private fun onPrivateResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            AppUtils.setPrivateLockOn(true)
            updateLockState(true)
            startActivity(Intent(this, PrivateActivity::class.java))
        } else {
            // With isFromPrivate true the switch is cleared even if the stored lock is on;
            // otherwise it mirrors the stored value.
            updateLockState(!isFromPrivate && AppUtils.isPrivateLockOn())
        }
    }

    private fun openPinLock() {
        val intent = Intent(this, PrivateNotesPinLockActivity::class.java)
        intent.putExtra("isFromPrivate", isFromPrivate)
        resultLauncher.launch(intent)
        overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
    }

    private fun updateLockState(enabled: Boolean) {
        switchAppLock.isChecked = enabled
        // A disabled panel is drawn at half opacity.
        binding.rightPanel.alpha = if (enabled) 1.0f else 0.5f
        binding.rightPanel.isClickable = enabled
    }

    override fun onResume() {
        super.onResume()
        // Show the small native ad when the app is resumed
        val nativeContainer: FrameLayout = binding.frameContainer
        AdsManager.showNativeAd(
            this,
            nativeContainer,
            AdSize2.SMALL_NATIVE,
            AdsManager.loadAdsResponse().Native_All,
            NotesLockActivity::class.java.simpleName
        )
    }
}
