/*
 * Drives the settings screen. onCreate sets the binding and seeds the two selection fields from
 * stored preferences. It then wires the switches and the ad-gated buttons and finally calls
 * bindSettingItems, which attaches the remaining row handlers and fills the date-format and
 * first-day labels. The first-day and date-format dialogs share one pattern: the field holding the
 * checked radio id changes live, is restored on cancel, and is only persisted, with its row label
 * updated, when Done is pressed. Share, rate, policy and terms set AdsManager.adsPaused, and
 * onResume clears it again.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import app.resources.AnimIds
import app.resources.DimenIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.binding.SettingsBinding
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.apptheme.AppthemeActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPatternLockActivity
import utils.ColorSelection
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1

class SettingActivity : BaseActivity() {

    companion object

    /**
     * Radio id that is checked in the first-day dialog. onCreate replaces this default with the
     * stored preference before any dialog can open.
     */
    private var selectedFirstDayId: Int =  ResourceIds.monday
    /**
     * Radio id that is checked in the date-format dialog. onCreate seeds it from the stored
     * pattern in the same way.
     */
    private var selectedDateFormatId: Int =  ResourceIds.dmySlash

    /**
     * Builds a plain-text ACTION_SEND whose body ends with the store page for this app's own
     * package name, and routes it through a chooser.
     */
    private fun shareApp(view: View?) {
        val packageName: String = getPackageName()
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getString(StringIds2.shareSubject)
        )
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Hey, check out the fun and easy way to take notes. Download now!" + "\n\n\n " + "https://play.google.com/store/apps/details?id=" + packageName
        )
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, "Share app via"))
        // Pauses ads while the user is in another app; onResume sets the flag back to false on
        // return.
        AdsManager.adsPaused = true
    }

    /**
     * Shows a radio dialog for the first day of the week. The choice is kept only in
     * selectedFirstDayId until Done writes it to preferences.
     */
    private fun showFirstDayDialog(view: View?) {
        val dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.dialogFirstDay)

        // A true isTablet resource gives the dialog a wrap-content width; otherwise it spans the
        // full width. The height always wraps its content.
        val isTablet: Boolean = dialog.getContext().getResources()
            .getBoolean(DimenIds.isTablet)
        val width = if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        dialog.getWindow()?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        val radioGroup = dialog.findViewById<RadioGroup>( ResourceIds.radioGroup)

        // kept so that cancelling restores the selection from before the dialog opened
        val previousId = selectedFirstDayId

        // Checks the saved choice before the listener is attached. previousId comes from
        // onCreate's mapping, which yields the Sunday, Monday or Saturday id.
        radioGroup.findViewById<RadioButton>(previousId).isChecked = true
        // Each tap overwrites the field immediately, so Done reads whatever is checked last.
        radioGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            selectedFirstDayId = checkedId
        }
        // Cancelling the dialog, for example with Back, puts the field back to its value from
        // before the dialog opened.
        dialog.setOnCancelListener { selectedFirstDayId = previousId }


        val cancelButton = dialog.findViewById<TextView>( ResourceIds.cancel)
        // Cancel restores previousId itself because dismiss() does not trigger the cancel
        // listener.
        cancelButton.setOnClickListener { v: View? ->
            selectedFirstDayId = previousId
            dialog.dismiss()
        }

        val doneButton = dialog.findViewById<TextView>( ResourceIds.done)
        // Stores Sunday as 1, Monday as 2 and Saturday as 7, the same numbers as
        // java.util.Calendar's SUNDAY, MONDAY and SATURDAY. An id matching none of these stores
        // nothing but still closes the dialog.
        doneButton.setOnClickListener { v: View? ->
            if (selectedFirstDayId == ResourceIds.monday) {
                AppUtils.setIntPref("selectedfirstday", 2)
                // The row label is set here too, because bindSettingItems fills it only once
                // during onCreate.
                binding!!.detailText.setText(getString( StringIds2.monday))
            } else if (selectedFirstDayId == ResourceIds.sunday) {
                AppUtils.setIntPref("selectedfirstday", 1)
                binding!!.detailText.setText(getString( StringIds2.sunday))
            } else if (selectedFirstDayId == ResourceIds.saturday) {
                AppUtils.setIntPref("selectedfirstday", 7)
                binding!!.detailText.setText(getString( StringIds2.saturday))
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Requests consent info only when ColorSelection reports a network. Without one, a no-internet
     * toast is shown and nothing is requested.
     */
    private fun requestConsent(view: View?) {
        if (ColorSelection.isNetworkAvailable(this)) {
            // The request is tagged as not under the age of consent.
            val params =
                ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()

            val consentInformation = UserMessagingPlatform.getConsentInformation(this)

            // The outcome goes to the listener classes: success decides whether the privacy
            // options form opens, and failure only logs.
            consentInformation.requestConsentInfoUpdate(
                this,
                params,
                ConsentInfoUpdateListener(consentInformation, this@SettingActivity),
                ConsentInfoUpdateFailureListener()
            )
        } else {
            Toast.makeText(
                this,
                this.resources.getString( StringIds2.noInternet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Uses the same live-edit and restore-on-cancel pattern as showFirstDayDialog, applied to
     * selectedDateFormatId. Done additionally notifies placed CalenderL1 widgets.
     */
    private fun showDateFormatDialog(view: View?) {
        val dialog: Dialog

        dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.dialogDateFormat)

        val isTablet: Boolean = dialog.getContext().getResources()
            .getBoolean(DimenIds.isTablet)
        val width: Int =
            if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        dialog.getWindow()?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val radioGroup = dialog.findViewById<RadioGroup>( ResourceIds.radioGroup)

        // kept so that cancelling restores the selection from before the dialog opened
        val previousId = selectedDateFormatId

        radioGroup.findViewById<RadioButton>(previousId).isChecked = true
        radioGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            selectedDateFormatId = checkedId
        })
        dialog.setOnCancelListener { selectedDateFormatId = previousId }


        val cancelButton = dialog.findViewById<TextView>( ResourceIds.cancel)
        cancelButton.setOnClickListener {
            selectedDateFormatId = previousId
            dialog.dismiss()
        }

        val doneButton = dialog.findViewById<TextView>( ResourceIds.done)
        // Each radio id maps to a stored date pattern and an upper-case row label; for example,
        // the dash day-first id stores dd-MM-yyyy and shows DD-MM-YYYY. An unmatched id stores
        // nothing, but the widget broadcasts below still run.
        doneButton.setOnClickListener { view ->
            if (selectedDateFormatId == ResourceIds.dmySlash) {
                AppUtils.setStringPref("selecteddateformat", "dd/MM/yyyy")
                binding!!.titleText.setText("DD/MM/YYYY")
            } else if (selectedDateFormatId == ResourceIds.mdySlash) {
                AppUtils.setStringPref("selecteddateformat", "MM/dd/yyyy")
                binding!!.titleText.setText("MM/DD/YYYY")
            } else if (selectedDateFormatId == ResourceIds.ymdSlash) {
                AppUtils.setStringPref("selecteddateformat", "yyyy/MM/dd")
                binding!!.titleText.setText("YYYY/MM/DD")
            } else if (selectedDateFormatId == ResourceIds.dmyDash) {
                AppUtils.setStringPref("selecteddateformat", "dd-MM-yyyy")
                binding!!.titleText.setText("DD-MM-YYYY")
            } else if (selectedDateFormatId == ResourceIds.mdyDash) {
                AppUtils.setStringPref("selecteddateformat", "MM-dd-yyyy")
                binding!!.titleText.setText("MM-DD-YYYY")
            } else if (selectedDateFormatId == ResourceIds.ymdDash) {
                AppUtils.setStringPref("selecteddateformat", "yyyy-MM-dd")
                binding!!.titleText.setText("YYYY-MM-DD")
            } else if (selectedDateFormatId == ResourceIds.dmyDot) {
                AppUtils.setStringPref("selecteddateformat", "dd.MM.yyyy")
                binding!!.titleText.setText("DD.MM.YYYY")
            } else if (selectedDateFormatId == ResourceIds.mdyDot) {
                AppUtils.setStringPref("selecteddateformat", "MM.dd.yyyy")
                binding!!.titleText.setText("MM.DD.YYYY")
            }

            // Collects the ids of every placed CalenderL1 widget; with none placed, no broadcast
            // is sent.
            val widgetManager = AppWidgetManager.getInstance(this)
            val cn = ComponentName(this, CalenderL1::class.java)
            val ids = widgetManager.getAppWidgetIds(cn)

            if (ids.size > 0) {
                // Sends the custom date-format action carrying the widget ids, then an explicit
                // ACTION_APPWIDGET_UPDATE to the CalenderL1 class with the same ids.
                val updateIntent = Intent("com.brilarix.notebook.easynotes.lock.notes.DATE_FORMAT_CHANGED")
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                sendBroadcast(updateIntent)

                val intent = Intent(this, CalenderL1::class.java)
                intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                sendBroadcast(intent)
            }

            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Tries the market: scheme first. If no activity handles it, ActivityNotFoundException
     * switches to the web store page for the same package.
     */
    private fun rateApp(view: View?) {
        val packageName: String = getPackageName()

        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
        // Set after either branch, because both paths leave the app.
        AdsManager.adsPaused = true
    }
    /**
     * Opens the policy page in whatever app handles ACTION_VIEW for it, pausing ads while the user
     * is away.
     */
    private fun openPrivacyPolicy(view: View?) {
        val uri = Uri.parse("https://policies.example/privacy-policy")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        AdsManager.adsPaused = true
    }

     /**
      * Assigned first thing in onCreate; since it is lateinit, reading it before that throws.
      */
     lateinit var binding: SettingsBinding

    /**
     * Called at the end of onCreate. Wires the rate, policy, terms, share, first-day, consent and
     * date-format rows and fills their labels from stored preferences.
     */
    private fun bindSettingItems() {
        // The reset-password row shows only when the stored lock passcode is non-empty.
        binding!!.rowTwo.setVisibility(if (AppUtils.getLockPasscode().length > 0) View.VISIBLE else View.GONE)
        // The rate row stays visible until hasGivenFeedback becomes true; the flag defaults to
        // false when unset.
        binding!!.rowNine.setVisibility(
            if (AppUtils.getDefaultBoolean(
                    "hasGivenFeedback",
                    false
                )
            ) View.GONE else View.VISIBLE
        )
        binding!!.rowNine.setOnClickListener { view: View? -> this.rateApp(view) }
        binding!!.rowEight.setOnClickListener { view: View? -> this.openPrivacyPolicy(view) }
        binding!!.rowTen.setOnClickListener { view: View? -> this.openTerms(view) }
        binding!!.panelOne.setOnClickListener { view: View? -> this.shareApp(view) }
        binding!!.rowFive.setOnClickListener { view: View? ->
            this.showFirstDayDialog(
                view
            )
        }
        binding!!.rowThree.setOnClickListener { view: View? ->
            this.requestConsent(
                view
            )
        }
        binding!!.rowFour.setOnClickListener { view: View? ->
            this.showDateFormatDialog(
                view
            )
        }

        // Converts the stored pattern back into its display label. A null or unlisted pattern
        // keeps DD/MM/YYYY; for example, yyyy.MM.dd is not listed and shows DD/MM/YYYY.
        val dateFormat = AppUtils.getString2("selecteddateformat", "dd/MM/yyyy")
        var formattedText = "DD/MM/YYYY"
        if (dateFormat != null) {
            when (dateFormat) {
                "dd/MM/yyyy" -> formattedText = "DD/MM/YYYY"
                "MM/dd/yyyy" -> formattedText = "MM/DD/YYYY"
                "yyyy/MM/dd" -> formattedText = "YYYY/MM/DD"
                "dd-MM-yyyy" -> formattedText = "DD-MM-YYYY"
                "MM-dd-yyyy" -> formattedText = "MM-DD-YYYY"
                "yyyy-MM-dd" -> formattedText = "YYYY-MM-DD"
                "dd.MM.yyyy" -> formattedText = "DD.MM.YYYY"
                "MM.dd.yyyy" -> formattedText = "MM.DD.YYYY"
            }
        }
        binding!!.titleText.setText(formattedText)

        // Stored values 1, 2 and 7 show Sunday, Monday and Saturday. Any other number shows
        // Monday, as does the default of 2 when nothing is stored.
        when (AppUtils.getIntPref("selectedfirstday", 2)) {
            1 -> binding!!.detailText.setText(getString( StringIds2.sunday))
            2 -> binding!!.detailText.setText(getString( StringIds2.monday))
            7 -> binding!!.detailText.setText(getString( StringIds2.saturday))
            else -> binding!!.detailText.setText(getString( StringIds2.monday))
        }
    }

    /**
     * On API 30 and up, only the APPEARANCE_LIGHT_STATUS_BARS bit changes: passing true clears it
     * and passing false sets it.
     */
    private fun setStatusBarTextColor(isDarkTextColor: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = getWindow().getInsetsController()
            if (controller != null) {
                controller.setSystemBarsAppearance(
                    if (isDarkTextColor) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            // Before API 30, passing false sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR as the decor
            // view's whole flag value, replacing any other flags.
            if (!isDarkTextColor) {
                getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            } else {
                // View.VISIBLE is 0, so this call clears every system UI flag on the decor view.
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any binding access, both below and in bindSettingItems.
        binding = DataBindingUtil.setContentView(this, XmlIds.activitySetting)

        // Keeps the keyboard hidden on entry. The focus reset and the hideSoftInputFromWindow call
        // below act on whichever view holds focus afterwards.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        binding!!.root.clearFocus()
        binding!!.root.requestFocus()

        // Passes true only when night mode is explicitly forced on; follow-system and unspecified
        // modes count as false.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        binding!!.rowTwo.setVisibility(if (AppUtils.getLockPasscode().length > 0) View.VISIBLE else View.GONE)

        val view = getCurrentFocus()
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }

        // Back finishes the screen with the close animation pair instead of the default
        // transition.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        })

        // The back icon and the theme row go through the interstitial helper; the callback objects
        // do the finishing or navigation when AdsManager invokes them.
        binding!!.iconEight.setOnClickListener { View: View? ->
            AdsManager.showInterstitialAllWithCallback(
                this, true,
                AdCallbackToFinish(this@SettingActivity)
            )
        }

        binding!!.rowTwelve.setOnClickListener { View: View? ->
            AdsManager.showInterstitialAllWithCallback(
                this, true,
                AdCallbackToTheme(this@SettingActivity)
            )
        }

        // The label reflects only the forced default night mode, not whether the system is
        // currently dark.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            binding!!.valueOne.setText(getString(StringIds2.darkMode))
        } else {
            binding!!.valueOne.setText(getString( StringIds2.lightMode))
        }
        val versionName: String?
        try {
            // Shows the installed version name. A NameNotFoundException only prints its stack
            // trace and leaves the label as laid out.
            val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            versionName = packageInfo?.versionName
            binding!!.labelText.setText(versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // 1 for Sunday, 2 for Monday, 7 for Saturday (default is 2)
        val firstDayIdMap: MutableMap<Int, Int> = HashMap()
        // This is the inverse of the Done handler in showFirstDayDialog. A stored number outside
        // 1, 2 and 7 falls back to the Monday id, matching bindSettingItems' label fallback.
        firstDayIdMap[1] =  ResourceIds.sunday
        firstDayIdMap[2] =  ResourceIds.monday
        firstDayIdMap[7] =  ResourceIds.saturday

        // stored first day -> radio button id

        selectedFirstDayId =
            firstDayIdMap!!.getOrDefault(AppUtils.getIntPref("selectedfirstday", 2), ResourceIds.monday)!!


        // date format
        // (dd/MM/yyyy by default)
        val dateFormatIdMap: MutableMap<String?, Int> = HashMap()
        // This is the inverse of the Done handler in showDateFormatDialog. Keys must match the
        // stored patterns exactly, or the lookup misses.
        dateFormatIdMap["dd/MM/yyyy"] =  ResourceIds.dmySlash
        dateFormatIdMap["MM/dd/yyyy"] =  ResourceIds.mdySlash
        dateFormatIdMap["yyyy/MM/dd"] =  ResourceIds.ymdSlash
        dateFormatIdMap["dd-MM-yyyy"] =  ResourceIds.dmyDash
        dateFormatIdMap["MM-dd-yyyy"] =  ResourceIds.mdyDash
        dateFormatIdMap["yyyy-MM-dd"] =  ResourceIds.ymdDash
        dateFormatIdMap["dd.MM.yyyy"] =  ResourceIds.dmyDot
        dateFormatIdMap["MM.dd.yyyy"] =  ResourceIds.mdyDot

        // A missing or unlisted pattern falls back to the slash day-first id, the same default
        // bindSettingItems shows as DD/MM/YYYY.
        selectedDateFormatId =
            dateFormatIdMap!!.getOrDefault(AppUtils.getString2("selecteddateformat", "dd/MM/yyyy"), ResourceIds.dmySlash)!!

        // Each switch is set from its stored value before its listener is attached, so restoring
        // the state does not write the preference back.
        binding!!.nfcSwitch.isChecked = AppUtils.getSwitchItem1()
        binding!!.nfcSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, bool: Boolean ->
            this.onNfcToggled(compoundButton, bool)
        }


        // The bluetooth switch pairs with switch item 3 and the wifi switch with item 2; the
        // toggle handlers below use the same pairing.
        binding!!.bluetoothSwitch.isChecked = AppUtils.getSwitchItem3()
        binding!!.bluetoothSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, bool: Boolean ->
            this.onBluetoothToggled(compoundButton, bool)
        }


        binding!!.wifiSwitch.isChecked = AppUtils.getSwitchItem2()
        binding!!.wifiSwitch.setOnCheckedChangeListener { compoundButton: CompoundButton?, bool: Boolean ->
            this.onWifiToggled(compoundButton, bool)
        }


        binding!!.rowTwo.setOnClickListener { view: View? ->
            this.openResetPassword(
                view
            )
        }

        // Runs after binding is assigned, and reapplies the reset-row visibility set earlier in
        // onCreate.
        bindSettingItems()
    }



    /**
     * Clears the pause flag every time this screen returns to the foreground, including after the
     * share, rate, policy and terms actions.
     */
    override fun onResume() {
        super.onResume()
        AdsManager.adsPaused = false
    }

    /**
     * Works like openPrivacyPolicy but adds FLAG_ACTIVITY_NEW_TASK, so the viewer starts in its
     * own task.
     */
    private fun openTerms(view: View?) {
        val termsIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/terms"))
        termsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(termsIntent)
        AdsManager.adsPaused = true
    }
    /**
     * Each toggle handler only persists the new state for its switch item; nothing else reacts in
     * this class.
     */
    private fun onNfcToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        AppUtils.setSwitchItem1(isChecked)
    }

    private fun onBluetoothToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        AppUtils.setSwitchItem3(isChecked)
    }

    private fun onWifiToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        AppUtils.setSwitchItem2(isChecked)
    }

    /**
     * Chooses the PIN or the pattern reset screen from AppUtils.isPinPassword. The intent is
     * marked as a reset with fingerprint disabled and started for result with request code 1005.
     */
    private fun openResetPassword(view: View?) {
        val intent: Intent?

        if (AppUtils.isPinPassword()) {
            intent = Intent(this, ForgetPasswordActivity::class.java)
        } else {
            intent = Intent(this, ForgetPatternLockActivity::class.java)
        }
        intent.putExtra("isFromReset", true)
        intent.putExtra("enableFingerprint", false)
        startActivityForResult(intent, 1005)
        overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
    }

    /**
     * Callback for the back icon: finishes this screen with the close animation. The activity must
     * be non-null, since onCallBack asserts it.
     */
    private class AdCallbackToFinish(private val activity: SettingActivity?) : AdManager.OnAdActionListener {
        override fun onCallBack() {
            activity!!.finish()
            activity.overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
        }
    }

    /**
     * Callback for the theme row: finishes this screen, then starts AppthemeActivity with the open
     * animation, using the same non-null assertion on the activity.
     */
    private class AdCallbackToTheme(private val activity: SettingActivity?) : AdManager.OnAdActionListener {
        override fun onCallBack() {
            activity!!.finish()
            val intent = Intent(activity, AppthemeActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                AnimIds.openEnter,
                AnimIds.openExit
            )
        }
    }

}
