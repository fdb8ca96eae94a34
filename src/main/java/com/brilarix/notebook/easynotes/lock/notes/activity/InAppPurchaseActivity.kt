/*
 * Runs the premium purchase screen. It connects to Google Play Billing, loads two subscription
 * plans and one one-time lifetime product, and shows their prices in three selectable plan rows.
 * It then starts a purchase for the selected row. After the connection is set up, it queries
 * existing purchases and product details in parallel. Purchases go into purchasesState, whose
 * collector restyles the rows and picks a default plan, while product details are merged into
 * productMap and published through productDetailsState for price display. New purchases from the
 * client's listener are acknowledged and mark the user premium through AppUtils, then show a
 * dialog that after three seconds restarts the app at SplashActivity, and a restore button repeats
 * the purchase queries on a new client.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.ImageSliderAdapter as IconAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.Gson
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import app.ui.binding.NoteItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DrawableIds
import com.brilarix.notebook.easynotes.lock.notes.R.layout as LayoutRes
import app.resources.MiscIds
import app.resources.ResourceIds
import com.brilarix.notebook.easynotes.lock.notes.R.string as StringRes
import app.resources.StyleIds2
import utils.ColorSelection

// The purchase screen's names for the views of its layout (noteItem).
private val NoteItemBinding.lyOneMonth get() = rowOne
/**
 * Each extension only renames a generated binding field, so the code below can use plan-oriented
 * names for the same views.
 */
private val NoteItemBinding.lyMonthly get() = rowTwo
private val NoteItemBinding.lyLifetime get() = rowThree
private val NoteItemBinding.tvOneMonth get() = titleText
private val NoteItemBinding.tvSixMonth get() = summaryText
private val NoteItemBinding.tvLifeTime get() = noteText
private val NoteItemBinding.tagOneMonth get() = dateText
private val NoteItemBinding.tagSixMonth get() = timeText
private val NoteItemBinding.tagLifeTime get() = dueText
private val NoteItemBinding.tvvOneMonth get() = countText
private val NoteItemBinding.tvvSixMonth get() = statusText
private val NoteItemBinding.tvvLifeTime get() = badgeText
private val NoteItemBinding.termsLink get() = captionText
private val NoteItemBinding.privacyLink get() = priceText
private val NoteItemBinding.recyclerView get() = itemList
private val NoteItemBinding.root get() = rootLayout

class InAppPurchaseActivity : BaseActivity(), PurchasesUpdatedListener, ProductDetailsResponseListener {

    /**
     * Assigned first in setupBilling and reassigned in restorePreviousPurchases; every query,
     * launch and acknowledgement uses whichever client the field holds when the call runs.
     */
    private lateinit var billingClient: BillingClient
    lateinit var binding: NoteItemBinding
    /**
     * Drives the carousel's per-frame scrolling; created in startInfiniteScroll and cancelled in
     * onDestroy.
     */
    private lateinit var animator: ValueAnimator
    /**
     * Holds a snapshot copy of productMap keyed by product id; the buy button and showPrice read
     * its current value rather than collecting it.
     */
    private val productDetailsState = MutableStateFlow<Map<String, ProductDetails>>(emptyMap())
    val productDetailsFlow = productDetailsState.asStateFlow()
    /**
     * Holds the last list delivered by queryExistingPurchases; process and handlePurchaseHistory
     * do not write here, so it reflects only the most recent full query.
     */
    private val purchasesState = MutableStateFlow<List<Purchase>>(emptyList())
    val purchasesFlow = purchasesState.asStateFlow()
    /**
     * Product id the buy button launches; it is changed by row taps and by updatePlanSelection,
     * and it starts on the six-month plan.
     */
    private var selectedProductId: String = AppUtils.sixMonthKeyValue
    // custom loader
    private var loadingDialog: AlertDialog? = null

    // Unified map to handle both SUBS and INAPP products easily
    private val productMap = mutableMapOf<String, ProductDetails>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NoteItemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.statusBarColor = Color.TRANSPARENT

        // Configure status bar appearance
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // This runs after the layout flags above; on versions below API 30 it sets
        // systemUiVisibility to 0, so those flags do not stay in effect there.
        configureStatusBarAppearance()

