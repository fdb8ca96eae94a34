package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers the user's consent for ads through the User Messaging Platform before any ad is
 * requested. One instance serves the whole process.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {

    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(formError: FormError?)
    }

    /** True when the consent gathered so far, or the lack of any need for it, allows ad requests. */
    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    /**
     * Updates the consent information, then shows the consent form only if one is required. The
     * listener is called once: with the error of the update or of the form, or with null.
     */
    fun gatherConsent(activity: Activity, onComplete: OnConsentGatheringCompleteListener) {
        val parameters = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            parameters,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    onComplete.consentGatheringComplete(formError)
                }
            },
            { formError -> onComplete.consentGatheringComplete(formError) }
        )
    }

    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        fun getInstance(context: Context): GoogleMobileAdsConsentManager =
            instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
            }
    }
}
