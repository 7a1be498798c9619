/*
 * Shows the paid-plan screen: three plan cards (month, year, lifetime), a scrolling strip of
 * template previews, and a button that starts a subscription or a one-time purchase. Billing is
 * set up in onStart through BaseActivity. Once it is ready, loadSkuDetails hands a
 * PlusBillingReadyListener to the helper, and showPlanDetails fills each card from skuDetailsList
 * (index 0 month, index 1 year) or from selectedSku (lifetime). Connectivity reports from
 * NetworkMonitor switch between priced cards and zero-priced cards with a retry snackbar. A
 * finished purchase is saved to prefs, broadcast, reported to analytics, and then the screen
 * closes.
 */
package com.talrivo.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import app.adapters.PreviewImageAdapter
import app.billing.BillingHelper
import app.data.AppConstants
import app.data.ColorConstants
import app.data.EditorState
import app.listeners.PlusBillingReadyListener
import app.network.NetworkListener
import app.network.NetworkMonitor
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import com.talrivo.pojos.TemplateItem
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.views.AutoScrollRecyclerView
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Receives purchase and error callbacks as a BillingHandler and connectivity reports as a
 * NetworkListener. The members billingHelper, billingAvailable, snackbar and reviewRequested are
 * used here but declared outside this class.
 */
