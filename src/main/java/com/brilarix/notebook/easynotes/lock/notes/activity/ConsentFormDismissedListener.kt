/*
 * Logs the error passed when the privacy options form closes; a null error is a normal close and
 * produces no output.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

internal class ConsentFormDismissedListener : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        if (formError != null) {
            Log.e("TAG", "onConsentFormDismissed: " + formError.getMessage())
        }
    }
}
