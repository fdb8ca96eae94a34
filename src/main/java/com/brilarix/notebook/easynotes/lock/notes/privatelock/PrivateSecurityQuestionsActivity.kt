/*
 * Asks for a security question and answer and saves them through AppUtils. onCreate paints the
 * background, focuses the answer field and opens the keyboard. It also reads the password,
 * PIN-type flag and noteId from the intent and fills the spinner, whose selection is kept in
 * `selectedQuestion`. Tapping the title goes through `AdsManager`, and the save happens only when
 * `SecurityAnswerCallback` is called back. With `isFromPrivate` set, only the question and answer
 * are stored. Otherwise the passcode and PIN-type flag are stored too, and both paths return
 * RESULT_OK with noteId.
 */
package com.brilarix.notebook.easynotes.lock.notes.privatelock

import app.ui.binding.FilterDialogBinding

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager

class PrivateSecurityQuestionsActivity : BaseActivity() {

    lateinit var binding: FilterDialogBinding
    /**
     * Set only by the spinner listener and read by the callback; position 0 is the prompt string,
     * and selecting it stores the prompt as well.
     */
    lateinit var selectedQuestion: String
    lateinit var password: String
    /**
     * Public to read, but set only in onCreate from the intent.
     */
    var isPinPassword: Boolean = false
        private set
    private var noteId: Long = -1L
    /**
     * Lazy, so the extra is read on first access, which happens in the callback.
     */
    private val isFromPrivate: Boolean by lazy { intent.getBooleanExtra("isFromPrivate", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.bottom_sheet_security_question)
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val lightColor = AppUtils.getLightColor(this)
        val defaultDarkColor = Color.parseColor("#222222")
        val defaultNightColor = ContextCompat.getColor(this, R.color.black)
        val chosenColor = when {
            isDarkMode -> defaultDarkColor
            lightColor != null -> lightColor
            else -> defaultNightColor
        }
        binding.contentLayout.setBackgroundColor(chosenColor)
        window.statusBarColor = chosenColor
        setStatusBarTextColor(isDarkMode)
        binding.searchEdit.requestFocus()
        // Posting defers the keyboard request until the field is attached and laid out.
        binding.searchEdit.post {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.searchEdit, InputMethodManager.SHOW_IMPLICIT)
        }

        // Get password from intent as an extra parameter
        password = "${intent.getStringExtra("password")}"
        // This flag is saved only on the path where isFromPrivate is false.
        isPinPassword = intent.getBooleanExtra("ispinpassword",false)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.cancel_fade_out, R.anim.cancel_fade_in)
            }
        })
        binding.closeImage.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.cancel_fade_out, R.anim.cancel_fade_in)
        }

        // Retrieve noteId from intent
        noteId = intent.getLongExtra("noteId", -1)

        // Set up spinner
        val questions = arrayOf(getString(R.string.please_select_your_securtry_question), getString(R.string.what_is_your_mother_maiden_name), getString(R.string.what_is_your_pet_name))
        // Dropdown rows are forced to black text on white, whatever the theme.
        val adapter = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, questions) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent) as TextView
                view.setTextColor(Color.BLACK)  // Set text color to black
                view.setBackgroundColor(Color.WHITE)  // Set background color to white
                return view
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.sortSpinner.setAdapter(adapter)
        binding.sortSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position indexes the same array the adapter shows, so the two stay
                // aligned.
                selectedQuestion = questions[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        binding.titleText.setOnClickListener {
            // Nothing is saved here directly; the save runs only when AdsManager invokes the
            // callback.
            AdsManager.showInterstitialAllWithCallback(this, true, SecurityAnswerCallback(this))
        }
    }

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
     * As a nested class it keeps an explicit activity reference and, being in the same outer
     * class, can reach its private noteId and isFromPrivate.
     */
    class SecurityAnswerCallback(private val activity: PrivateSecurityQuestionsActivity) : AdManager.OnAdActionListener {
        override fun onCallBack() {
            val answer = activity.binding.searchEdit.text.toString().trim()
            // A blank or whitespace-only answer shows an error on the field and leaves the screen
            // open.
            if (answer.isEmpty()) {
                val resources: Resources = activity.resources
                activity.binding.searchEdit.error = resources.getString(R.string.answer_cannot_empty)
            } else {
                // On this path the existing passcode and PIN-type flag are left unchanged.
                if (activity.isFromPrivate) {
                    AppUtils.setPrivateSecurityQuestion(activity.selectedQuestion)
                    AppUtils.setPrivateSecurityAnswer(answer)
                    val intent = Intent().apply {
                        putExtra("noteId", activity.noteId)
                    }
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                } else {
                    // The passcode entered earlier is saved here together with its question,
                    // answer and PIN-type flag.
                    AppUtils.setPrivateLockPasscode(activity.password)
                    AppUtils.setPrivateSecurityQuestion(activity.selectedQuestion)
                    AppUtils.setPrivateSecurityAnswer(answer)
                    AppUtils.setPrivatePinPassword(activity.isPinPassword)
                    val resources: Resources = activity.resources
                    Toast.makeText(activity, resources.getString(R.string.data_saved_successfylly), Toast.LENGTH_SHORT).show()
                    val intent = Intent().apply {
                        putExtra("noteId", activity.noteId)
                    }
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                }
            }
        }
    }
}
