/*
 * Shows the launch screen while two independent chains run: one refreshes stored premium flags
 * from the user's owned purchases, the other gathers ad consent and then routes onward. onCreate
 * applies the saved locale, installs the splash screen, sets up the layout and status bar, then
 * starts setupBillingClient and requestConsent back to back. Billing runs setupBillingClient,
 * querySubscriptions, processPurchases, then acknowledgePurchase, and writes its results through
 * AppUtils. Consent runs requestConsent, loadAds, then navigateToNextScreen, which opens a lock
 * screen or the home screen and finishes this activity. Navigation does not wait for the billing
 * chain, so it can leave before the premium flags are written.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import consent.GoogleMobileAdsConsentManager
import app.ui.binding.LoadingBinding
import app.ui.AppLockLifecycleCallbacks
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.ads.MobileAds
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetPatternActivity
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockForgetPinActivity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowInsetsController
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class SplashActivity : BaseActivity() {

    private var backPressed = false

    private lateinit var billingClient: BillingClient

    /**
     * Inflated lazily on first access, which is setContentView in onCreate; setProgressVisible
     * later reuses the same view tree.
     */
    private val binding by lazy { LoadingBinding.inflate(layoutInflater) }

    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

    /**
     * getAndSet returns the old value atomically, so only the first loadAds call proceeds even if
     * the consent callback fires more than once.
     */
    private val adsLoadStarted = AtomicBoolean(false)

    private fun applyLocale() {
        // Uses the stored language code, or "en" when AppUtils returns null; Locale(code) builds a
        // language-only locale.
        val locale = Locale(AppUtils.getStringOrNull(AppUtils.getLocaleCountryCodeValue()) ?: "en")
        Locale.setDefault(locale)
        // Runs before super.onCreate and setContentView, so layout inflation already resolves
        // strings in this language.
        resources.configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

    companion object {

        val TAG = "SplashActivity"


    }

    private fun querySubscriptions() {

        // Shared by both nested callbacks: subscriptions are added first, then in-app purchases,
        // and the list is processed only when both queries return code 0 (OK); if either fails,
        // the stored flags keep their previous values.
        val allPurchases = mutableListOf<Purchase>()

        // Query subscriptions
        val subsParams = QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build()

        billingClient.queryPurchasesAsync(subsParams) { result1, subPurchases ->
            if (result1.responseCode == 0) {
                allPurchases.addAll(subPurchases)

                // Query in-app purchases
                val inappParams = QueryPurchasesParams.newBuilder()
                    .setProductType("inapp")
                    .build()

                // Nested in the first callback so processPurchases sees both product types in one
                // list.
                billingClient.queryPurchasesAsync(inappParams) { result2, inAppPurchases ->
                    if (result2.responseCode == 0) {
                        allPurchases.addAll(inAppPurchases)

                        processPurchases(allPurchases)

                    }
                }
            }
        }
    }

    private fun loadAds() {
        if (adsLoadStarted.getAndSet(true)) return

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Whether this block finishes, times out or throws, finally switches to Main and
                // navigates, so the splash never waits on ads for more than about one second.
                withTimeout(1000) {
                    // The listener is only created here, not invoked
                    AdManager.OnAdActionListener { MobileAds.initialize(this@SplashActivity) { } }
                }
            } catch (e: Exception) {
                // A timeout arrives as TimeoutCancellationException, which is an Exception, so it
                // is logged here rather than escaping.
                android.util.Log.e(TAG, "Ad loading failed: ${e.message}")
            } finally {
                withContext(Dispatchers.Main) {
                    navigateToNextScreen()
                }
            }
        }
    }

    private fun navigateToNextScreen() {
        lifecycleScope.launch {
            // Keeps the splash visible for 800 ms; because it runs in lifecycleScope, the routing
            // is cancelled if the activity is destroyed first.
            delay(800)


            val isPinSet = AppUtils.isAppLockOn()

            // The lock screen is used only when the lock is on and a passcode is stored. Example:
            // lock on, passcode "1234", PIN mode opens the PIN screen; lock on with an empty
            // passcode goes to home.
            if (isPinSet && AppUtils.getAppLockPasscode().isNotEmpty()) {
                if (AppUtils.isAppLockPinPassword()) {
                    // Records in AppLockLifecycleCallbacks that the lock is already showing, and
                    // tags the intent with isFromSplash.
                    AppLockLifecycleCallbacks.setLockShown(true)
                    Intent(this@SplashActivity, AppLockForgetPinActivity::class.java).apply {
                        putExtra("isFromSplash", true)
                        startActivity(this)
                    }
                    finish()
                } else {
                    AppLockLifecycleCallbacks.setLockShown(true)
                    Intent(this@SplashActivity, AppLockForgetPatternActivity::class.java).apply {
                        putExtra("isFromSplash", true)
                        startActivity(this)
                    }
                    finish()
                }
            } else {
                startActivity(
                    Intent(this@SplashActivity, HomeActivity::class.java)
                )
                // The custom enter/exit animation applies only on the home path.
                overridePendingTransition(R.anim.enter, R.anim.exit)
                finish()
            }
        }
    }




    private fun acknowledgePurchase(purchase: Purchase) {

        // Only a PURCHASED purchase that is not yet acknowledged is sent; on an OK result the
        // premium flag is set to true. Pending purchases are only logged, and other states are
        // ignored.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                // Only acknowledge if NOT acknowledged
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { result ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Purchase acknowledged successfully
                       AppUtils.setPremiumUser(this, true)

                    }
                }
            } else {
                Log.d("TAG_PURCHASE", "Purchase already acknowledged")
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.d("TAG_PURCHASE", "Purchase is pending")
        }
    }



    private fun isSubscriptionActive(purchase: Purchase): Boolean {
        Log.d("TAG_PURCHASE", "isSubscriptionActive: ${purchase.purchaseState} ")
        // Requires both PURCHASED and acknowledged, so a fresh unacknowledged purchase does not
        // count here; acknowledgePurchase can still set premium once its call succeeds.
        return purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged

    }

    private fun processPurchases(list: List<Purchase>) {

        // Example: one acknowledged lifetime purchase makes both values true. An acknowledged
        // one-month purchase alone makes isSubscribed true and hasOneTimePurchase false.
        val isSubscribed = list.any { isSubscriptionActive(it) }

        // Check if any purchase matches your one-time purchase product ID
        val hasOneTimePurchase = list.any { purchase ->

                    purchase.products.contains(AppUtils.lifetimeKeyValue) &&  isSubscriptionActive(purchase)
        }

        Log.d("TAG_PURCHASE", "processPurchases: $isSubscribed $hasOneTimePurchase")


        // Written on every successful query, so when no purchase is active, both flags are reset
        // to false.
        AppUtils.setPremiumUser(this, isSubscribed || hasOneTimePurchase)
        AppUtils.setLifetimePurchase(this, hasOneTimePurchase)

        // The if/else chain stops at the first matching product. Only lifetime purchases are
        // passed to acknowledgePurchase; the month products are only logged.
        for (purches in list){
            if (purches.products.contains(AppUtils.oneKeyValue)){

                Log.e(TAG, "processPurchases: TAG_ONE_MONTH")
            }
            else if (purches.products.contains( AppUtils.sixMonthKeyValue)){
                Log.e(TAG, "processPurchases: TAG_SIX_MONTH")


            }
            else if (purches.products.contains( AppUtils.lifetimeKeyValue)){
                Log.e(TAG, "processPurchases: lifetime")
                acknowledgePurchase(purches)

            }



            Log.e("TAG", "Purchase: ${purches.products}", )
        }
    }

    private fun requestConsent() {
        // Fetched as a singleton from the application context; the gatherConsent callback gets a
        // form error, or null when there is none.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
        googleMobileAdsConsentManager.gatherConsent(this) { formError ->
            formError?.let {
                Log.e(TAG, "Consent Error: ${it.errorCode} - ${it.message}")
            }

            // Both branches call loadAds, so navigation goes ahead whatever the consent outcome.
            if (googleMobileAdsConsentManager.canRequestAds()) {

                loadAds()
            } else {
                loadAds()
            }
        }
    }


    private fun registerBackPressHandler() {
        // Registered with this activity as LifecycleOwner and enabled from the start, so pressing
        // back during the splash sets the flag and finishes the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressed = true
                finish()
            }
        })
    }

    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        // On API 30 and above, the mask limits the change to the light-status-bar flag: light mode
        // sets it for dark icons, and dark mode passes 0 to clear it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.setSystemBarsAppearance(
                    if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            @Suppress("DEPRECATION")
            if (!isDarkMode) {
                // The older path replaces the whole systemUiVisibility value, not just this one
                // flag.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }

    }

    private fun setProgressVisible(visible: Boolean) {
        // GONE also removes the bar from layout, unlike INVISIBLE.
        binding.progressBar.visibility = if (visible) VISIBLE else GONE
    }

    fun setupBillingClient() {
        billingClient =
            BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener { billingResult, purchases -> }
                .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Code 0 is BillingResponseCode.OK; purchases are queried only after a successful
                // connection.
                if (billingResult.responseCode == 0) querySubscriptions()
            }

            override fun onBillingServiceDisconnected() {

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyLocale()
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        // Dark mode is read only from the app's default night mode, so a follow-system setting
        // counts as light here.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        registerBackPressHandler()
        setProgressVisible(true)
        // Billing and consent start one after the other but run independently; only the consent
        // path leads to navigation.
        setupBillingClient()
        requestConsent()
    }

}