class PlusActivity : BaseActivity(), BillingHelper.BillingHandler, NetworkListener {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Set by the plan cards of the paywall when a plan is picked.
     */
    @JvmField
    var proSelected = false
    /**
     * Plan details in fixed slots: index 0 is read as the month plan and index 1 as the year plan.
     * The card clicks, the terms text and the savings figure all rely on that order and need both
     * slots filled.
     */
    var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    /**
     * Details of the lifetime product. They are read for the lifetime price text and for the price
     * reported in onPurchased. When this is null, the cast there throws, the catch runs and
     * finish() is skipped.
     */
    var selectedSku: SkuDetails? = null
    /**
     * Adapter of the preview strip; a new one is built on every setupAutoPlayRecycler call.
     */
    private var autoPlayAdapter: PreviewImageAdapter? = null
    /**
     * Shared instance from getInstance(). This activity registers in onCreate and unregisters in
     * onDestroy, so the monitor does not keep calling a destroyed screen.
     */
    private var networkMonitor: NetworkMonitor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plus)
        this.networkMonitor = NetworkMonitor.getInstance()
        // Readies the panels that showPlanDetails later fades out when zero or real prices are
        // shown in their place.
        ColorConstants.panelAnimator.prepare(findViewById<View>(R.id.viewProMonthTitle))
        ColorConstants.panelAnimator.prepare(findViewById<View>(R.id.viewProMonthContent))
        ColorConstants.panelAnimator.prepare(findViewById<View>(R.id.viewProMonthTitleYear))
        ColorConstants.panelAnimator.prepare(findViewById<View>(R.id.viewProMonthContentYear))
        ColorConstants.panelAnimator.prepare(findViewById<View>(R.id.viewLifeTimeContent))
        // From here on onConnectivityChanged may be called. The listener is removed again in
        // onDestroy.
        this.networkMonitor!!.addListener(this)
        // Runs after the listener is registered, so a connectivity report can arrive before or
        // during view setup.
        setupViews()
    }

    /**
     * BaseActivity ends the billing connection on every stop, so billing is set up again on every
     * start, as on the sale and settings screens.
     */
    override fun onStart() {
        super.onStart()
        initBilling()
    }

    override fun onBillingReady() {
        try {
            // Details are requested only when online. Offline, the zero-priced cards come from
            // onConnectivityChanged instead.
            if (AppConstants.utils.isNetworkAvailable(getActivity())) {
                loadSkuDetails()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Releases the billing connection before the base teardown runs.
        if (billingHelper != null) {
            billingHelper!!.release()
        }
        if (this.networkMonitor != null) {
            // Unregisters so the shared monitor drops this activity.
            this.networkMonitor!!.removeListener(this)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back. super still runs, so the return value is whatever
        // the base class gives.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Setup failures and disconnects show nothing here. The zero-priced cards only appear through
     * connectivity changes.
     */
    override fun onSetupFailed() {
    }

    override fun onDisconnected() {
    }

    /**
     * Wires the toolbar, the policy links, the retry link, the three plan cards and the buy
     * button. It then fills the preview strip from the cached template or starts a download. The
     * year card starts out selected.
     */
    fun setupViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Opens the purchase policy page, whose address is read from prefs at click time. This
        // icon checks no network, unlike the tvPolicy link below.
        findViewById<AppCompatImageView>(R.id.btnPolicy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(
                    Intent(
                        this@PlusActivity.getActivity(),
                        WebViewActivity::class.java
                    ).putExtra(
                        "title",
                        "Purchase Policy"
                    ).putExtra(
                        "url",
                        getPrefs().getString("PRO_PRIVACY_URL")
                    )
                )
            }
        })
        findViewById<TextView>(R.id.tvPolicy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The text link opens the policy only when online; offline taps do nothing.
                if (AppConstants.utils.isNetworkAvailable(this@PlusActivity.getActivity())) {
                    startActivity(
                        Intent(
                            this@PlusActivity.getActivity(),
                            WebViewActivity::class.java
                        ).putExtra(
                            "title",
                            "Purchase Policy"
                        ).putExtra(
                            "url",
                            getPrefs().getString("PRO_PRIVACY_URL")
                        )
                    )
                }
            }
        })
        findViewById<AppCompatTextView>(R.id.tvTryAgain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isClickAllowed throttles repeated taps.
                if (AppConstants.utils.isClickAllowed()) {
                    // Asks for fresh plan details; this does nothing until the billing helper
                    // reports ready.
                    loadSkuDetails()
                }
            }
        })
        try {
            // Year is the default choice. The buy button falls through to the month plan only when
            // year and lifetime are both unselected.
            findViewById<ConstraintLayout>(R.id.layoutMonthPlan).isSelected = false
            findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).isSelected = true
            findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).isSelected = false
            // Each card click sets all three card selections and all three tick icons together.
            // This keeps exactly one plan selected, which the buy button reads through isSelected.
            findViewById<ConstraintLayout>(R.id.layoutMonthPlan).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<ConstraintLayout>(R.id.layoutMonthPlan).isSelected = true
                    findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).isSelected = false
                    findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).isSelected = false
                    if (AppConstants.utils.isNetworkAvailable(this@PlusActivity.getActivity())) {
                        // Without loaded details, or offline, the terms text shows "0" prices.
                        // Otherwise the same month price, with trailing zeros trimmed, fills both
                        // format arguments.
                        if (skuDetailsList != null && skuDetailsList!!.size > 0) {
                            findViewById<AppCompatTextView>(R.id.textViewConditionPro).text = String.format(
                                getString(R.string.privacy_month_pro),
                                AppConstants.utils.removeTrailingZeros(
                                    skuDetailsList!![0].priceText
                                ), AppConstants.utils.removeTrailingZeros(
                                    skuDetailsList!![0].priceText
                                )
                            )
                        } else {
                            findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                                String.format(getString(R.string.privacy_month_pro), *arrayOf("0", "0"))
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                            String.format(getString(R.string.privacy_month_pro), *arrayOf("0", "0"))
                    }
                    findViewById<ImageView>(R.id.icMonthSelected).isSelected = true
                    findViewById<ImageView>(R.id.icAnnualSelected).isSelected = false
                    findViewById<ImageView>(R.id.icAnnualSelectedLifeTime).isSelected = false
                }
            })
            findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).isSelected = true
                    findViewById<ConstraintLayout>(R.id.layoutMonthPlan).isSelected = false
                    findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).isSelected = false
                    if (AppConstants.utils.isNetworkAvailable(this@PlusActivity.getActivity())) {
                        // Reads slot 1 for the year price, so the list needs at least two entries
                        // here.
                        if (skuDetailsList != null && skuDetailsList!!.size > 0) {
                            findViewById<AppCompatTextView>(R.id.textViewConditionPro).text = String.format(
                                getString(R.string.privacy_year_pro),
                                AppConstants.utils.removeTrailingZeros(
                                    skuDetailsList!![1].priceText
                                ), AppConstants.utils.removeTrailingZeros(
                                    skuDetailsList!![1].priceText
                                )
                            )
                        } else {
                            findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                                String.format(getString(R.string.privacy_year_pro), *arrayOf("0", "0"))
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                            String.format(getString(R.string.privacy_year_pro), *arrayOf("0", "0"))
                    }
                    findViewById<ImageView>(R.id.icMonthSelected).isSelected = false
                    findViewById<ImageView>(R.id.icAnnualSelected).isSelected = true
                    findViewById<ImageView>(R.id.icAnnualSelectedLifeTime).isSelected = false
                }
            })
            findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).isSelected = false
                    findViewById<ConstraintLayout>(R.id.layoutMonthPlan).isSelected = false
                    findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).isSelected = true
                    if (AppConstants.utils.isNetworkAvailable(this@PlusActivity.getActivity())) {
                        findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                            this@PlusActivity.getString(R.string.get_lifetime_access_to_the_all_pro_features)
                    } else {
                        findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                            this@PlusActivity.getString(R.string.get_lifetime_access_to_the_all_pro_features)
                    }
                    findViewById<ImageView>(R.id.icMonthSelected).isSelected = false
                    findViewById<ImageView>(R.id.icAnnualSelected).isSelected = false
                    findViewById<ImageView>(R.id.icAnnualSelectedLifeTime).isSelected = true
                }
            })
            // The buy action is chosen from whichever card is selected at the moment of the tap.
            findViewById<AppCompatButton>(R.id.btnStartFreeTrial).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps are throttled, and offline taps do nothing.
                    if (AppConstants.utils.isClickAllowed() && AppConstants.utils.isNetworkAvailable(this@PlusActivity.getActivity())) {
                        // A user who is already pro is sent to the store page instead of buying
                        // again.
                        if (MyApplication.getInstance().isPro()) {
                            startActivity(
                                Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse(EditorState.playStoreUrl)
                                )
                            )
                        } else if (findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).isSelected) {
                            // Year and month go through subscribe; lifetime goes through a
                            // one-time purchase in launchPurchaseFlow.
                            purchase(AppConstants.subYearSku)
                        } else if (findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).isSelected) {
                            launchPurchaseFlow(AppConstants.subLifetimeSku)
                        } else {
                            purchase(AppConstants.subMonthSku)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A template already cached on MyApplication is reused. Otherwise it is fetched only when
        // online; with neither, the strip stays empty until a reconnect.
        if (MyApplication.getInstance().template != null && MyApplication.getInstance().template!!.data.size > 0) {
            // Called from onCreate, this is already the UI thread, so the Runnable runs at once.
            getActivity().runOnUiThread(object : Runnable {
                override fun run() {
                    this@PlusActivity.setupAutoPlayRecycler()
                }
            })
        } else if (AppConstants.utils.isNetworkAvailable(getActivity())) {
            // The task builds the strip itself when it finishes.
            LoadTemplatesTask().execute()
        }
    }

    /**
     * Starts a one-time purchase. It silently does nothing until billing is connected and
     * available, and any throw is only logged.
     */
    fun launchPurchaseFlow(SKUId: String) {
        try {
            if (billingHelper != null && billingAvailable) {
                billingHelper!!.purchase(getActivity(), SKUId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a subscription with the same guards as launchPurchaseFlow.
     */
    fun purchase(SKUId: String) {
        try {
            if (billingHelper != null && billingAvailable) {
                billingHelper!!.subscribe(getActivity(), SKUId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from onBillingReady, the retry link and onBillingError. It only acts once the helper
     * is ready.
     */
    fun loadSkuDetails() {
        try {
            // The subscription and lifetime details and the owned purchases load through
            // PlusBillingReadyListener, which fills the plans and closes the screen for a pro user.
            if (billingHelper != null && billingHelper!!.isReady()) {
                billingHelper!!.loadPurchases(PlusBillingReadyListener(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops any running animation on the view and hides it.
     */
    fun fadeInAnim(view: View) {
        try {
            view.clearAnimation()
            view.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConnectivityChanged(connected: Boolean) {
        // reviewRequested holds the last connectivity state seen, so a repeated report of the same
        // state does nothing. For example, reports of false, false, true run the zero-price path
        // once and the reconnect path once.
        if (reviewRequested != connected) {
            reviewRequested = connected
            if (connected) {
                // Coming online reloads templates and billing and clears the retry snackbar.
                onBillingConnected()
            } else if (!connected) {
                // Going offline shows zero prices and the retry snackbar.
                showUnavailablePlans()
            }
        }
    }

    /**
     * Records the purchase and tells the app through a broadcast. It then reports product, price
     * and currency to Firebase, to AppsFlyer's event log and to AppsFlyer's purchase validation,
     * and finally closes. A null selectedSku, a product missing from skuDetailsList, or null
     * details all land in the catch after the prefs and broadcast are done, and the screen stays
     * open.
     */
    override fun onPurchased(
        productId: String,
        details: PurchaseInfo?
    ) {
        try {
            // Prefs and the broadcast come first, so the purchase is recorded even if the
            // reporting below throws.
            getPrefs().putBoolean(AppConstants.premiumPurchasedKey, true)
            getPrefs().putString(EditorState.PREMIUM_SKUID, productId)
            val intent = Intent()
            intent.action = AppConstants.premiumPurchasedKey
            sendBroadcast(intent)
            val skuDetails: SkuDetails
            // The lifetime product is not looked up in skuDetailsList; its price and currency come
            // from selectedSku.
            if (productId == AppConstants.subLifetimeSku) {
                skuDetails = this.selectedSku as SkuDetails
                val bundle = Bundle()
                // The device token from prefs is the user id in both reports, and the !! throws if
                // it was never stored.
                bundle.putString("source", getPrefs().getString(EditorState.ANDROID_DEVICE_TOKEN)!!)
                bundle.putString("item_name", productId)
                bundle.putString("price", skuDetails.priceValue.toDouble().toString())
                MyApplication.getInstance().getFirebaseAnalytics()!!.logEvent(productId, bundle)
                // These fields go to AppsFlyer's validation as extra parameters beside the
                // receipt.
                val hashMap = HashMap<String, String>()
                hashMap["user_id"] = getPrefs().getString(EditorState.ANDROID_DEVICE_TOKEN)!!
                hashMap["item_name"] = productId
                hashMap["item_price"] = skuDetails.priceValue.toDouble().toString()
                logPurchaseEvent(skuDetails.priceValue.toDouble().toString(), "Lifetime Subscription", skuDetails.currency, productId)
                trackPurchase(details!!.signature, details.responseData, skuDetails.priceValue.toDouble().toString(), skuDetails.currency, hashMap)
            } else {
                // first throws NoSuchElementException when no entry has this productId; the catch
                // then skips finish().
                skuDetails = this.skuDetailsList!!.first { it.productId == productId }
                val bundle = Bundle()
                bundle.putString("source", getPrefs().getString(EditorState.ANDROID_DEVICE_TOKEN)!!)
                bundle.putString("item_name", productId)
                bundle.putString("price", skuDetails.priceValue.toDouble().toString())
                MyApplication.getInstance().getFirebaseAnalytics()!!.logEvent(productId, bundle)
                val hashMap2 = HashMap<String, String>()
                hashMap2["user_id"] = getPrefs().getString(EditorState.ANDROID_DEVICE_TOKEN)!!
                hashMap2["item_name"] = productId
                hashMap2["item_price"] = skuDetails.priceValue.toDouble().toString()
                val valueOf = skuDetails.priceValue.toDouble().toString()
                // The content type comes from the product id, ignoring case. An id containing
                // "month" is monthly, one containing "week" is weekly, and an id with neither word
                // is reported as yearly.
                val subscription: String = if (productId.contains("month", true)) {
                    "Month Subscription"
                } else if (productId.contains("week", true)) {
                    "Week Subscription"
                } else {
                    "Year Subscription"
                }
                logPurchaseEvent(valueOf, subscription, skuDetails.currency, productId)
                trackPurchase(details!!.signature, details.responseData, skuDetails.priceValue.toDouble().toString(), skuDetails.currency, hashMap2)
            }
            // Reached only when every step above succeeded.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the purchase to AppsFlyer as its purchase event.
     */
    private fun logPurchaseEvent(price: String, contentType: String, currency: String, productId: String) {
        val values = HashMap<String, Any>()
        // The price goes in as the text the callers built from priceValue, not as a number.
        values[com.appsflyer.AFInAppEventParameterName.REVENUE] = price
        values[com.appsflyer.AFInAppEventParameterName.CONTENT_TYPE] = contentType
        values[com.appsflyer.AFInAppEventParameterName.CURRENCY] = currency
        values[com.appsflyer.AFInAppEventParameterName.CONTENT_ID] = productId
        com.appsflyer.AppsFlyerLib.getInstance()
            .logEvent(applicationContext, com.appsflyer.AFInAppEventType.PURCHASE, values)
    }

    /**
     * Hands the signed purchase to AppsFlyer's purchase validation, with the licence key.
     */
    private fun trackPurchase(signature: String, purchaseData: String, price: String, currency: String, params: HashMap<String, String>) {
        // signature and purchaseData are the store's signed receipt, passed unchanged from the
        // PurchaseInfo.
        com.appsflyer.AppsFlyerLib.getInstance().validateAndLogInAppPurchase(
            applicationContext, AppConstants.publicKey, signature, purchaseData, price, currency, params
        )
    }

    /**
     * Maps response codes to actions. Code 7 reloads purchases, closes the screen and broadcasts
     * the restore-snackbar and premium-purchased actions. Codes 1, 2, 4, 5 and 6 each show their
     * own message on the root layout. Any other code does nothing.
     */
    override fun onBillingError(responseCode: Int, error: Throwable?) {
        try {
            var layout: ConstraintLayout
            var string: String
            when (responseCode) {
                7 -> {
                    // Called before finish, so the reload is requested while the activity is still
                    // alive.
                    loadSkuDetails()
                    getActivity().finish()
                    var intent = Intent()
                    intent.action = AppConstants.showRestoreSnackbarKey
                    // Two separate broadcasts: one asks a listener to show the restore snackbar,
                    // and the other is the same premium action that onPurchased sends.
                    sendBroadcast(intent)
                    intent = Intent()
                    intent.action = AppConstants.premiumPurchasedKey
                    sendBroadcast(intent)
                    return
                }
                1 -> {
                    layout = findViewById(R.id.activityPlus)
                    string = getString(R.string.billing_1)
                }
                2 -> {
                    layout = findViewById(R.id.activityPlus)
                    string = getString(R.string.billing_2)
                }
                4 -> {
                    layout = findViewById(R.id.activityPlus)
                    // String numbering is offset from the codes after 2: code 4 shows billing_3, 5
                    // shows billing_4 and 6 shows billing_5.
                    string = getString(R.string.billing_3)
                }
                5 -> {
                    layout = findViewById(R.id.activityPlus)
                    string = getString(R.string.billing_4)
                }
                6 -> {
                    layout = findViewById(R.id.activityPlus)
                    string = getString(R.string.billing_5)
                }
                else -> return
            }
            // Each of these codes reaches here with both layout and string set; the else branch
            // returns before this line.
            AppConstants.utils.showSnackbar(layout, string)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches one page of up to 12 templates, newest first by created_at, filtered on paid, status
     * and scheduled. It caches the result on MyApplication when the response reports success, then
     * builds the preview strip on the UI thread.
     */
    inner class LoadTemplatesTask : AsyncTask<Void, Void, Void>() {
        override fun onPreExecute() {
            super.onPreExecute()
            findViewById<LottieAnimationView>(R.id.progressBarPlus).visibility = View.GONE
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            try {
                val retrofitHelper = RetrofitHelper()
                val params = retrofitHelper.getDefaultParams()
                params.put("limit", "12")
                params.put("page", "1")
                params.put("order_by", "created_at")
                params.put("order_by_type", "desc")
                val jSONArray = JSONArray()
                // Each condition is added to a JSON array, which is sent as text in the where
                // parameter.
                jSONArray.put(retrofitHelper.buildCondition("paid", "1"))
                jSONArray.put(retrofitHelper.buildCondition("status", "1"))
                jSONArray.put(retrofitHelper.buildCondition("scheduled", "0"))
                params.put("where", jSONArray.toString())
                // Runs synchronously on the task's worker thread. A network or parse error lands
                // in the catch and leaves the cached template as it was.
                val body = retrofitHelper.getApiService().postFile("contents", params).execute().body()
                val response: String? = body?.string()
                // An empty or missing body leaves the cached template untouched, and so does a
                // parsed response whose status is false.
                if (response != null && response.length > 0) {
                    val templateItem = AppConstants.utils.buildDefaultConfig().fromJson(response, TemplateItem::class.java)
                    if (templateItem.status) {
                        MyApplication.getInstance().template = templateItem
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            findViewById<LottieAnimationView>(R.id.progressBarPlus).visibility = View.GONE
            // Runs even when the fetch failed. With no cached template, the !! in
            // setupAutoPlayRecycler throws into its catch and the strip stays empty.
            setupAutoPlayRecycler()
        }
    }

    fun showUnavailablePlans() {
        // 500 is the value showPlanDetails treats as "fill every card with zero prices".
        showPlanDetails(500)
    }

    /**
     * Called on a reconnect and on a snackbar retry. It hides the retry snackbar, reloads
     * templates, hides the blank overlay and sets billing up again, so fresh details arrive
     * through onBillingReady. Offline, it shows zero prices instead.
     */
    fun onBillingConnected() {
        if (snackbar != null && snackbar!!.isShown) {
            snackbar!!.dismiss()
        }
        if (AppConstants.utils.isNetworkAvailable(getActivity())) {
            if (AppConstants.utils.isNetworkAvailable(getActivity())) {
                LoadTemplatesTask().execute()
            }
            // The blank overlay is shown only by the zero-price path, so it is cleared here before
            // real prices load.
            findViewById<ConstraintLayout>(R.id.clBlankBox).visibility = View.GONE
            // Sets billing up again even though onStart did so, because the details are only
            // loaded when billing reports ready while online.
            initBilling()
            return
        }
        showPlanDetails(500)
    }

    /**
     * Waits one second, then posts to the root layout's message queue to build or reshow the retry
     * snackbar.
     */
    fun showProSnackbar() {
        try {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    findViewById<ConstraintLayout>(R.id.activityPlus)
                        .post(object : Runnable {
                            override fun run() {
                                // Built once and kept in snackbar. Later calls reuse it and only
                                // show it again if it is hidden.
                                if (this@PlusActivity.snackbar == null) {
                                    snackbar = (
                                        Snackbar.make(
                                            findViewById<ConstraintLayout>(R.id.activityPlus),
                                            getString(R.string.plus_unavailable_note),
                                            -2
                                        )
                                    )
                                    this@PlusActivity.snackbar!!
                                        .setActionTextColor(-256)
                                    // Snackbar shows its action button only when a non-null
                                    // listener is given. The no-op listener is replaced in onShown
                                    // by the real retry handler.
                                    this@PlusActivity.snackbar!!
                                        .setAction(
                                            this@PlusActivity.getString(R.string.ok),
                                            SnackbarDismissListener()
                                        )
                                    this@PlusActivity.snackbar!!
                                        .addCallback(object :
                                                BaseTransientBottomBar.BaseCallback<Snackbar>() {
                                            // Runs on every showing, so the retry handler is set
                                            // on the action button each time the bar appears.
                                            override fun onShown(
                                                transientBottomBar: Snackbar?
                                            ) {
                                                super.onShown(transientBottomBar)
                                                transientBottomBar!!.view
                                                    .findViewById<View>(
                                                        R.id.snackbar_action
                                                    )
                                                    .setOnClickListener(object :
                                                            View.OnClickListener {
                                                            override fun onClick(view: View?) {
                                                                this@PlusActivity.snackbar!!
                                                                    .dismiss()
                                                                // Disabling the button blocks repeat taps during the
                                                                // two-second wait.
                                                                view!!.isEnabled =
                                                                    false
                                                                // Re-enable the action after two seconds, then retry depending on the connection
                                                                Handler().postDelayed(
                                                                    object :
                                                                            Runnable {
                                                                            override fun run() {
                                                                                view.isEnabled =
                                                                                    true
                                                                                if (AppConstants.utils.isNetworkAvailable(
                                                                                        this@PlusActivity.getActivity()
                                                                                    )
                                                                                ) {
                                                                                    // The network came back while the bar was up, so
                                                                                    // prices and billing are reloaded.
                                                                                    onBillingConnected()
                                                                                } else {
                                                                                    // Still offline: this reshows zero prices, which in
                                                                                    // turn queues the snackbar again.
                                                                                    showUnavailablePlans()
                                                                                }
                                                                            }
                                                                        },
                                                                    2000L
                                                                )
                                                            }
                                                        })
                                            }
                                        })
                                }
                                // Shows the bar only if it is not already up, so repeated calls do
                                // not restart it.
                                if (!this@PlusActivity.snackbar!!
                                        .isShown
                                ) {
                                    this@PlusActivity.snackbar!!
                                        .show()
                                }
                            }
                        })
                }
            }, 1000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up billing again on every call, including each reconnect (BaseActivity.initBilling
     * checks that the store's billing service is there).
     */
    fun initBilling() {
        try {
            if (getActivity() != null) {
                initBilling(getActivity(), this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Needs MyApplication's template to be set; otherwise the !! throws and the catch leaves the
     * strip as it was. It is called from setupViews and after each template fetch, and every call
     * builds a new adapter.
     */
    fun setupAutoPlayRecycler() {
        try {
            val autoScrollRecyclerView = findViewById<AutoScrollRecyclerView>(R.id.recyclerViewAutoPlay)
            autoScrollRecyclerView.layoutManager = LinearLayoutManager(getActivity(), 0, false)
            val applicationContext: Context = getActivity().applicationContext
            // Uses the application context, so the adapter keeps no reference to this activity.
            this.autoPlayAdapter =
                PreviewImageAdapter(applicationContext, MyApplication.getInstance().template!!.data)
            findViewById<AutoScrollRecyclerView>(R.id.recyclerViewAutoPlay).adapter = this.autoPlayAdapter
            findViewById<AutoScrollRecyclerView>(R.id.recyclerViewAutoPlay).initAutoScroll()
            findViewById<AutoScrollRecyclerView>(R.id.recyclerViewAutoPlay).isNestedScrollingEnabled = false
            findViewById<AutoScrollRecyclerView>(R.id.recyclerViewAutoPlay).itemAnimator = null
            // Looping lets the auto scroll run past the last preview.
            findViewById<AutoScrollRecyclerView>(R.id.recyclerViewAutoPlay).setLoopEnabled(true)
            findViewById<AutoScrollRecyclerView>(R.id.recyclerViewAutoPlay).startAutoScroll()
            this.autoPlayAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills plan cards. An index of 500 fills all three cards with zero prices and shows the retry
     * snackbar. Index 2 is the lifetime card, filled from selectedSku. Indexes 0 and 1 read
     * skuDetailsList as month and year, showing the renewal date if subscribed, or the trial and
     * price if not. Any exception is only logged and can leave a card partly filled.
     */
    fun showPlanDetails(index: Int) {
        try {
            if (index == 500) {
                // Fill every plan card with placeholder values
                findViewById<ConstraintLayout>(R.id.clBlankBox).visibility = View.VISIBLE
                // Shown in both subscription cards in place of a trial length.
                val noTrial = getString(R.string.no_free_trial)
                findViewById<AppCompatTextView>(R.id.textViewMonth1).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.textViewMonth1).text = noTrial
                findViewById<AppCompatTextView>(R.id.textViewMonth2).text = "0/" + getString(R.string.month)
                ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthTitle))
                ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthContent))
                ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewMonth1))
                ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewMonth2))
                findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                    String.format(getString(R.string.privacy_month_pro), *arrayOf("0", "0"))
                findViewById<AppCompatTextView>(R.id.textViewAnnual1).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.textViewAnnual1).text = noTrial
                findViewById<AppCompatTextView>(R.id.textViewAnnual2).text = "0/" + getString(R.string.year)
                findViewById<ConstraintLayout>(R.id.layoutBadge).visibility = View.VISIBLE
                // No prices are known, so the badge shows "0%".
                findViewById<AppCompatTextView>(R.id.textView57).text = getString(R.string.save) + " 0%"
                findViewById<ImageView>(R.id.icMonthSelected).isSelected = false
                findViewById<ImageView>(R.id.icAnnualSelected).isSelected = true
                findViewById<ImageView>(R.id.icAnnualSelectedLifeTime).isSelected = false
                // The terms text was set for the month plan just above; this year text wins
                // because it is written last, matching the year tick set here.
                findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                    String.format(getString(R.string.privacy_year_pro), *arrayOf("0", "0"))
                ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthTitleYear))
                ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthContentYear))
                ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewAnnual1))
                ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewAnnual2))
                findViewById<AppCompatTextView>(R.id.textViewLifeTime2).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.textViewLifeTime2).text =
                    "0 " + getString(R.string.one_times_payment)
                findViewById<ConstraintLayout>(R.id.layoutBadgeLifeTime).visibility = View.VISIBLE
                ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewLifeTimeContent))
                ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewLifeTime2))
                // The zero-price path always ends by offering the retry snackbar.
                showProSnackbar()
            } else {
                // Renewal dates show the abbreviated month, the day and the year, in the default
                // locale.
                val simpleDateFormat = SimpleDateFormat("MMM dd, yyyy")
                if (index == 2) {
                    // When the lifetime product is already owned, the price text and badge are
                    // left as they are.
                    if (billingHelper!!.hasPurchase(AppConstants.subLifetimeSku)) {
                        billingHelper!!.getPurchaseInfo(AppConstants.subLifetimeSku)
                    } else if (index == 2) {
                        findViewById<AppCompatTextView>(R.id.textViewLifeTime2).visibility =
                            View.VISIBLE
                        // Without selectedSku the price text keeps its previous value, but the
                        // card is still revealed.
                        if (this.selectedSku != null) {
                            findViewById<AppCompatTextView>(R.id.textViewLifeTime2).text =
                                this.selectedSku!!.priceText + " " + getString(R.string.one_times_payment)
                        }
                        findViewById<ConstraintLayout>(R.id.layoutBadgeLifeTime).visibility =
                            View.VISIBLE
                        ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewLifeTimeContent))
                        ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewLifeTime2))
                    }
                } else {
                    if (this.skuDetailsList == null && this.skuDetailsList!!.size == 0) {
                        return
                    }
                    // Subscribed: the card shows the product title and the next renewal date
                    // instead of the price.
                    if (billingHelper!!.isSubscribed(this.skuDetailsList!![index].productId)) {
                        val purchase = billingHelper!!.getPurchaseInfo(this.skuDetailsList!![index].productId)
                        val instance = Calendar.getInstance()
                        // The renewal date is counted from the purchase time.
                        instance.time = purchase!!.purchaseData.purchaseTime
                        // Periods: the digits give the count, the third character the unit
                        if (this.skuDetailsList!![index].haveTrialPeriod) {
                            // Example: a trial of "P7D" gives count "7" and unit "D". That falls
                            // to the last branch and moves the date by 1 + 7 = 8 on the field
                            // chosen there; the extra 1 is added only for trials.
                            val replace: String = this.skuDetailsList!![index].subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                            val valueOf = this.skuDetailsList!![index].subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                            if (valueOf.equals("y", ignoreCase = true)) {
                                instance[1] = instance[1] + 1 + replace.toInt()
                            } else if (valueOf.equals("m", ignoreCase = true)) {
                                instance[2] = instance[2] + 1 + replace.toInt()
                            } else if (valueOf.equals("w", ignoreCase = true)) {
                                instance[3] = instance[3] + 1 + replace.toInt()
                            } else {
                                instance[5] = instance[5] + 1 + replace.toInt()
                            }
                        }
                        // Then one billing period is added. For "P1M" the count is 1 on the field
                        // picked for unit M, so a monthly purchase with no trial shows a date one
                        // month after purchase.
                        val replace2: String = this.skuDetailsList!![index].subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
                        val valueOf2 = this.skuDetailsList!![index].subscriptionPeriod.toCharArray()[2].toString()
                        if (valueOf2.equals("y", ignoreCase = true)) {
                            instance[1] = instance[1] + replace2.toInt()
                        } else if (valueOf2.equals("m", ignoreCase = true)) {
                            instance[2] = instance[2] + replace2.toInt()
                        } else if (valueOf2.equals("w", ignoreCase = true)) {
                            instance[3] = instance[3] + replace2.toInt()
                        } else {
                            instance[5] = instance[5] + replace2.toInt()
                        }
                        if (index == 0) {
                            findViewById<ConstraintLayout>(R.id.layoutMonthBadge).visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.layoutMonthPlan).isSelected = true
                            findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).isSelected = false
                            findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).isSelected = false
                            // The title is cut before its first "(" and trimmed; for example, "Pro
                            // Monthly (Editor)" becomes "Pro Monthly". A title without "(" makes
                            // substring throw into the catch, leaving the renewal line unset.
                            findViewById<AppCompatTextView>(R.id.textViewMonth1).text =
                                this.skuDetailsList!![index].title.substring(
                                    0,
                                    this.skuDetailsList!![index].title.indexOf("(")
                                ).trim()
                            findViewById<AppCompatTextView>(R.id.textViewMonth2).text =
                                getString(R.string.next_renew_date) + " " + simpleDateFormat.format(
                                    instance.time
                                )
                        } else if (index == 1) {
                            findViewById<ConstraintLayout>(R.id.layoutBadge).visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.layoutMonthPlan).isSelected = false
                            findViewById<ConstraintLayout>(R.id.layoutAnnualPlan).isSelected = true
                            findViewById<ConstraintLayout>(R.id.layoutLifetimePlan).isSelected = false
                            findViewById<AppCompatTextView>(R.id.textViewAnnual1).text =
                                this.skuDetailsList!![index].title.substring(
                                    0,
                                    this.skuDetailsList!![index].title.indexOf("(")
                                ).trim()
                            findViewById<AppCompatTextView>(R.id.textViewAnnual2).text =
                                getString(R.string.next_renew_date) + " " + simpleDateFormat.format(
                                    instance.time
                                )
                        }
                    } else {
                        // Not subscribed: the card shows the trial length, if any, and the price.
                        var format: String = getString(R.string.no_free_trial)
                        if (this.skuDetailsList!![index].haveTrialPeriod) {
                            val replace3: String = this.skuDetailsList!![index].subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                            val valueOf3 = this.skuDetailsList!![index].subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                            // Example: "P3D" becomes "3 " followed by the days string. A unit
                            // letter other than y, m, w or d falls back to no_free_trial.
                            format = if (valueOf3.equals("y", ignoreCase = true)) {
                                replace3 + " " + getString(R.string.years)
                            } else if (valueOf3.equals("m", ignoreCase = true)) {
                                replace3 + " " + getString(R.string.months)
                            } else if (valueOf3.equals("w", ignoreCase = true)) {
                                replace3 + " " + getString(R.string.weeks)
                            } else if (valueOf3.equals("d", ignoreCase = true)) {
                                replace3 + " " + getString(R.string.days)
                            } else {
                                getString(R.string.no_free_trial)
                            }
                        }
                        if (index == 0) {
                            findViewById<AppCompatTextView>(R.id.textViewMonth1).visibility =
                                View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.textViewMonth1).text =
                                format
                            findViewById<AppCompatTextView>(R.id.textViewMonth2).text =
                                this.skuDetailsList!![index].priceText + "/" + getString(
                                    R.string.month
                                )
                            findViewById<ImageView>(R.id.icMonthSelected).isSelected = true
                            findViewById<ImageView>(R.id.icAnnualSelected).isSelected = false
                            findViewById<ImageView>(R.id.icAnnualSelectedLifeTime).isSelected = false
                            // The month price, with trailing zeros trimmed, fills both arguments
                            // of the terms text.
                            findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                                String.format(
                                    getString(R.string.privacy_month_pro),
                                    AppConstants.utils.removeTrailingZeros(
                                        this.skuDetailsList!![index].priceText
                                    ), AppConstants.utils.removeTrailingZeros(
                                        this.skuDetailsList!![index].priceText
                                    )
                                )
                            ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthTitle))
                            ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthContent))
                            ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewMonth1))
                            ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewMonth2))
                        } else if (index == 1) {
                            findViewById<AppCompatTextView>(R.id.textViewAnnual1).visibility =
                                View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.textViewAnnual1).text =
                                format
                            findViewById<AppCompatTextView>(R.id.textViewAnnual2).text =
                                this.skuDetailsList!![index].priceText + "/" + getString(
                                    R.string.year
                                )
                            findViewById<ConstraintLayout>(R.id.layoutBadge).visibility =
                                View.VISIBLE

                            findViewById<ImageView>(R.id.icMonthSelected).isSelected = false
                            findViewById<ImageView>(R.id.icAnnualSelected).isSelected = true
                            findViewById<ImageView>(R.id.icAnnualSelectedLifeTime).isSelected = false
                            findViewById<AppCompatTextView>(R.id.textViewConditionPro).text =
                                String.format(
                                    getString(R.string.privacy_year_pro),
                                    AppConstants.utils.removeTrailingZeros(
                                        this.skuDetailsList!![index].priceText
                                    ), AppConstants.utils.removeTrailingZeros(
                                        this.skuDetailsList!![index].priceText
                                    )
                                )

                            // Saving of the yearly plan against twelve monthly payments
                            val monthlyForYear: Double = this.skuDetailsList!![0].priceValue * 12
                            // Example: a month price of 4.99 gives 59.88 for twelve months. A year
                            // price of 29.99 then gives 100 - 100 × 29.99 / 59.88 ≈ 49.92, shown
                            // as "Save 50%". This reads slot 0, so the month entry must be loaded
                            // when the year card is filled.
                            val yearValue = this.skuDetailsList!![1].priceValue
                            // abs keeps the figure positive when the year plan costs more than
                            // twelve months.
                            val savings = abs(100.0f - 100 * yearValue / monthlyForYear)

                            findViewById<AppCompatTextView>(R.id.textView57).text =
                                getString(R.string.save) + " " + savings.roundToInt() + "%"
                            findViewById<ConstraintLayout>(R.id.layoutBadge).visibility =
                                View.VISIBLE
                            // Real prices are set, so the year card's panels give way to the
                            // filled text.
                            ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthTitleYear))
                            ColorConstants.panelAnimator.fadeOut(findViewById<View>(R.id.viewProMonthContentYear))
                            ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewAnnual1))
                            ColorConstants.panelAnimator.fadeIn(findViewById<AppCompatTextView>(R.id.textViewAnnual2))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
