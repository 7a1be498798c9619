/*
 * Runs a subscription sale screen that offers a monthly and an annual plan. On creation it wires
 * the views, registers for network changes and starts a billing helper. Once billing connects,
 * loadSkuDetails fetches both plan listings, records which plan the user owns and renders each
 * card through bindPlanView. Without network or billing data, placeholder plans and a retry
 * snackbar are shown instead. The shared skuDetailsList is read by index, 0 for monthly and 1 for
 * annual, by both the renderer and the card click handlers, and the billing callbacks store the
 * pro flag, broadcast refresh actions and close the screen.
 */
package com.talrivo.main

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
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
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.SkuDetails
import com.talrivo.iab.TransactionDetails
import core.app.billing.BillingHelper
import core.app.events.listener.NetworkListener
import core.app.events.monitor.NetworkMonitor
import core.app.ui.BaseActivity
import core.app.utils.AppKeys
import core.app.utils.PreferenceKeys
import core.app.utils.ViewEffects
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Passed to each BillingHelper it builds as the handler for billing callbacks, and registered with
 * the network monitor from onCreate to onDestroy.
 */
class SaleActivity : BaseActivity(), BillingHelper.BillingHandler, NetworkListener {
    /**
     * Stays null until initBilling finds the billing service available and builds it; onDestroy
     * releases it.
     */
    var billingHelper: BillingHelper? = null
    /**
     * Shared network monitor; this activity is added as its listener in onCreate and removed in
     * onDestroy.
     */
    var eventManager: NetworkMonitor? = null
    /**
     * Starts empty and is replaced by the listing fetched in loadSkuDetails, which may be null;
     * index 0 is read as the monthly plan and index 1 as the annual plan.
     */
    var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    /**
     * Holds the last result of initBilling's availability check; purchaseSku starts a purchase
     * only while it is true.
     */
    var billingSupported = true

    /**
     * Renders placeholder plans through the 500 position, used whenever there is no network.
     */
    fun showDefaultPlans() {
        bindPlanView(500)
    }

    /**
     * Dismisses any visible retry snackbar so it does not sit over fresh plans. When online it
     * restarts billing, and the plans are rendered later from the billing connection; when offline
     * it renders placeholders at once.
     */
    fun refreshSaleState() {
        if (mSnackbar != null && mSnackbar!!.isShown) {
            mSnackbar!!.dismiss()
        }
        val networkAvailable = PreferenceKeys.isNetworkAvailable(mActivity)
        if (networkAvailable) {
            initBilling()
        } else {
            bindPlanView(500)
        }
    }