        // Insets are passed through unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            insets
        }

        // Setup billing functionality
        setupBilling()
        // Each row handler ignores taps on rows marked unclickable, which updatePlanVisualState
        // does for an owned plan, then records the row's product id and highlights it.
        binding.lyOneMonth.setOnClickListener {
            if (!binding.lyOneMonth.isClickable) return@setOnClickListener

            selectedProductId = AppUtils.oneKeyValue
            setUnlimitedSelectedState(binding.lyOneMonth, binding.tvOneMonth, binding.tagOneMonth)
        }

        binding.lyMonthly.setOnClickListener {
            // Return if the row is not clickable
            if (!binding.lyMonthly.isClickable) return@setOnClickListener

            selectedProductId = AppUtils.sixMonthKeyValue
            setUnlimitedSelectedState(binding.lyMonthly, binding.tvSixMonth, binding.tagSixMonth)
        }

        binding.lyLifetime.setOnClickListener {
            // Return if the row is not clickable
            if (!binding.lyLifetime.isClickable) return@setOnClickListener

            selectedProductId = AppUtils.lifetimeKeyValue
            setUnlimitedSelectedState(binding.lyLifetime, binding.tvLifeTime, binding.tagLifeTime)
        }
        // Must run in onCreate, because onDestroy cancels the lateinit animator that this call
        // creates.
        setupRecyclerView()
        // Subscribed after setupBilling has started connecting; a StateFlow gives a new collector
        // its current value, so a purchase result that arrived first is still applied.
        collectPurchases()

        // Set a click listener for the conditional buy action
        binding.actionButton.setOnClickListener {
            // Nothing is launched until at least one product details response has been published.
            // After that, the selected id is looked up in the map and passed to
            // launchPurchaseFlow. The purchase outcome arrives later through the client's
            // listener, not here.
            if (ColorSelection.isInternetAvailable(this)) {
                if ((productDetailsState.value).isNotEmpty()) {
                    val productDetails = (productDetailsState.value)[selectedProductId]!!
                    launchPurchaseFlow(productDetails, this)
                }
            } else {
                Toast.makeText(this, getString(StringRes.noInternet), Toast.LENGTH_SHORT).show()
            }

        }
        // The back arrow and the system back callback both finish with the same close animation
        // pair.
        binding.arrowImage.setOnClickListener {
            finish()
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        })

        // Opens the informational dialog built in showNoteDetails.
        binding.nameText.setOnClickListener {
            showNoteDetails()
        }

        // Opens the privacy page in an external viewer in a new task, then sets
        // AdsManager.adsPaused to true.
        binding.privacyLink.setOnClickListener {
            val privacyPolicyUrl = "https://app.example/privacy-policy"
            val installIntent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl))
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(installIntent)
            AdsManager.adsPaused = true
        }

        // Same as the privacy link, for the terms page.
        binding.termsLink.setOnClickListener {
            val termsUrl = "https://app.example/terms"
            val installIntent = Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl))
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(installIntent)
            AdsManager.adsPaused = true
        }

        // Restore runs only when a connection is available; otherwise a short toast is shown and
        // no billing call is made.
        binding.reminderText.setOnClickListener {
            if (ColorSelection.isInternetAvailable(this)) {
                restorePreviousPurchases()
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Aims for light status bar icons. On API 30 and later it passes 0 as the value for the
     * APPEARANCE_LIGHT_STATUS_BARS mask, which clears just that flag. On older versions it resets
     * every systemUiVisibility flag to 0.
     */
    private fun configureStatusBarAppearance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            window.insetsController?.setSystemBarsAppearance(
                0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            window.decorView.systemUiVisibility = 0
        }
    }

    // Disables the restore button while purchases are being checked.
    private fun setLoadingVisibility(isLoading: Boolean) = runOnUiThread {
        // Wrapped in runOnUiThread, so billing callbacks can call it directly. The toast appears
        // only when loading starts, and the button is re-enabled on every finish path of
        // restorePreviousPurchases.
        if (isLoading) {
            binding.reminderText.isEnabled = false
            Toast.makeText(this, "Checking for purchases...", Toast.LENGTH_SHORT).show()
        } else {
            binding.reminderText.isEnabled = true
        }
    }

    /**
     * Plays the loading animation and fades sectionLayout to 70% opacity over one second.
     * hideLoader reverses both, fading back to full opacity in half a second.
     */
    private fun showLoader() {
        binding.animationView.apply {
            visibility = View.VISIBLE
            setAnimation(MiscIds.loadingAnimation)
            playAnimation()
        }
        binding.sectionLayout.animate().alpha(0.7f).setDuration(1000).start()
    }

    /**
     * Called both from the purchase dialog's dismiss listener and directly in dismissAndNavigate.
     */
    private fun hideLoader() {
        binding.animationView.apply {
            visibility = View.GONE
            cancelAnimation()
        }
        binding.sectionLayout.animate().alpha(1f).setDuration(500).start()
    }

    // Initializes billing; called when the activity is created.
    fun setupBilling() {
        // This listener receives the results of launchBillingFlow. Each purchase is passed to
        // process only when the result is OK and the list is non-null, so cancelled or failed
        // results are not processed.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
            .setListener { billingResult, purchases ->
                if (isBillingSuccessful(billingResult) && purchases != null) {
                    for (purchase in purchases) process(purchase)
                }
            }.build()

        // The connection is asynchronous, and the three queries start only once setup reports OK.
        // They run independently, so purchases and product details can arrive in either order. For
        // that reason productMap accumulates both product responses, and the product handlers read
        // whatever purchasesFlow holds at that moment.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (!isBillingSuccessful(billingResult)) return
                queryExistingPurchases()
                querySubscriptionProducts()
                queryInAppProducts()
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * A product with one-time offer details is launched without an offer token. A subscription
     * uses the token of the first entry in subscriptionOfferDetails, so the offer bought depends
     * on the order the details list returns. A product with neither is logged and not launched.
     * The response code is only logged.
     */
    fun launchPurchaseFlow(productDetails: ProductDetails, activity: Activity) {
        // Create a billing flow parameters object
        val billingFlowParams = if (productDetails.oneTimePurchaseOfferDetails != null) {
            // One-time purchase: no offer token is needed
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails).build()
                )
            ).build()
        } else {
            if (productDetails.subscriptionOfferDetails.isNullOrEmpty()) {
                // Handle unknown product type
                Log.e("Billing", "Unknown product type or missing offer details.")
                return
            }
            // Subscription: use the first offer's token
            val offerToken = productDetails.subscriptionOfferDetails!!.first().offerToken
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails).setOfferToken(offerToken).build()
                )
            ).build()
        }

        // Launch the purchase flow
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)

        // Log the result of the billing flow launch
        Log.d("TAG_BILLING", "launchBillingFlow result: ${billingResult.responseCode}")
    }

    // Resets all plan rows to the unselected look.
    private fun colorSet() {
        binding.apply {
            lyOneMonth.background = ContextCompat.getDrawable(this@InAppPurchaseActivity, DrawableIds.planDefault)
            lyMonthly.background = ContextCompat.getDrawable(this@InAppPurchaseActivity, DrawableIds.planDefault)
            lyLifetime.background = ContextCompat.getDrawable(this@InAppPurchaseActivity, DrawableIds.planDefault)

        }
        // Backgrounds of all rows are reset above, but text colors only on clickable rows. A row
        // made unclickable as purchased therefore keeps the colors updatePlanVisualState gave it.
        // The ARGB literal is white with partial alpha.
        if (binding.lyOneMonth.isClickable) {
            binding.tvOneMonth.setTextColor(Color.parseColor("#A6FFFFFF"))
            binding.tagOneMonth.setTextColor(Color.parseColor("#A6FFFFFF"))
        }
        if (binding.lyMonthly.isClickable) {
            binding.tvSixMonth.setTextColor(Color.parseColor("#A6FFFFFF"))
            binding.tagSixMonth.setTextColor(Color.parseColor("#A6FFFFFF"))
        }
        if (binding.lyLifetime.isClickable) {
            binding.tvLifeTime.setTextColor(Color.parseColor("#A6FFFFFF"))
            binding.tagLifeTime.setTextColor(Color.parseColor("#A6FFFFFF"))
        }

    }

    //  It navigates to the SplashActivity with flags to clear the task.
    private fun navigateToNextScreen() {
        // Start the SplashActivity and clear the task stack
        val intent = Intent(this, SplashActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the existing activities of the task before
        // SplashActivity starts, so the user cannot navigate back to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    // When the purchases are updated, this method is called.
    // It processes the purchases and handles the result of the purchase.
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {

        if (isBillingSuccessful(billingResult) && !purchases.isNullOrEmpty()) {
            for (purchase in purchases) process(purchase)
        } else if (billingResult.responseCode == 1) {
            Log.e("TAG", "User has cancelled")
        } else {
            Log.e("TAG", "onPurchasesUpdated: ${billingResult.debugMessage}")
        }
    }

    override fun onProductDetailsResponse(p0: BillingResult, p1: MutableList<ProductDetails>) {
        handleSubscriptionProductDetails(p0, p1)
        handleInAppProductDetails(p0, p1)
    }

    //Checks if the billing call is successful.
    private fun isBillingSuccessful(billingResult: BillingResult) =
        billingResult.responseCode == BillingClient.BillingResponseCode.OK

    /**
     * Stricter than the plain PURCHASED checks elsewhere: a purchase counts here only once it is
     * also acknowledged. Because of this, updatePurchaseUi, updatePlanSelection and
     * processPurchases treat an unacknowledged purchase as not owned.
     */
    private fun isPurchaseSuccessful(purchase: Purchase) =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged

    // Refreshes the plan UI whenever the purchases change.
    private fun collectPurchases() {
        // Runs in lifecycleScope, so collection ends with the activity. updatePurchaseUi runs
        // first because it sets the one-month row's clickability, which setUnlimitedSelectedState
        // checks inside updatePlanSelection.
        lifecycleScope.launch {
            purchasesFlow.collect { purchases ->
                updatePurchaseUi(purchases)
                updatePlanSelection(purchases)

            }
        }
    }

    /**
     * Queries details for the one-time products listed in inAppProductIds and passes the response
     * to handleInAppProductDetails.
     */
    fun queryInAppProducts() {
        val productList = inAppProductIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP).build()
        }
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            handleInAppProductDetails(billingResult, productDetailsList)
        }
    }

    /**
     * Same as queryInAppProducts, but for the subscription ids; the two queries do not wait for
     * each other.
     */
    fun querySubscriptionProducts() {
        val productList = subscriptionProductIds.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS).build()
        }

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            handleSubscriptionProductDetails(billingResult, productDetailsList)
        }
    }

    /**
     * Merges returned subscription details into productMap, publishes a copy, sets the buy button
     * text and shows the one-month and six-month prices. A non-OK result or an empty list returns
     * before any state or UI change.
     */
    private fun handleSubscriptionProductDetails(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>,
    ) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e("Billing", "Failed to fetch products: ${billingResult.debugMessage}")
            return
        }

        if (productDetailsList.isEmpty()) {
            return
        }

        // Group products by productId in a single loop
        val productDetailsMap = productDetailsList.associateBy { it.productId }
        // putAll keeps entries added by the other query. For example, if the in-app query already
        // added the lifetime id and this one returns the two subscription ids, productMap then
        // holds three entries.
        productMap.putAll(productDetailsMap)

        // Emit the new state
        productDetailsState.value = productMap.toMap()

        Log.d("TAG_PRODUCT", "handleProductDetailsResponse: ${Gson().toJson(purchasesFlow.value)}")
        // Unlike updatePurchaseUi, this counts purchases in PURCHASED state even before
        // acknowledgment. It reads purchasesFlow as it stands, which is still empty if the
        // purchase query has not finished yet.
        val hasActivePurchase = purchasesFlow.value.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.flatMap { it.products }.let {
            it.isNotEmpty() && it.any { tag -> tag in listOf(AppUtils.oneKeyValue, AppUtils.sixMonthKeyValue, AppUtils.lifetimeKeyValue) }
        }
        // Set button text
        binding.actionButton.text = getString(if (hasActivePurchase) StringRes.purchasedButtonText else StringRes.purchaseButtonText)

        // showPrice reads productDetailsFlow, which was just updated from productMap above, so
        // these lookups see the new entries.
        showPrice(AppUtils.oneKeyValue, binding.tvOneMonth)
        showPrice(AppUtils.sixMonthKeyValue, binding.tvSixMonth)
    }

    /**
     * Mirrors handleSubscriptionProductDetails for the one-time products, and shows only the
     * lifetime price.
     */
    private fun handleInAppProductDetails(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>,
    ) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e("Billing", "Failed to fetch products: ${billingResult.debugMessage}")
            return
        }

        if (productDetailsList.isEmpty()) {
            return
        }

        // Group products by productId in a single loop
        val productDetailsMap = productDetailsList.associateBy { it.productId }
        productMap.putAll(productDetailsMap)

        // Emit the new state
        productDetailsState.value = productMap.toMap()
        val hasActivePurchase = purchasesFlow.value.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.flatMap { it.products }.let {
            it.isNotEmpty() && it.any { tag -> tag in listOf(AppUtils.oneKeyValue, AppUtils.sixMonthKeyValue, AppUtils.lifetimeKeyValue) }
        }
        // Set button text
        binding.actionButton.text = getString(if (hasActivePurchase) StringRes.purchasedButtonText else StringRes.purchaseButtonText)

        showPrice(AppUtils.lifetimeKeyValue, binding.tvLifeTime)
    }

    /**
     * The lookup runs in a coroutine on Dispatchers.IO that is not tied to the lifecycle; the text
     * is written on Main. For a subscription, the price is the first pricing phase of the first
     * offer; for a one-time product, it is the single offer price. A missing product or a product
     * with no offers leaves the text unchanged.
     */
    fun showPrice(tag: String, textPrice: TextView) {
        CoroutineScope(Dispatchers.IO).launch {
            // Retrieve the product details from the map
            val productDetails = productDetailsFlow.value[tag]

            if (productDetails == null) {
                Log.e("Pricing", "Product not found for tag: $tag")
                return@launch
            }

            // Extract the price depending on the type of product
            val formattedPrice = when {
                // Subscription offer details available
                productDetails.subscriptionOfferDetails != null -> {
                    productDetails.subscriptionOfferDetails!!.first().pricingPhases.pricingPhaseList.first().formattedPrice
                }
                // One-time purchase offer details available
                productDetails.oneTimePurchaseOfferDetails != null -> {
                    productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
                }
                // No offer details found
                else -> {
                    Log.e("Pricing", "No offer details found for tag: $tag")
                    null
                }
            }

            // If a valid price is found, update the UI on the main thread
            formattedPrice?.let {
                Log.e("Pricing", "Price for $tag: $it")
                withContext(Dispatchers.Main) {
                    textPrice.text = it
                }
            }
        }
    }

    // When this activity is destroyed, this method is called.
    // It cancels the ValueAnimator and Lottie animation.
    override fun onDestroy() {
        // Cancelling the animator stops the per-frame scrollBy calls on the carousel after the
        // activity is destroyed.
        super.onDestroy()
        //Cancel the ValueAnimator and Lottie animation
        animator.cancel()
        binding.animationView.cancelAnimation()
    }

    // Processes a `Purchase` object by acknowledging it if it hasn't been acknowledged already.
    // Once acknowledged, it grants premium status and shows the purchase dialog.
    private fun process(purchase: Purchase) {
        // Only PURCHASED purchases change premium state or show the dialog; PENDING ones are only
        // logged, and any other state is ignored. The upgrade check compares against
        // purchasesFlow, the last queried purchases, before any acknowledgment is made.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Check if it's an upgrade purchase before any acknowledgment
            val oldProducts = mutableListOf<String>()
            purchasesFlow.value.forEach { oldPurchase ->
                oldProducts.addAll(oldPurchase.products)
            }
            // A purchase counts as an upgrade when some of its product ids are not among the
            // already known ones. For example, known products [six-month id] plus a new purchase
            // [lifetime id] gives containsAll false, so isUpgradePurchase is true; buying the
            // six-month id again gives false.
            val isUpgradePurchase =
                !oldProducts.containsAll(purchase.products)

            if (!purchase.isAcknowledged) {
                // Acknowledge the purchase if not already acknowledged
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                        .build()

                // Premium is granted only when acknowledgment succeeds; a failed acknowledgment
                // leaves premium status and UI unchanged. The dialog is posted with runOnUiThread
                // and skipped if the activity is finishing.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    if (isBillingSuccessful(billingResult)) {
                        AppUtils.setPremiumUser(this, true)
                        Log.d("TAG_PURCHASE", "Purchase acknowledged and access granted")

                        runOnUiThread {
                            // Only show the dialog for an upgrade or a first purchase
                            if (!isFinishing && (isUpgradePurchase || oldProducts.isEmpty())) {
                                showPurchaseDialog()
                            }
                        }
                    }
                }
            } else if (isUpgradePurchase) {
                // Purchase is already acknowledged, just update the premium status
                AppUtils.setPremiumUser(this, true)
                Log.d("TAG_PURCHASE", "Upgrade purchase detected")

                // An acknowledged purchase whose products are all already known does nothing.
                // Repeated deliveries of the same purchase therefore do not reopen the dialog.
                runOnUiThread {
                    if (!isFinishing) {
                        showPurchaseDialog()
                    }
                }
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.d("TAG_PURCHASE", "Purchase is pending")
        }
    }

    //to  make the texts selected and deselect After each selection of unlimited access
    private fun setUnlimitedSelectedState(
        row: LinearLayout,
        title: TextView,
        price: TextView,
    ) {
        // Rows marked unclickable are never highlighted. Otherwise every row background is reset
        // through colorSet before this row gets the selected background and text colors, so only
        // this row shows the selected background.
        if (!row.isClickable) return

        colorSet()
        row.background = ContextCompat.getDrawable(this, DrawableIds.planSelected)
        title.setTextColor(ContextCompat.getColor(this, ColorIds.selectedText))
        price.setTextColor(ContextCompat.getColor(this, ColorIds.selectedText))
    }

    // Sets up the RecyclerView to display a list of icon resources with an infinite scrolling behavior.
    //The adapter is populated with the icons, and the layout manager is set to scroll horizontally.
    //It also configures caching, then starts infinite scrolling.
    private fun setupRecyclerView() {
        val iconList = listOf(
            DrawableIds.carouselIcon1,
            DrawableIds.carouselIcon2,
            DrawableIds.carouselIcon3,
            DrawableIds.carouselIcon4,
            DrawableIds.carouselIcon5,
            DrawableIds.carouselIcon6,
            DrawableIds.carouselIcon7,
            DrawableIds.carouselIcon8,
            DrawableIds.carouselIcon9,
            DrawableIds.carouselIcon10,
            DrawableIds.carouselIcon11,
            DrawableIds.carouselIcon12,
            DrawableIds.carouselIcon13
        )

        val adapter = IconAdapter(this, iconList)
        binding.recyclerView.adapter = adapter

        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            // Caches 2 × 13 = 26 item views, twice the number of icons in iconList, to reduce
            // rebinding while the carousel loops.
            setItemViewCacheSize(iconList.size * 2)
        }
        // Must follow the layoutManager assignment above, because startInfiniteScroll casts
        // recyclerView.layoutManager to LinearLayoutManager.
        startInfiniteScroll()
    }

    // Animates the horizontal scrolling of a RecyclerView indefinitely using a ValueAnimator.
    //The animation scrolls the RecyclerView by 2 pixels with each update and jumps back
    //to the start once the last item is visible.
    private fun startInfiniteScroll() {
        val recyclerView = binding.recyclerView
        val layoutManager =
            recyclerView.layoutManager as LinearLayoutManager

        // The animated int values are never read; the animator only supplies one update callback
        // per frame. The long duration plus INFINITE repeat keep it ticking until onDestroy
        // cancels it.
        animator = ValueAnimator.ofInt(0, Int.MAX_VALUE).apply {
            duration = 1000000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()

            addUpdateListener {
                // Each frame scrolls the list 2 px right, so speed depends on frame rate: about
                // 120 px per second at 60 frames per second.
                recyclerView.scrollBy(2, 0)

                val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                val itemCount = recyclerView.adapter?.itemCount ?: 0
                // Once the last item is at least partly visible, the list jumps back to position
                // 0. With an empty adapter, itemCount - 1 is -1 and findLastVisibleItemPosition
                // returns NO_POSITION, which is -1, so the jump then happens on every frame.
                if (lastVisibleItemPos >= itemCount - 1) {
                    recyclerView.scrollToPosition(0)
                }
            }
        }
        animator.start()
    }

    // Picks the default plan to highlight based on the user's active purchases.
    private fun updatePlanSelection(purchasesList: List<Purchase>) {
        // Only acknowledged PURCHASED entries count; colorSet then clears all highlights before
        // one row is chosen.
        val validPurchases =
            purchasesList.filter { isPurchaseSuccessful(it) }

        colorSet()

        val has1 =
            validPurchases.any { it.products.contains(AppUtils.oneKeyValue) }
        val has6 = validPurchases.any { it.products.contains(AppUtils.sixMonthKeyValue) }
        val has12 = validPurchases.any { it.products.contains(AppUtils.lifetimeKeyValue) }

        when {
            // With no valid purchase, the six-month plan is preselected, the same as the field's
            // initial value.
            validPurchases.isEmpty() -> {
                // If the user has no purchases, select the six month plan
                selectedProductId = AppUtils.sixMonthKeyValue
                setUnlimitedSelectedState(binding.lyMonthly, binding.tvSixMonth, binding.tagSixMonth)
            }

            !has12 && has6 -> {
                // User has the six month plan but not lifetime, select lifetime
                selectedProductId = AppUtils.lifetimeKeyValue
                setUnlimitedSelectedState(binding.lyLifetime, binding.tvLifeTime, binding.tagLifeTime)
            }

            // Lifetime owned without the six-month plan: the six-month row is preselected.
            !has6 && has12 -> {
                selectedProductId = AppUtils.sixMonthKeyValue
                setUnlimitedSelectedState(binding.lyMonthly, binding.tvSixMonth, binding.tagSixMonth)
            }

            // Reached only when neither the six-month nor the lifetime plan is owned, for example
            // with just the one-month plan; then the six-month row is chosen. Owning both
            // six-month and lifetime matches no branch, so all rows stay reset and
            // selectedProductId keeps its previous value.
            !has6 || !has12 -> {
                if (!has6) {
                    selectedProductId = AppUtils.sixMonthKeyValue
                    setUnlimitedSelectedState(binding.lyMonthly, binding.tvSixMonth, binding.tagSixMonth)
                } else if (!has12) {
                    selectedProductId = AppUtils.lifetimeKeyValue
                    setUnlimitedSelectedState(binding.lyLifetime, binding.tvLifeTime, binding.tagLifeTime)
                } else if (!has1) {
                    selectedProductId = AppUtils.oneKeyValue
                    setUnlimitedSelectedState(binding.lyOneMonth, binding.tvOneMonth, binding.tagOneMonth)
                }
            }
        }

    }

    // Updates the UI visual state for a plan based on user's purchases.
    // If the plan has been purchased, the note text is shown and the row is made unclickable;
    // otherwise the price is shown and the row stays clickable.
    private fun updatePlanVisualState(
        purchases: List<Purchase>,
        productTag: String,
        price: TextView,
        noteText: TextView,
        rowButton: LinearLayout,
    ) {
        // Check if the purchase list contains the product
        val hasPurchased = purchases.any { purchase ->
            purchase.products.contains(productTag)
        }

        Log.d("TAG_PURCHASE", "updatePlanVisualState: $hasPurchased")

        // The purchases passed in are already filtered to acknowledged ones by updatePurchaseUi,
        // the only caller shown.
        if (hasPurchased) {
            noteText.text = getString(StringRes.purchasedLabel)
            noteText.setTextColor(ContextCompat.getColor(this, ColorIds.purchasedLabel))
            noteText.visibility = View.VISIBLE

            rowButton.background = ContextCompat.getDrawable(this, DrawableIds.planDefault)
            // An unclickable row is skipped by the row tap handlers, by setUnlimitedSelectedState
            // and by colorSet's text reset.
            rowButton.isClickable = false

            if (productTag == AppUtils.sixMonthKeyValue) {
                binding.iconImage.visibility = View.GONE
            }
        } else {
            // Not purchased - show price
            price.setTextColor(Color.parseColor("#A6FFFFFF"))
            price.visibility = View.VISIBLE

            // This second color call replaces the first, so the price ends up in the selected text
            // color.
            price.setTextColor(ContextCompat.getColor(this, ColorIds.selectedText))
            rowButton.isClickable = true

            if (productTag == AppUtils.sixMonthKeyValue) {
                binding.iconImage.visibility = View.VISIBLE
            }
        }
    }

    // Updates the button text and the one month row based on the purchases.
    private fun updatePurchaseUi(purchasesList: List<Purchase>) {
        // Only acknowledged PURCHASED purchases count toward the button text; any one of the three
        // plan ids makes it show the purchased text. Only the one-month row is restyled here,
        // while the other rows get their purchased labels in processPurchases.
        val validPurchases =
            purchasesList.filter { isPurchaseSuccessful(it) }

        val flatPurchases = validPurchases.map { it.products }.flatten()

        val hasActivePurchase = flatPurchases.any {
            it in listOf(
                AppUtils.oneKeyValue,
                AppUtils.sixMonthKeyValue,
                AppUtils.lifetimeKeyValue
            )
        }
        binding.actionButton.text = getString(if (hasActivePurchase) StringRes.purchasedButtonText else StringRes.purchaseButtonText)
        updatePlanVisualState(
            validPurchases,
            AppUtils.oneKeyValue,
            binding.tvOneMonth,
            binding.tvvOneMonth,
            binding.lyOneMonth
        )
    }

    /**
     * Replaces billingClient with a new client whose update listener does nothing, then chains
     * steps: connect, query subscriptions, query in-app products, and pass both lists together to
     * handlePurchaseHistory. Each exit path, success or failure, re-enables the restore button
     * through setLoadingVisibility(false).
     */
    private fun restorePreviousPurchases() {
        setLoadingVisibility(true)
        billingClient = BillingClient.newBuilder(this).setListener { _, _ -> }
            .enablePendingPurchases().build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    setLoadingVisibility(false)
                    runOnUiThread {
                        Toast.makeText(
                            this@InAppPurchaseActivity,
                            "Billing setup failed: ${billingResult.debugMessage}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    return
                }

                // Query subscriptions
                val subscriptionsParams =
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()

                // The in-app query starts only after the subscription query returns OK, which
                // keeps subsPurchasesList in scope to combine with the in-app list.
                billingClient.queryPurchasesAsync(subscriptionsParams) { subsResult, subsPurchasesList ->
                    if (subsResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        // Handle subscription query failure
                        setLoadingVisibility(false)
                        runOnUiThread {
                            Toast.makeText(
                                this@InAppPurchaseActivity,
                                "Failed to query subscriptions",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return@queryPurchasesAsync
                    }

                    // Query in-app purchases
                    val inAppParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build()

                    billingClient.queryPurchasesAsync(inAppParams) { inAppBillingResult, inAppPurchases ->
                        setLoadingVisibility(false)
                        if (inAppBillingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                            // Handle any in-app query failure here
                            runOnUiThread {
                                Toast.makeText(
                                    this@InAppPurchaseActivity,
                                    "Failed to query in-app purchases",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            return@queryPurchasesAsync
                        }
                        // The lists are concatenated; for example, one subscription and one
                        // lifetime purchase give a two-element list.
                        handlePurchaseHistory(subsPurchasesList + inAppPurchases)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                setLoadingVisibility(false)
                runOnUiThread {
                    Toast.makeText(
                        this@InAppPurchaseActivity,
                        "Failed to connect to billing service",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Runs on the UI thread. Any PURCHASED entry for one of the three plan ids marks the user
     * premium, and the lifetime id also sets the lifetime flag. Acknowledgment is requested for
     * every PURCHASED entry without waiting for the result, so the count here does not depend on
     * acknowledgment.
     */
    private fun handlePurchaseHistory(purchases: List<Purchase>) = runOnUiThread {
        if (purchases.isEmpty()) {
            Toast.makeText(this, "No previous purchases found to restore", Toast.LENGTH_LONG).show()
            return@runOnUiThread
        }

        var hasActivePurchase = false
        purchases.forEach { purchase ->

            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // A purchase is matched only by the first id found in this order, so a purchase
                // listing both the one-month and the lifetime ids would not set the lifetime flag.
                if (purchase.products.contains(AppUtils.oneKeyValue)) {

                    AppUtils.setPremiumUser(this, true)

                    hasActivePurchase = true
                } else if (purchase.products.contains(AppUtils.sixMonthKeyValue)) {

                    AppUtils.setPremiumUser(this, true)
                    hasActivePurchase = true
                } else if (purchase.products.contains(AppUtils.lifetimeKeyValue)) {

                    AppUtils.setPremiumUser(this, true)
                    AppUtils.setLifetimePurchase(this, true)
                    hasActivePurchase = true
                }
                // Acknowledge the purchase if it is not already acknowledged
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                            .build()
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams) {}
                }
            }
        }

        if (hasActivePurchase) {
            Toast.makeText(this, "Premium features restored successfully!", Toast.LENGTH_LONG)
                .show()
            // updatePurchaseUi keeps only acknowledged purchases, so entries whose acknowledgment
            // was just requested above are not yet reflected in the refreshed button and row.
            // purchasesState is not updated here.
            updatePurchaseUi(purchases)
        } else {
            Toast.makeText(this, "No active premium purchases found", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Shows infoDialog with a transparent window background. The close button is looked up only
     * after show(), because the dialog installs its content view when shown.
     */
    private fun showNoteDetails() {
        val bottomSheet = layoutInflater.inflate(LayoutRes.infoDialog, null)
        val dialog =
            AlertDialog.Builder(this, StyleIds2.dialogTheme).setView(bottomSheet).create()
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        val closeButton = dialog.findViewById<ImageView>(ResourceIds.closeButton)

        closeButton.setOnClickListener {
            dialog.dismiss()
        }
    }

    // Shows the purchase dialog with the loader, then navigates on after 3 seconds.
    private fun showPurchaseDialog() {
        // Check if the dialog is already showing
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }
        // The loader starts before the non-cancelable dialog appears, and the dialog's dismiss
        // listener hides it again.
        showLoader()

        val dialogView =
            layoutInflater.inflate(LayoutRes.purchaseDialog, null)

        loadingDialog =
            AlertDialog.Builder(this, StyleIds2.dialogTheme).setView(dialogView).setCancelable(false)
                .setOnDismissListener {
                    hideLoader()
                }.create()

        loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        loadingDialog?.show()

        // After 3000 ms on the main looper, dismissAndNavigate closes the dialog and restarts the
        // app at SplashActivity.
        Handler(Looper.getMainLooper()).postDelayed({
            dismissAndNavigate()
        }, 3000)
    }

    private fun dismissAndNavigate() {
        // Dismissing also fires the dismiss listener, which calls hideLoader again. Navigation
        // happens whether or not the dismiss step throws.
        try {
            hideLoader()
            loadingDialog?.dismiss()
            navigateToNextScreen()
        } catch (e: Exception) {
            Log.e("TAG", "Error dismissing dialog: ${e.message}")
            navigateToNextScreen()
        }
    }

    // Queries subscription and in-app purchases, then processes them together.
    private fun queryExistingPurchases() {
        // Filled only when both queries return OK; if either fails, processPurchases never runs
        // and purchasesState keeps its previous value.
        val allPurchases = mutableListOf<Purchase>()

        // Query subscription purchases
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { billingResult, subsPurchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                allPurchases.addAll(subsPurchasesList)

                // Query in-app purchases
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                        .build()
                ) { inAppBillingResult, inAppPurchasesList ->
                    if (inAppBillingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        allPurchases.addAll(inAppPurchasesList)
                        // Subscriptions come first in the combined list, followed by in-app
                        // purchases.
                        processPurchases(allPurchases)
                    }
                }
            }
        }

    }

    // Updates the premium status, the purchases state and the purchased plan labels.
    private fun processPurchases(purchasesList: List<Purchase>) {
        // Premium status is overwritten from scratch: true if any purchase is PURCHASED and
        // acknowledged, false otherwise, including for an empty list.
        val hasValidPurchase = purchasesList.any { isPurchaseSuccessful(it) }
        AppUtils.setPremiumUser(this, hasValidPurchase)
        Log.d("TAG", "purchasesList: $purchasesList")
        // Setting purchasesState triggers the collector in collectPurchases, which restyles the
        // rows and picks the default plan.
        purchasesState.value = purchasesList

        val hasSixMonthPlan = purchasesList.any {
            it.products.contains(AppUtils.sixMonthKeyValue) && isPurchaseSuccessful(it)
        }
        // Visible unless a valid six-month purchase exists; the loop below also hides it in that
        // case.
        binding.iconImage.visibility = if (hasSixMonthPlan) View.GONE else View.VISIBLE

        for (purchase in purchasesList) {
            Log.d("TAG_PURCHASE", "processPurchases: $purchase")
            // Unacknowledged or non-PURCHASED entries get no label, and this method never hides a
            // label that an earlier call made visible.
            if (!isPurchaseSuccessful(purchase)) continue

            if (purchase.products.contains(AppUtils.oneKeyValue)) {
                binding.tvvOneMonth.text = getString(StringRes.purchasedLabel)
                binding.tvvOneMonth.setTextColor(getColor(ColorIds.purchasedLabel))
                binding.tvvOneMonth.visibility = View.VISIBLE
            } else if (purchase.products.contains(AppUtils.sixMonthKeyValue)) {
                binding.tvvSixMonth.text = getString(StringRes.purchasedLabel)
                binding.tvvSixMonth.setTextColor(getColor(ColorIds.purchasedLabel))
                binding.tvvSixMonth.visibility = View.VISIBLE
                binding.iconImage.visibility = View.GONE
            } else if (purchase.products.contains(AppUtils.lifetimeKeyValue)) {
                binding.tvvLifeTime.text = getString(StringRes.purchasedLabel)
                binding.tvvLifeTime.setTextColor(getColor(ColorIds.purchasedLabel))
                binding.tvvLifeTime.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * These ids are queried as subscriptions, and the lifetime id below as a one-time product;
         * launchPurchaseFlow tells them apart by which offer details they carry.
         */
        private val subscriptionProductIds = listOf(AppUtils.oneKeyValue, AppUtils.sixMonthKeyValue)
        private val inAppProductIds = listOf(AppUtils.lifetimeKeyValue)
    }

}
