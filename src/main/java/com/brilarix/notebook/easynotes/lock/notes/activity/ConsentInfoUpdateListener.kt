/*
 * Runs when the consent information request from SettingActivity.requestConsent succeeds. If a
 * consent form is available, it opens the privacy options form over the given activity and passes
 * ConsentFormDismissedListener to handle the close. Otherwise it shows a short toast.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.util.Log
import android.widget.Toast
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

internal class ConsentInfoUpdateListener(
    private val information: ConsentInformation,
    private val activity: SettingActivity
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        Log.e("adafdasfaa", "onCreate:aqdqd " + information.isConsentFormAvailable())
        if (information.isConsentFormAvailable()) {
            UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                ConsentFormDismissedListener()
            )
        } else {
            Toast.makeText(activity, "Consent form is not available.", Toast.LENGTH_SHORT).show()
        }
    }
}