    /**
     * Renders plan cards: position 500 fills both cards with placeholders, 0 renders the monthly
     * listing and 1 the annual listing. For an owned listing it shows the plan title and next
     * renewal date; otherwise it shows the struck-through regular price beside the introductory
     * price. Any exception, such as an index past the list's end, is printed and leaves the views
     * as they were at that point.
     */
    fun bindPlanView(position: Int) {
        try {
            val monthlyPrice = findViewById<AppCompatTextView>(R.id.textViewMonth1Sale)
            val monthPeriod = findViewById<AppCompatTextView>(R.id.textViewMonth2Sale)
            val annualPrice = findViewById<AppCompatTextView>(R.id.textViewAnnual1Sale)
            val annualPeriod = findViewById<AppCompatTextView>(R.id.textViewAnnual2Sale)
            val specialOffer = findViewById<TextView>(R.id.textViewConditionProSale)
            val monthRadio = findViewById<ImageView>(R.id.icMonthSelectedSale)
            val annualRadio = findViewById<ImageView>(R.id.icAnnualSelectedSale)
            val badgeAmount = findViewById<View>(R.id.layoutBadgeSale)
            val monthTopLayer = findViewById<View>(R.id.viewProMonthTitleSale)
            val monthBottomLayer = findViewById<View>(R.id.viewProMonthContentSale)
            val annualTopLayer = findViewById<View>(R.id.viewProMonthTitleSaleYear)
            val annualBottomLayer = findViewById<View>(R.id.viewProMonthContentSaleYear)
            // 500 fills both plans with placeholder values when no billing data is available
            if (position == 500) {
                // Both cards show the no-free-trial text with a zero price, and the annual radio
                // ends selected, matching the default card selection made in setupViews.
                val noFreeTrial: String = getString(R.string.no_free_trial)
                monthlyPrice.setVisibility(View.VISIBLE)
                monthlyPrice.setText(noFreeTrial)
                monthPeriod.setText("0/" + getString(2131886247))
                ViewEffects.play(monthTopLayer)
                ViewEffects.play(monthBottomLayer)
                ViewEffects.playText(monthlyPrice)
                ViewEffects.playText(monthPeriod)
                specialOffer.setText(String.format(getString(R.string.privacy_month), 0, 0))
                annualPrice.setVisibility(View.VISIBLE)
                annualPrice.setText(noFreeTrial)
                annualPeriod.setText("0/" + getString(2131886263))
                badgeAmount.setVisibility(View.VISIBLE)
                monthRadio.setSelected(false)
                annualRadio.setSelected(true)
                specialOffer.setText(String.format(getString(R.string.privacy_year), "0", "0"))
                ViewEffects.play(annualTopLayer)
                ViewEffects.play(annualBottomLayer)
                ViewEffects.playText(annualPrice)
                ViewEffects.playText(annualPeriod)
                // The retry snackbar is offered only from this placeholder path.
                showPurchaseSnackbar()
            } else {
                val sDate = SimpleDateFormat("MMM dd, yyyy")
                // A null or empty listing means billing data has not arrived yet, so nothing is
                // rendered.
                if (skuDetailsList == null || skuDetailsList!!.size == 0) return
                // Owned plans get a renewal line instead of a price; ownership comes from the
                // purchase records the helper loaded in loadSkuDetails.
                if (billingHelper!!.isSubscribed(skuDetailsList!!.get(position).productId)) {
                    val purchaseDetails: TransactionDetails? =
                        billingHelper!!.getSubscriptionTransactionDetails(skuDetailsList!!.get(position).productId)
                    // Renewal date: purchase time, plus the free trial, plus one subscription period
                    val calendar = Calendar.getInstance()
                    // Calendar is lenient by default, so pushing a field past its range rolls into
                    // the next unit, e.g. MONTH 11 plus 2 becomes February of the following year.
                    calendar.time = purchaseDetails!!.purchaseInfo.purchaseData.purchaseTime
                    if (skuDetailsList!!.get(position).haveTrialPeriod) {
                        var freeTrialDate = skuDetailsList!!.get(position).subscriptionFreeTrialPeriod
                        // Strips everything but digits and dots for the count, while the third
                        // character of the raw period is read as its unit; for a trial period of
                        // P3D the count is 3 and the unit d, so the last branch adds 3 + 1 days.
                        freeTrialDate = freeTrialDate.replace("[^\\d.]".toRegex(), "")
                        val type: String =
                            skuDetailsList!!.get(position).subscriptionFreeTrialPeriod.toCharArray()[2].toString()
                        if (type.equals("y", ignoreCase = true)) {
                            calendar[Calendar.YEAR] =
                                (calendar[Calendar.YEAR] + Integer.parseInt(freeTrialDate) + 1)
                        } else if (type.equals("m", ignoreCase = true)) {
                            calendar[Calendar.MONTH] =
                                (calendar[Calendar.MONTH] + Integer.parseInt(freeTrialDate) + 1)
                        } else if (type.equals("w", ignoreCase = true)) {
                            calendar[Calendar.WEEK_OF_YEAR] =
                                (calendar[Calendar.WEEK_OF_YEAR] + Integer.parseInt(freeTrialDate) + 1)
                        } else {
                            calendar[Calendar.DATE] =
                                (calendar[Calendar.DATE] + Integer.parseInt(freeTrialDate) + 1)
                        }
                    }
                    var renewInfo = skuDetailsList!!.get(position).subscriptionPeriod
                    // Same parsing for the billing period: P1M gives count 1 and unit m, so a
                    // purchase in month index 2 renews in month index 3.
                    renewInfo = renewInfo.replace("[^\\d.]".toRegex(), "")
                    val type: String =
                        skuDetailsList!!.get(position).subscriptionPeriod.toCharArray()
                            .get(2).toString()
                    if (type.equals("y", ignoreCase = true)) {
                        calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + Integer.parseInt(
                            renewInfo
                        )
                    } else if (type.equals("m", ignoreCase = true)) {
                        calendar[Calendar.MONTH] = calendar[Calendar.MONTH] + Integer.parseInt(
                            renewInfo
                        )
                    } else if (type.equals("w", ignoreCase = true)) {
                        calendar[Calendar.WEEK_OF_YEAR] =
                            calendar[Calendar.WEEK_OF_YEAR] + Integer.parseInt(renewInfo)
                    } else {
                        calendar[Calendar.DATE] = calendar[Calendar.DATE] + Integer.parseInt(
                            renewInfo
                        )
                    }
                    // Only positions 0 and 1 have a card; any other position computes the date but
                    // changes no view.
                    when (position) {
                        0 -> {
                            // An owned monthly plan hides its badge and marks the monthly card as
                            // selected.
                            findViewById<View>(R.id.layoutMonthBadgeSale).visibility =
                                View.GONE
                            findViewById<View>(R.id.layoutMonthPlanSale).isSelected = true
                            findViewById<View>(R.id.layoutAnnualPlanSale).isSelected =
                                false
                            // The title is cut at its first parenthesis and trimmed, e.g. Pro
                            // Monthly (App) becomes Pro Monthly; a title without a parenthesis
                            // makes substring throw, which the outer catch absorbs.
                            monthlyPrice.text = skuDetailsList!!.get(position).title.substring(
                                0,
                                skuDetailsList!!.get(position).title.indexOf("(")
                            ).trim()
                            monthPeriod.text =
                                getString(2131886241) + " " + sDate.format(calendar.time)
                        }
                        1 -> {
                            badgeAmount.visibility =
                                View.GONE
                            findViewById<View>(R.id.layoutMonthPlanSale).isSelected = false
                            findViewById<View>(R.id.layoutAnnualPlanSale).isSelected =
                                true
                            annualPrice.text = skuDetailsList!!.get(position).title.substring(
                                0,
                                skuDetailsList!!.get(position).title.indexOf("(")
                            ).trim()
                            annualPeriod.text =
                                getString(2131886241) + " " + sDate.format(calendar.time)
                        }
                    }
                } else {
                    // Starts from the no-free-trial text; only a listing with a trial replaces it
                    // with the trial count followed by the string chosen for its unit letter, and
                    // an unknown letter falls back to the no-free-trial text.
                    var price: String = getString(R.string.no_free_trial)
                    if (skuDetailsList!!.get(position).haveTrialPeriod) {
                        var freeTrialDate = skuDetailsList!!.get(position).subscriptionFreeTrialPeriod
                        freeTrialDate = freeTrialDate.replace("[^\\d.]".toRegex(), "")
                        val type: String =
                            skuDetailsList!!.get(position).subscriptionFreeTrialPeriod.toCharArray()
                                .get(2).toString()
                        if (type.equals("y", ignoreCase = true)) {
                            price = freeTrialDate + " " + getString(2131886461)
                        } else if (type.equals("m", ignoreCase = true)) {
                            price = freeTrialDate + " " + getString(2131886293)
                        } else if (type.equals("w", ignoreCase = true)) {
                            price = freeTrialDate + " " + getString(2131886459)
                        } else if (type.equals("d", ignoreCase = true)) {
                            price = freeTrialDate + " " + getString(2131886178)
                        } else {
                            price = getString(R.string.no_free_trial)
                        }
                    }
                    when (position) {
                        0 -> {
                            // The regular price is struck through and the introductory price is
                            // shown per period, so the card reads as a discount.
                            monthlyPrice.setPaintFlags(monthlyPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                            monthlyPrice.setVisibility(View.VISIBLE)
                            monthlyPrice.setText(skuDetailsList!!.get(position).priceText)
                            monthPeriod.setText(skuDetailsList!!.get(position).introductoryPriceText + "/" + getString(2131886247))
                            monthRadio.setSelected(true)
                            annualRadio.setSelected(false)
                            // The condition text is formatted with the introductory and regular
                            // prices, each passed through PreferenceKeys.formatPrice first.
                            specialOffer.setText(
                                String.format(
                                    getString(R.string.privacy_year),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(position).introductoryPriceText),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(position).priceText)
                                )
                            )
                            ViewEffects.play(monthTopLayer)
                            ViewEffects.play(monthBottomLayer)
                            ViewEffects.playText(monthlyPrice)
                            ViewEffects.playText(monthPeriod)
                        }
                        1 -> {
                            annualPrice.setPaintFlags(annualPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                            annualPrice.setVisibility(View.VISIBLE)
                            annualPrice.setText(skuDetailsList!!.get(position).priceText)
                            annualPeriod.setText(skuDetailsList!!.get(position).introductoryPriceText + "/" + getString(2131886263))
                            badgeAmount.setVisibility(View.VISIBLE)
                            monthRadio.setSelected(false)
                            annualRadio.setSelected(true)
                            specialOffer.setText(
                                String.format(
                                    getString(R.string.privacy_year),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(position).introductoryPriceText),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(position).priceText)
                                )
                            )
                            badgeAmount.setVisibility(View.VISIBLE)
                            ViewEffects.play(annualTopLayer)
                            ViewEffects.play(annualBottomLayer)
                            ViewEffects.playText(annualPrice)
                            ViewEffects.playText(annualPeriod)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Waits one second, then posts to the root view so the snackbar is built against a laid-out
     * view. The snackbar is created once and kept in mSnackbar, so later calls only reshow it, and
     * it stays until dismissed.
     */
    fun showPurchaseSnackbar() {
        try {
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<View>(R.id.activityPlus).post(object : Runnable {
                        override fun run() {
                            if (mSnackbar == null) {
                                mSnackbar =
                                    Snackbar.make(
                                        findViewById<View>(R.id.activityPlus),
                                        getString(2131886340),
                                        Snackbar.LENGTH_INDEFINITE
                                    )
                                mSnackbar!!.setActionTextColor(Color.YELLOW)
                                // Gives the bar an action button; its real click handling is
                                // attached in onShown below.
                                mSnackbar!!.setAction(getString(2131886254), object : View.OnClickListener {
                                    override fun onClick(v: View?) {

                                    }
                                })


                                mSnackbar!!.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                                    override fun onShown(transientBottomBar: Snackbar?) {
                                        super.onShown(transientBottomBar)
                                        // Replaces the action button's listener each time the bar
                                        // is shown. A click dismisses the bar and disables the
                                        // button for 2000 ms to block repeat taps, then retries
                                        // billing if online or falls back to placeholders, which
                                        // brings the snackbar back.
                                        transientBottomBar!!.view.findViewById<View>(R.id.snackbar_action)
                                            .setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(v: View?) {
                                                    mSnackbar!!.dismiss()
                                                    v!!.setEnabled(false)
                                                    Handler().postDelayed(object : Runnable {
                                                        override fun run() {
                                                            v!!.setEnabled(true)
                                                            if (PreferenceKeys.isNetworkAvailable(mActivity)) {
                                                                refreshSaleState()
                                                            } else {
                                                                showDefaultPlans()
                                                            }
                                                        }
                                                    }, 2000)
                                                }
                                            })
                                    }
                                })
                            }
                            // Keeps a second call from re-showing a bar that is already visible.
                            if (!mSnackbar!!.isShown) {
                                mSnackbar!!.show()
                            }
                        }
                    })
                }
            }, 1000)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Starts the subscription flow for the given product only when a helper exists and billing is
     * supported; otherwise the tap does nothing.
     */
    fun purchaseSku(SKUId: String) {
        try {
            if (billingHelper != null && billingSupported) {
                billingHelper!!.subscribe(mActivity, SKUId, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Refreshes owned purchases, then requests the monthly and yearly listings in that order and
     * renders each one; bindPlanView relies on the returned list keeping that order.
     */
    fun loadSkuDetails() {
        try {
            if (billingHelper != null) {
                billingHelper!!.loadOwnedPurchases()
                val sDate = SimpleDateFormat("MMM dd, yyyy")
                val myList = ArrayList<String>()
                myList.add(PreferenceKeys.monthlySkuId())
                myList.add(PreferenceKeys.yearlySkuId())
                skuDetailsList = billingHelper!!.getSubscriptionListingDetails(myList) as ArrayList<SkuDetails>?
                var purchased = false
                // Each listing is rendered by its index; if both plans are owned, the later one's
                // product ID is what remains stored.
                if (skuDetailsList != null) for (i in 0 until skuDetailsList!!.size) {
                    if (billingHelper!!.isSubscribed(skuDetailsList!![i].productId)) {
                        val productId: String = skuDetailsList!![i].productId
                        mPref.putString(
                            AppKeys.purchasedSkuKey(), skuDetailsList!![i].productId
                        )
                        purchased = true
                    }
                    bindPlanView(i)
                }
                // The pro flag is rewritten on every load, so it becomes false when no listed plan
                // is owned.
                mPref.putBoolean(
                    PreferenceKeys.proKey(),
                    purchased
                )
                // When the application reports premium, both broadcasts are sent around finish();
                // finish only schedules closing, so the second broadcast still goes out.
                if (MyApplication.getInstance().isPremium()) {
                    var intent: Intent = Intent()
                    intent.setAction(PreferenceKeys.proKey())
                    sendBroadcast(intent)
                    finish()
                    intent = Intent()
                    intent.setAction(PreferenceKeys.refreshAction())
                    sendBroadcast(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Plan loading starts from onBillingConnected instead.
     */
    override fun onBillingReady() {}

    /**
     * Despite its name, this clears any running animation and hides the view without fading.
     */
    fun fadeInAnim(view: View) {
        try {
            view.clearAnimation()
            view.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * isConnected comes from the base activity; only a real change of state triggers work, so
     * repeated reports of the same state do not restart billing.
     */
    override fun onConnectivityChanged(connected: Boolean) {
        if (isConnected != connected) {
            isConnected = connected
            if (connected) {
                refreshSaleState()
            } else if (!connected) {
                showDefaultPlans()
            }
        }
    }

    /**
     * Plans are loaded only when the network is available; offline, the screen keeps whatever was
     * rendered before.
     */
    override fun onBillingConnected() {
        try {
            if (PreferenceKeys.isNetworkAvailable(mActivity)) {
                loadSkuDetails()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The billing helper gets the first chance at the result; only results it does not handle
     * reach the base implementation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (billingHelper != null) {
            if (!billingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The layout must be set before any findViewById; the four plan layers are set up here, ahead
     * of the play calls in bindPlanView, and setupViews runs before initBilling so the click
     * handlers exist when plans arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558440)
        eventManager = NetworkMonitor.getInstance()
        ViewEffects.setUp(findViewById<View>(R.id.viewProMonthTitleSale))
        ViewEffects.setUp(findViewById<View>(R.id.viewProMonthContentSale))
        ViewEffects.setUp(findViewById<View>(R.id.viewProMonthTitleSaleYear))
        ViewEffects.setUp(findViewById<View>(R.id.viewProMonthContentSaleYear))
        eventManager!!.addListener(this)
        setupViews()
        initBilling()
    }

    /**
     * Releases the billing connection and unregisters from the network monitor before the base
     * teardown.
     */
    override fun onDestroy() {
        if (billingHelper != null) {
            billingHelper!!.release()
        }
        if (eventManager != null) {
            eventManager!!.removeListener(this)
        }
        super.onDestroy()
    }

    /**
     * Home navigates back, and the call still falls through to the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBillingEvent(eventId: Int) {}

    /**
     * Code 7 reloads the plans, closes this screen and broadcasts the refresh and pro actions;
     * codes 1, 2, 4, 5 and 6 each show their own message on the root view; any other code is
     * ignored.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        try {
            if (errorCode == 7) {
                loadSkuDetails()
                mActivity.finish()
                var intent = Intent()
                intent.setAction(PreferenceKeys.refreshAction())
                sendBroadcast(intent)
                intent = Intent()
                intent.setAction(PreferenceKeys.proKey())
                sendBroadcast(intent)
            } else if (errorCode == 1) {
                PreferenceKeys.showMessage(
                    findViewById<View>(R.id.activityPlus), getString(
                        R.string.billing_1
                    )
                )
            } else if (errorCode == 2) {
                PreferenceKeys.showMessage(
                    findViewById<View>(R.id.activityPlus), getString(
                        R.string.billing_2
                    )
                )
            } else if (errorCode == 4) {
                PreferenceKeys.showMessage(
                    findViewById<View>(R.id.activityPlus), getString(
                        R.string.billing_3
                    )
                )
            } else if (errorCode == 5) {
                PreferenceKeys.showMessage(
                    findViewById<View>(R.id.activityPlus), getString(
                        R.string.billing_4
                    )
                )
            } else if (errorCode == 6) {
                PreferenceKeys.showMessage(
                    findViewById<View>(R.id.activityPlus), getString(
                        R.string.billing_5
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Marks the user pro and stores the product first, then broadcasts the pro action, logs
     * analytics and purchase tracking, and closes the screen. If any step throws, the exception is
     * printed, the earlier steps stay done and finish is skipped.
     */
    override fun onPurchaseSuccess(productId: String, details: TransactionDetails?) {
        try {
            mPref.putBoolean(PreferenceKeys.proKey(), true)
            mPref.putString(
                AppKeys.purchasedSkuKey(),
                productId
            )
            val intent =
                Intent()
            intent.setAction(PreferenceKeys.proKey())
            sendBroadcast(intent)
            val skuInfo = billingHelper!!.getSubscriptionDetails(productId) as SkuDetails
            val params = Bundle()
            params.putString("source", mPref.getString(AppKeys.userIdKey())!!)
            params.putString("item_name", productId)
            params.putString("price", skuInfo.priceValue.toString())
            // The analytics event name is the product ID with a fixed suffix appended.
            MyApplication.getInstance().firebaseAnalytics!!.logEvent(productId + "_BlackFriday", params)
            val paramsD = HashMap<String, String>()
            paramsD["user_id"] = mPref.getString(AppKeys.userIdKey())!!
            paramsD["item_name"] = productId.toString()
            paramsD["item_price"] = skuInfo.priceValue.toString()
            // The plan label comes from a case-insensitive substring check on the product ID:
            // month gives the monthly label, week the weekly label, anything else the yearly
            // label, e.g. pro_week_1 is logged as Week Subscription.
            MyApplication.getInstance().logPurchaseEvent(
                skuInfo.priceValue.toString(),
                if (productId.contains(
                        "month",
                        true
                    )
                ) "Month Subscription" else if (productId.contains("week", true)) "Week Subscription" else "Year Subscription",
                skuInfo.currency,
                productId
            )
            // Reads the signature and response data from details, so a null details throws here,
            // after the broadcast and analytics have already gone out.
            MyApplication.getInstance().trackPurchase(
                details!!.purchaseInfo.signature,
                details.purchaseInfo.responseData,
                skuInfo.priceValue.toString(),
                skuInfo.currency,
                paramsD
            )
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds and initializes a new helper only when the billing service is available, recording
     * that result in billingSupported; this activity is passed as the handler for the billing
     * callbacks.
     */
    fun initBilling() {
        try {
            if (mActivity != null) {
                billingSupported =
                    BillingHelper.isIabServiceAvailable(mActivity)
                if (billingSupported) {
                    billingHelper = BillingHelper(
                        mActivity,
                        PreferenceKeys.licenseKey(),
                        this@SaleActivity
                    )
                    billingHelper!!.initialize()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wires the toolbar, policy links, restore button, both plan cards and the continue button.
     * The annual card starts selected, which decides the product the continue button buys until
     * the monthly card is tapped.
     */
    fun setupViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setTitle("")
        supportActionBar!!.setSubtitle("")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The policy icon opens the page regardless of network, while the text link below opens it
        // only when online.
        findViewById<AppCompatImageView>(R.id.iv_privacy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(
                        Intent(mActivity, WebViewActivity::class.java)
                            .putExtra(
                                "title",
                                "Purchase Policy"
                            )
                            .putExtra(
                                "url",
                                mPref.getString(PreferenceKeys.privacyPolicyKey())
                            )
                    )
                }
            })
        findViewById<TextView>(R.id.txt_view_purchase_policy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (PreferenceKeys.isNetworkAvailable(mActivity)) {
                        startActivity(
                            Intent(mActivity, WebViewActivity::class.java)
                                .putExtra(
                                    "title",
                                    "Purchase Policy"
                                )
                                .putExtra(
                                    "url",
                                    mPref.getString(PreferenceKeys.privacyPolicyKey())
                                )
                        )
                    }
                }
            })
        // Restore reloads owned purchases and then the listings, which re-renders the plans and
        // may close the screen if the user turns out to be premium.
        findViewById<AppCompatTextView>(R.id.restoreBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PreferenceKeys.isClickAllowed()) {
                    billingHelper!!.loadOwnedPurchases()
                    loadSkuDetails()
                }
            }
        })
        try {
            findViewById<View>(R.id.layoutMonthPlanSale).isSelected = false
            findViewById<View>(R.id.layoutAnnualPlanSale).isSelected = true
            // Selecting a card updates the card state, the condition text and both radio icons
            // together; with no network or no listings the condition text falls back to zero
            // prices.
            findViewById<View>(R.id.layoutMonthPlanSale)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<View>(R.id.layoutMonthPlanSale).isSelected =
                            true
                        findViewById<View>(R.id.layoutAnnualPlanSale).isSelected =
                            false
                        if (PreferenceKeys.isNetworkAvailable(mActivity) && skuDetailsList != null && skuDetailsList!!.size > 0) {
                            findViewById<TextView>(R.id.textViewConditionProSale).setText(
                                String.format(
                                    getString(R.string.privacy_month),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(0).introductoryPriceText),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(0).priceText)
                                )
                            )
                        } else {
                            findViewById<TextView>(R.id.textViewConditionProSale).setText(
                                String.format(
                                    getString(R.string.privacy_month),
                                    "0",
                                    "0"
                                )
                            )
                        }
                        findViewById<ImageView>(R.id.icMonthSelectedSale).setSelected(true)
                        findViewById<ImageView>(R.id.icAnnualSelectedSale).setSelected(false)
                    }
                })
            // The annual card reads listing index 1 for its condition text and uses the yearly
            // condition string.
            findViewById<View>(R.id.layoutAnnualPlanSale)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<View>(R.id.layoutAnnualPlanSale).isSelected =
                            true
                        findViewById<View>(R.id.layoutMonthPlanSale).isSelected =
                            false
                        if (PreferenceKeys.isNetworkAvailable(mActivity) && skuDetailsList != null && skuDetailsList!!.size > 0) {
                            findViewById<TextView>(R.id.textViewConditionProSale).setText(
                                String.format(
                                    getString(R.string.privacy_year),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(1).introductoryPriceText),
                                    PreferenceKeys.formatPrice(skuDetailsList!!.get(1).priceText)
                                )
                            )
                        } else {
                            findViewById<TextView>(R.id.textViewConditionProSale).setText(
                                String.format(
                                    getString(R.string.privacy_year),
                                    "0",
                                    "0"
                                )
                            )
                        }
                        findViewById<ImageView>(R.id.icMonthSelectedSale).setSelected(false)
                        findViewById<ImageView>(R.id.icAnnualSelectedSale).setSelected(true)
                    }
                })
            // Acts only when clicks are allowed and the network is up: a premium user is sent to
            // the subscription management page, otherwise the plan whose card is selected is
            // bought.
            findViewById<AppCompatButton>(R.id.btn_continue)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (PreferenceKeys.isClickAllowed() && PreferenceKeys.isNetworkAvailable(
                                mActivity
                            )
                        ) {
                            if (MyApplication.getInstance().isPremium()) {
                                val intent =
                                    Intent(Intent.ACTION_VIEW, Uri.parse(AppKeys.manageSubscriptionUrl()))
                                startActivity(intent)
                            } else if (findViewById<View>(R.id.layoutAnnualPlanSale).isSelected) {
                                purchaseSku(
                                    PreferenceKeys.yearlySkuId()
                                )
                            } else {
                                purchaseSku(
                                    PreferenceKeys.monthlySkuId()
                                )
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
