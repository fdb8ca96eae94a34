/*
 * Handles a failed consent information request from SettingActivity.requestConsent by logging the
 * error's message. The user sees nothing, and the request is not retried here.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

internal class ConsentInfoUpdateFailureListener : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        Log.e(
            "TAG",
            "CONSENT: Consent info update failed: " + formError.getMessage()
        )
    }
}
