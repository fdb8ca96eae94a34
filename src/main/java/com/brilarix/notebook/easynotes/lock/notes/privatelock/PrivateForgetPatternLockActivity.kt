/*
 * Unlocks the private area with a drawn pattern. The pattern view hands the selected dot ids to
 * patternListener, which joins them into enteredPattern and calls verifyPattern. A match with the
 * stored private passcode opens PrivateActivity and finishes. A miss shows a toast and reveals the
 * title text, which leads to the security questions screen. onCreate sets colors by night mode and
 * the dot size from a boolean resource.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.StringIds2
import app.resources.XmlIds
import app.ui.binding.BasePatternLockBinding
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PrivateActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView

class PrivateForgetPatternLockActivity : BaseActivity() {
    private var noteId = -1L
    private var enteredPattern = ""
    lateinit var launcher: ActivityResultLauncher<Intent>
    private var fromHome = false
    private lateinit var binding: BasePatternLockBinding

    private val patternListener = object : PatternLockView.OnPatternListener {
        // The returned flag tells the pattern view whether the drawing matched; it is computed
        // before verifyPattern, which may finish the activity.
        override fun onPatternComplete(ids: ArrayList<Int>): Boolean {
            val isCorrect = TextUtils.equals(AppUtils.getPrivateLockPasscode(), patternToString(ids))
            enteredPattern = patternToString(ids)
            // The title stays hidden while checking, and verifyPattern shows it again only on a
            // miss.
            binding.titleText.visibility = View.INVISIBLE
            verifyPattern()
            return isCorrect
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        noteId = intent.getLongExtra("noteId", -1L)
        binding = DataBindingUtil.setContentView(this, XmlIds.privateForgetPatternLock)
        // The title also works as the forgot link, so it starts hidden and first appears after a
        // wrong pattern.
        binding.titleText.visibility = View.GONE
        fromHome = intent.getBooleanExtra("fromHomeActivity", false)

        val isDarkTheme = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val backgroundColorAttr = AppUtils.getLightColor(this)

        val defaultDarkColor = Color.parseColor("#222222")
        val fallbackDarkColor = ContextCompat.getColor(this, ColorIds.defaultBackground)

        // Same rule as the PIN screen: the light color or defaultBackground in light mode, #222222
        // in dark mode.
        val bgColor = if (!isDarkTheme) backgroundColorAttr ?: fallbackDarkColor else defaultDarkColor

        binding.buttonLayout.setBackgroundColor(bgColor)
        window.statusBarColor = bgColor
        setStatusBarTextColor(isDarkTheme)

        // A RESULT_OK from a launched activity is passed on to this screen's caller; anything else
        // just closes this screen.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                finish()
            }
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                    finish()
                    overridePendingTransition(AnimIds.backEnterAnim, AnimIds.backExitAnim)
            }
        })
        binding.iconImage.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.backEnterAnim, AnimIds.backExitAnim)
        }
        binding.patternView.setOnPatternListener(patternListener)
        // Tapping the revealed title opens the security questions and closes this screen.
        binding.titleText.setOnClickListener {
            intent = Intent(
                this,
                PrivateForgetSecurityQuestionsActivity::class.java
            )
            startActivity(intent)
            finish()
            overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
        }

        // Dots use a 0.1 radius ratio when the smallPatternDots resource is true, else 0.3.
        binding.patternView.setRegularDotRadiusRatio(if (binding.patternView.resources.getBoolean(DimenIds.smallPatternDots)) 0.1f else 0.3f)
    }

    // Joins the selected dot ids into the passcode string.
    private fun patternToString(ids: ArrayList<Int>): String {
        // The ids are joined with no separator; for example, [0, 4, 8] gives "048" and an empty
        // list gives "".
        var result = ""
        for (id in ids) {
            result += id
        }
        return result
    }

    private fun verifyPattern() {


        if (AppUtils.getPrivateLockPasscode() == enteredPattern) {
            // A match always opens PrivateActivity, whatever fromHomeActivity held.
            startActivity(Intent(this, PrivateActivity::class.java).putExtra("noteid", noteId))
            overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
            finish()

        } else {
            Log.d("PatternLock", "Wrong password entered")
            Toast.makeText(
                this,
                resources.getString(StringIds2.wrongPassword),
                Toast.LENGTH_LONG
            ).show()
            // The failed pattern stays in enteredPattern until the next completed drawing replaces
            // it.
            binding.titleText.visibility = View.VISIBLE

        }
    }

    private fun setStatusBarTextColor(isDarkTheme: Boolean) {
        // On API 30 and up only the light-status-bar bit changes; older versions replace
        // systemUiVisibility entirely.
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

}
