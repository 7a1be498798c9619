/*
 * Shows a sale screen that offers subscription plans and handles their purchase through the
 * billing helper inherited from BaseActivity. onStart passes billingListener to initBilling. Once
 * billing is ready, purchases are reloaded. A completed purchase is stored in user data, uploaded
 * by PurchaseSyncTask, broadcast, logged to analytics, and then the screen finishes. updatePlanUi
 * fills the monthly panel (index 0) and the yearly panel (index 1) from skuDetailsList and
 * originalSkuDetailsList, or switches both to the offline state for index 500. Every view lookup
 * goes through findCachedView, so it depends on setContentView having run first in onCreate; the
 * receiver and network listener registered in onCreate are released in onDestroy.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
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
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import com.talrivo.retrofit.RetrofitHelper
import app.billing.BillingHelper.BillingHandler
import app.billing.BillingHelper.DataLoader
import app.billing.BillingHelper.SkuQueryCallback
import billing.SkuQueryTask
import app.data.AppConstants
import app.data.ColorConstants
import app.data.EditorState
import app.listeners.ActivityActionRunnable
import app.listeners.FabClickListener
import app.listeners.ImageClickListener
import app.listeners.MultiActionClickListener3
import app.listeners.SaleInventoryLoader
import app.listeners.TextAndScrollAction
import app.listeners.ViewClickHandler
import app.listeners.WorkSpaceOptionListener
import app.network.NetworkMonitor
import app.network.NetworkListener
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Implements NetworkListener so NetworkMonitor can call onConnectivityChanged; the listener is
 * added in onCreate and removed in onDestroy.
 */
class SaleActivity : BaseActivity(), NetworkListener {
    /**
     * Plans shown at their sale price, indexed by panel: 0 feeds the monthly views and 1 the
     * yearly views in updatePlanUi. It starts empty, and updatePlanUi returns without changing
     * anything while it is null or empty.
     */
    var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    /**
     * Read at the same index as skuDetailsList, and its priceText is shown struck through as the
     * pre-sale price. It must therefore hold at least as many entries, or the lookup throws into
     * updatePlanUi's catch.
     */
    var originalSkuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    /**
     * Maps layout ids to views found by findCachedView. Only non-null results are stored, and
     * entries are kept for the whole life of the activity.
     */
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Billing callbacks passed to initBilling in onStart. Each callback that uses billingHelper
     * first checks that it is non-null and isReady.
     */
    var billingListener: BillingHandler = object : BillingHandler {
        override
        fun onBillingReady() {
            // Purchases are loaded once. Only after that load succeeds, and only while the network
            // utility reports a connection, does a second load run with a SaleInventoryLoader
            // bound to this activity. An error from the first load ends the chain without any
            // message.
            billingHelper?.let { helper ->
                if (helper.isReady) {
                    helper.loadPurchases(object : DataLoader {
                        override
                        fun onSuccess() {
                            if (AppConstants.utils.isNetworkAvailable(getActivity())) {
                                try {
                                    val mBilling = billingHelper
                                    if (mBilling != null && mBilling.isReady) {
                                        mBilling.loadPurchases(SaleInventoryLoader(this@SaleActivity))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override
                        fun onError() {
                        }
                    })
                }
            }
        }

        override
        fun onPurchased(productId: String, details: PurchaseInfo?) {
            // First reloads purchases so the helper's state includes the new one; all follow-up
            // work then runs in onSuccess. details is the purchase record used for the server
            // upload and the stored order id.
            billingHelper?.let { helper ->
                if (helper.isReady) {
                    helper.loadPurchases(object : DataLoader {
                        override
                        fun onSuccess() {
                            try {
                                details?.let {
                                    // Uploads the purchase on a background task; this step is
                                    // skipped when details is null.
                                    PurchaseSyncTask(it).execute()
                                }
                                // Marks premium as bought in user data and stores the product id
                                // and order id. These writes happen before the broadcast below.
                                getUserData().putBoolean(AppConstants.premiumPurchasedKey, true)
                                getUserData().putString(EditorState.PREMIUM_SKUID, productId)
                                getUserData().putString("ORDER_ID", details!!.purchaseData.orderId)

                                // Broadcasts an intent with no extras whose action is the premium
                                // key itself, so any receiver registered for that action is told a
                                // purchase was made.
                                val i = Intent()
                                i.action = AppConstants.premiumPurchasedKey
                                sendBroadcast(i)
                                // The two all-sale subscription ids are looked up with the list
                                // form of querySkuDetails, the "subs" type and a SkuQueryTask. Any
                                // other id uses the single-id overload. Both paths log revenue
                                // from the first returned entry's priceValue and ignore an empty
                                // result or an error.
                                if (productId == AppConstants.allSaleMonthSku || productId == AppConstants.allSaleYearSku) {
                                    billingHelper?.let {
                                        if (it.isReady) {
                                            val skuIds = ArrayList<String>()
                                            skuIds.add(productId)
                                            it.querySkuDetails(skuIds, "subs", SkuQueryTask(it, object : SkuQueryCallback {
                                                override
                                                fun onSkuDetailsLoaded(skus: List<SkuDetails>?) {
                                                    if (skus != null && skus.size > 0) {
                                                        // productId is passed as both the content id and the
                                                        // content type; the device token from user data
                                                        // serves as the user id.
                                                        logPurchase(
                                                            productId,
                                                            getUserData().getString(EditorState.ANDROID_DEVICE_TOKEN)!!,
                                                            productId,
                                                            skus[0].priceValue.toString()
                                                        )
                                                    }
                                                }

                                                override
                                                fun onSkuDetailsError(error: String?) {
                                                }
                                            }))
                                        }
                                    }
                                } else {
                                    billingHelper?.let {
                                        if (it.isReady) {
                                            // Same logging as the subscription branch, but without
                                            // a type argument in the query.
                                            it.querySkuDetails(productId, object : SkuQueryCallback {
                                                override
                                                fun onSkuDetailsLoaded(skus: List<SkuDetails>?) {
                                                    if (skus != null) {
                                                        if (skus.size > 0) {
                                                            logPurchase(
                                                                productId,
                                                                getUserData().getString(EditorState.ANDROID_DEVICE_TOKEN)!!,
                                                                productId,
                                                                skus[0].priceValue.toString()
                                                            )
                                                        }
                                                    }
                                                }

                                                override
                                                fun onSkuDetailsError(error: String?) {
                                                }
                                            })
                                        }
                                    }
                                }

                                // Runs only when the screen was opened with a purchase source
                                // extra. The event name is that source followed directly by
                                // productId; for example, source "banner" and product "p1" give
                                // "bannerp1". The event's only parameter is the device token.
                                intent?.extras?.let {
                                    if (it.containsKey(AppConstants.purchaseSourceKey)) {
                                        val deviceToken: String =
                                            getUserData().getString(EditorState.ANDROID_DEVICE_TOKEN)!!
                                        val where: String =
                                            it.getString(AppConstants.purchaseSourceKey)!!
                                                .toString() + productId
                                        try {
                                            val appInfo = Bundle()
                                            appInfo.putString("android_device_token", deviceToken)
                                            // Analytics failures are caught here so they cannot
                                            // skip the finish call below.
                                            MyApplication.holder.instance
                                                .firebaseAnalytics.logEvent(where, appInfo)
                                        } catch (exception: Exception) {
                                            exception.printStackTrace()
                                        }
                                    }
                                }
                                // Closes the sale screen once the purchase has been stored,
                                // broadcast and reported. Any exception earlier in onSuccess is
                                // caught by the outer catch, and in that case finish is not
                                // reached.
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        override
                        fun onError() {
                        }
                    })
                }
            }
        }

        override
        fun onSetupFailed() {
        }

        override
        fun onDisconnected() {
        }

        /**
         * As the Plus screen: codes 1, 2, 4, 5 and 6 show their message, any other code is ignored.
         */
        override
        fun onBillingError(errorCode: Int, error: Throwable?) {
            val message = when (errorCode) {
                // Resource numbers stop matching the codes after 2: code 4 shows billing_3, code 5
                // shows billing_4 and code 6 shows billing_5.
                1 -> R.string.billing_1
                2 -> R.string.billing_2
                4 -> R.string.billing_3
                5 -> R.string.billing_4
                6 -> R.string.billing_5
                else -> return
            }
            // The snackbar is anchored to the root layout obtained through the view cache.
            AppConstants.utils.showSnackbar(findCachedView(R.id.activity_edit_main), getString(message))
        }
    }

    /**
     * Registered in onCreate for ACTION_CHECK_RESTORE_PURCHASE and unregistered in onDestroy. Null
     * intents and other actions are ignored.
     */
    val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override
        fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val action = it.action
                if (action == EditorState.ACTION_CHECK_RESTORE_PURCHASE) {
                    billingHelper?.let { helper ->
                        if (helper.isReady) {
                            // Purchases are reloaded only when the helper exists and is ready.
                            // After a successful load the no-purchases-found snackbar is shown on
                            // the root layout; an error shows nothing.
                            helper.loadPurchases(object : DataLoader {
                                override
                                fun onSuccess() {
                                    val mainContainer =
                                        findCachedView(R.id.activity_edit_main) as ConstraintLayout
                                    val snackbar = Snackbar.make(
                                        mainContainer,
                                        getString(R.string.no_purchases_found),
                                        Snackbar.LENGTH_LONG
                                    )
                                    snackbar.show()
                                }

                                override
                                fun onError() {
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates one plan panel from the billing data. Index 0 drives the monthly views and buttons,
     * index 1 the yearly ones, and 500 switches to the offline state. The whole body sits in one
     * try, so a failed cast, an index out of range or a bad period string stops the update part
     * way and is only printed.
     */
    fun updatePlanUi(index: Int) {
        try {
            // 500 resets both plans to the "no free trial" state
            if (index == 500) {
                // The same no-trial text goes into both first lines. The monthly one is set GONE
                // and the yearly one VISIBLE before both are passed to fadeIn. The second lines
                // show DEFAULT_STATE followed by a slash and the period word, for example "0/" and
                // the month string.
                val priceText = getString(R.string.no_free_trial)
                (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).visibility =
                    View.GONE
                (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).text = priceText
                (findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView).text =
                    DEFAULT_STATE.toString() + "/" + getString(R.string.month)
                // Both sets of sale header panels are faded out and the plain price texts faded
                // in, using the shared panelAnimator that onCreate prepared with these same views.
                val panelAnimator = ColorConstants.panelAnimator
                panelAnimator.fadeOut(findCachedView(R.id.viewProMonthTitleSale)!!)
                panelAnimator.fadeOut(findCachedView(R.id.viewProMonthContentSale)!!)
                panelAnimator.fadeIn(findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView)
                panelAnimator.fadeIn(findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView)

                (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).visibility =
                    View.VISIBLE
                (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).text = priceText
                (findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView).text =
                    DEFAULT_STATE.toString() + "/" + getString(R.string.year)
                (findCachedView(R.id.btn_basic_checked) as ImageView).isSelected = false
                (findCachedView(R.id.btn_annual_checked) as ImageView).isSelected = true
                panelAnimator.fadeOut(findCachedView(R.id.viewProMonthTitleSaleYear)!!)
                panelAnimator.fadeOut(findCachedView(R.id.viewProMonthContentSaleYear)!!)
                panelAnimator.fadeIn(findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView)
                panelAnimator.fadeIn(findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView)
                // Schedules the delayed follow-up action once the offline state is in place.
                scheduleUiUpdate()
            } else {
                // Renewal date format: abbreviated month name, two-digit day and four-digit year,
                // using the device's default locale.
                val sdf = SimpleDateFormat("MMM dd, yyyy")
                if (skuDetailsList == null || skuDetailsList!!.size == 0) {
                    return
                }

                billingHelper?.let {
                    if (it.isReady) {
                        // A plan the user already has shows its title and next renewal date
                        // instead of prices. The date starts from the stored purchase time, so
                        // getPurchaseInfo must return a record whenever hasPurchase is true.
                        if (it.hasPurchase(skuDetailsList!![index].productId)) {
                            val pInfo = it.getPurchaseInfo(skuDetailsList!![index].productId)
                            val cal = Calendar.getInstance()
                            cal.time = pInfo!!.purchaseData.purchaseTime

                            // When the plan has a free trial, the trial length plus one unit is
                            // added first. Characters other than digits and dots are stripped to
                            // get the count, and the third character selects the unit. For
                            // example, "P7D" gives 7 and D, so 8 days are added. Y, M and W select
                            // years, months and weeks; any other letter falls back to days.
                            if (skuDetailsList!![index].haveTrialPeriod) {
                                //adjust free trial period
                                val freePeriod: String =
                                    skuDetailsList!![index].subscriptionFreeTrialPeriod.replace(
                                        "[^\\d.]".toRegex(),
                                        ""
                                    )
                                val freeUnit: Char =
                                    skuDetailsList!![index].subscriptionFreeTrialPeriod.toCharArray()[2]
                                if (freeUnit.toString().equals("y", ignoreCase = true)) {
                                    // Calendar is lenient by default, so a field pushed past its
                                    // range rolls into the next larger field. For example, month
                                    // 11 plus 3 becomes month 2 of the following year.
                                    cal[Calendar.YEAR] =
                                        cal[Calendar.YEAR] + (1 + freePeriod.toInt())
                                } else if (freeUnit.toString().equals("m", ignoreCase = true)) {
                                    cal[Calendar.MONTH] =
                                        cal[Calendar.MONTH] + (1 + freePeriod.toInt())
                                } else if (freeUnit.toString().equals("w", ignoreCase = true)) {
                                    cal[Calendar.WEEK_OF_YEAR] =
                                        cal[Calendar.WEEK_OF_YEAR] + (1 + freePeriod.toInt())
                                } else {
                                    cal[Calendar.DAY_OF_MONTH] =
                                        cal[Calendar.DAY_OF_MONTH] + (1 + freePeriod.toInt())
                                }
                            }

                            // The billing period is added the same way but without the extra unit:
                            // "P1Y" adds one year and "P1M" one month. Because only the third
                            // character is read as the unit, the count must be a single digit for
                            // the letter to sit at that position.
                            val period: String = skuDetailsList!![index].subscriptionPeriod
                                .replace("[^\\d.]".toRegex(), "")
                            val packageUnit: Char =
                                skuDetailsList!![index].subscriptionPeriod.toCharArray()[2]
                            if (packageUnit.toString().equals("y", ignoreCase = true)) {
                                cal[Calendar.YEAR] = cal[Calendar.YEAR] + period.toInt()
                            } else if (packageUnit.toString().equals("m", ignoreCase = true)) {
                                cal[Calendar.MONTH] = cal[Calendar.MONTH] + period.toInt()
                            } else if (packageUnit.toString().equals("w", ignoreCase = true)) {
                                cal[Calendar.WEEK_OF_YEAR] =
                                    cal[Calendar.WEEK_OF_YEAR] + period.toInt()
                            } else {
                                cal[Calendar.DAY_OF_MONTH] = cal[Calendar.DAY_OF_MONTH] + period.toInt()
                            }

                            // Selects the matching plan button and shows the title cut before its
                            // first "(", so "Monthly (App)" becomes "Monthly". A title with no "("
                            // gives indexOf -1, substring throws, and the update ends in the outer
                            // catch.
                            when (index) {
                                0 -> {
                                    (findCachedView(R.id.btn_basic) as ConstraintLayout).isSelected =
                                        true
                                    (findCachedView(R.id.btn_yearly) as ConstraintLayout).isSelected =
                                        false

                                    (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).text =
                                        skuDetailsList!![index].title.substring(
                                            0,
                                            skuDetailsList!![index].title.indexOf("(")
                                        ).trim()
                                    (findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView).text =
                                        (getString(R.string.next_renewal) + " "
                                                + sdf.format(cal.time))
                                }

                                1 -> {
                                    (findCachedView(R.id.btn_basic) as ConstraintLayout).isSelected =
                                        false
                                    (findCachedView(R.id.btn_yearly) as ConstraintLayout).isSelected =
                                        true

                                    (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).text =
                                        skuDetailsList!![index].title.substring(
                                            0,
                                            skuDetailsList!![index].title.indexOf("(")
                                        ).trim()
                                    (findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView).text =
                                        (getString(R.string.next_renewal) + " "
                                                + sdf.format(cal.time))
                                }
                            }
                        } else {
                            val noPrice: String =
                                getString(R.string.no_free_trial)
                            if (skuDetailsList!![index].haveTrialPeriod) {
                                val freePeriod: String =
                                    skuDetailsList!![index].subscriptionFreeTrialPeriod.replace(
                                        "[^\\d.]".toRegex(),
                                        ""
                                    )
                                val freeUnit: Char =
                                    skuDetailsList!![index].subscriptionFreeTrialPeriod.toCharArray()[2]
                                if (freeUnit.toString().equals("y", ignoreCase = true)) {
                                    getString(R.string.one_year_free_time)
                                } else if (freeUnit.toString().equals("m", ignoreCase = true)) {
                                    getString(R.string.one_month_free_time)
                                } else if (freeUnit.toString().equals("w", ignoreCase = true)) {
                                    getString(R.string.one_week_free_time)
                                } else if (freeUnit.toString().equals("d", ignoreCase = true)) {
                                    getString(R.string.one_day_free_time)
                                } else {
                                    getString(R.string.no_free_trial)
                                }
                            }
                            // A plan not yet bought shows the pre-sale price from
                            // originalSkuDetailsList struck through, above the sale price from
                            // skuDetailsList plus the period suffix.
                            when (index) {
                                // The strike-through is added with a bitwise or, so repeated calls
                                // keep the flag set rather than toggling it. Of the three check
                                // marks, only the basic one ends up selected.
                                0 -> {
                                    (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).paintFlags =
                                        (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).visibility =
                                        View.VISIBLE
                                    (findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView).text =
                                        originalSkuDetailsList!![index].priceText
                                    (findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView).text =
                                        (skuDetailsList!![index].priceText
                                                + "/" + getString(R.string.month))
                                    (findCachedView(R.id.btn_basic_checked) as ImageView).isSelected =
                                        true
                                    (findCachedView(R.id.btn_lifetime_checked) as ImageView).isSelected =
                                        false
                                    (findCachedView(R.id.btn_annual_checked) as ImageView).isSelected =
                                        false
                                    // fadeInAnim hides the monthly header panels. The two price
                                    // texts then have their animations cleared and are made
                                    // visible again; each of these steps has its own try, so one
                                    // failure does not skip the other.
                                    fadeInAnim(findCachedView(R.id.viewProMonthTitleSale)!!)
                                    fadeInAnim(findCachedView(R.id.viewProMonthContentSale)!!)
                                    // the price texts are shown again
                                    val monthPriceView: View =
                                        findCachedView(R.id.textViewMonth1Sale) as AppCompatTextView
                                    try {
                                        monthPriceView.clearAnimation()
                                        monthPriceView.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    val monthPeriodView: View =
                                        findCachedView(R.id.textViewMonth2Sale) as AppCompatTextView
                                    try {
                                        monthPeriodView.clearAnimation()
                                        monthPeriodView.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                // Yearly panel: the same steps as index 0, but with the year
                                // suffix, the annual check mark selected and the yearly header
                                // panels hidden.
                                1 -> {
                                    (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).paintFlags =
                                        (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).visibility =
                                        View.VISIBLE
                                    (findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView).text =
                                        originalSkuDetailsList!![index].priceText
                                    (findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView).text =
                                        (skuDetailsList!![index].priceText
                                                + "/" + getString(R.string.year))
                                    (findCachedView(R.id.btn_basic_checked) as ImageView).isSelected =
                                        false
                                    (findCachedView(R.id.btn_lifetime_checked) as ImageView).isSelected =
                                        false
                                    (findCachedView(R.id.btn_annual_checked) as ImageView).isSelected =
                                        true
                                    fadeInAnim(findCachedView(R.id.viewProMonthTitleSaleYear)!!)
                                    fadeInAnim(findCachedView(R.id.viewProMonthContentSaleYear)!!)
                                    // the price texts are shown again
                                    val annualPriceView: View =
                                        findCachedView(R.id.textViewAnnual1Sale) as AppCompatTextView
                                    try {
                                        annualPriceView.clearAnimation()
                                        annualPriceView.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    val annualPeriodView: View =
                                        findCachedView(R.id.textViewAnnual2Sale) as AppCompatTextView
                                    try {
                                        annualPeriodView.clearAnimation()
                                        annualPeriodView.visibility = View.VISIBLE
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops any running animation on the view and sets it GONE. Exceptions are printed, not
     * thrown.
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
     * Posts an ActivityActionRunnable with this activity and code 1 to run after 1000 ms. The
     * no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one, such as the main thread; otherwise the constructor throws and the catch
     * prints it.
     */
    fun scheduleUiUpdate() {
        try {
            val handler = Handler()
            handler.postDelayed(
                ActivityActionRunnable(
                    this,
                    1
                ), 1000
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the store purchase flow for SKUId as a subscription. When the helper is null or not
     * ready, nothing happens and no message is shown.
     */
    fun purchaseSku(SKUId: String) {
        try {
            billingHelper?.let {
                if (it.isReady) {
                    it.launchPurchaseFlow(getActivity(), SKUId, "subs")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun onRefreshComplete() {
    }

    /**
     * Network monitor singleton set in onCreate. This activity stays registered as its listener
     * until onDestroy.
     */
    var billing: NetworkMonitor? = null

    override
    /**
     * Acts only when connected differs from reviewRequested, which is then set to the new state,
     * so repeated reports of the same state do nothing. On reconnect it dismisses a visible
     * snackbar and hides the offline banner. updatePlanUi(500) runs on a loss of connection, or
     * after a reconnect if the network utility still reports no network.
     */
    fun onConnectivityChanged(connected: Boolean) {
        if (reviewRequested != connected) {
            reviewRequested = connected
            if (connected) {
                snackbar?.let {
                    if (it.isShown) {
                        it.dismiss()
                    }
                }

                (findCachedView(R.id.snackBarNoInternet) as ConstraintLayout).visibility =
                    View.GONE
                if (!AppConstants.utils.isNetworkAvailable(getActivity())) {
                    updatePlanUi(500)
                }
            } else if (!connected) {
                updatePlanUi(500)
            }
        }
    }

    /**
     * Reports a completed purchase to AppsFlyer as its purchase event.
     */
    fun logPurchase(productId: String, userId: String, contentType: String, revenue: String) {
        try {
            // All four values are strings, revenue included (for example "4.99"). An SDK failure
            // is caught and printed so the purchase handling that called this can go on.
            val values = HashMap<String, Any>()
            values[com.appsflyer.AFInAppEventParameterName.CONTENT_ID] = productId
            values[com.appsflyer.AFInAppEventParameterName.CUSTOMER_USER_ID] = userId
            values[com.appsflyer.AFInAppEventParameterName.CONTENT_TYPE] = contentType
            values[com.appsflyer.AFInAppEventParameterName.REVENUE] = revenue
            com.appsflyer.AppsFlyerLib.getInstance()
                .logEvent(applicationContext, com.appsflyer.AFInAppEventType.PURCHASE, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Price shown in the offline state, giving texts such as "0/" followed by the month or
         * year string.
         */
        const val DEFAULT_STATE = 0
    }

    override
    /**
     * Order matters: setContentView must run before any findCachedView call, because the cache
     * stores only views that were actually found. After that come panel preparation, the network
     * listener, the toolbar, the plan buttons, the receiver and the policy text.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)

        billing = NetworkMonitor.getInstance()
        // The four sale header panels and the two lifetime panels are prepared on the shared
        // panelAnimator before updatePlanUi fades any of them.
        ColorConstants.panelAnimator.prepare(
            findCachedView(R.id.viewProMonthTitleSale)!!
        )
        ColorConstants.panelAnimator.prepare(
            findCachedView(R.id.viewProMonthContentSale)!!
        )
        ColorConstants.panelAnimator.prepare(
            findCachedView(R.id.viewProMonthTitleSaleYear)!!
        )
        ColorConstants.panelAnimator.prepare(
            findCachedView(R.id.viewProMonthContentSaleYear)!!
        )

        ColorConstants.panelAnimator.prepare(findCachedView(R.id.viewProLifetimeTitleSale)!!)
        ColorConstants.panelAnimator.prepare(findCachedView(R.id.viewProLifetimeContentSale)!!)

        // Paired with removeListener in onDestroy.
        billing!!.addListener(this)

        setSupportActionBar(findCachedView(R.id.activity_edit_tool_bar) as Toolbar?)
        // An empty title and subtitle leave only the up arrow, whose press reaches
        // onOptionsItemSelected as android.R.id.home.
        supportActionBar!!.title = ""
        supportActionBar!!.subtitle = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (findCachedView(R.id.close) as AppCompatImageView).setOnClickListener(
            MultiActionClickListener3(
                this,
                2
            )
        )

        // The yearly plan starts selected. Each plan button gets its own listener class with a
        // numeric code. All of this is inside one try, so a missing view also skips the image load
        // that follows.
        try {
            (findCachedView(R.id.btn_basic) as ConstraintLayout).isSelected = false
            (findCachedView(R.id.btn_semi_yearly) as ConstraintLayout).isSelected = false
            (findCachedView(R.id.btn_yearly) as ConstraintLayout).isSelected = true
            (findCachedView(R.id.btn_basic) as ConstraintLayout).setOnClickListener(
                ViewClickHandler(
                    this,
                    0
                )
            )
            (findCachedView(R.id.btn_semi_yearly) as ConstraintLayout).setOnClickListener(
                WorkSpaceOptionListener(this, 2)
            )
            (findCachedView(R.id.btn_yearly) as ConstraintLayout).setOnClickListener(
                ImageClickListener(this, 0)
            )
            (findCachedView(R.id.btn_purchase) as AppCompatButton).setOnClickListener(
                FabClickListener(this, 1)
            )

            // Runs only when a sale is active and has an image. The full image is requested with
            // getImageUrl(..., false), and a second request with true is used as a thumbnail until
            // it arrives; the result is center-cropped and cross-faded into iv_prem.
            val sale = MyApplication.holder.instance.activeSale
            if (sale != null && sale.pro_image != null) {
                Glide.with(getActivity())
                    .load(
                        mapper.DataFieldsMapper.instance.getImageUrl(
                            sale.pro_image!!, false
                        )
                    )
                    .thumbnail(
                        Glide.with(getActivity())
                            .load(
                                mapper.DataFieldsMapper.instance.getImageUrl(
                                    sale.pro_image!!, true
                                )
                            )
                    )
                    .apply(com.bumptech.glide.request.RequestOptions().centerCrop())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(findCachedView(R.id.iv_prem) as ImageView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Listens for the restore-purchase check handled by refreshReceiver; the receiver is
        // unregistered in onDestroy.
        val filter = IntentFilter()
        filter.addAction(EditorState.ACTION_CHECK_RESTORE_PURCHASE)
        AppConstants.utils.registerAppReceiver(this, refreshReceiver, filter)

        // isTime is true when this is not the first run. The policy template comes from
        // buildPolicyText, which is told whether each stored URL is non-empty. Both URLs must
        // exist in user data, because their lengths are read through !!.
        val isTime = !MyApplication.holder.instance
            .isFirstRun
        val USER_SOCIAL_POLICY = buildPolicyText(
            isTime,
            getUserData().getString("policy_url")!!.length > 0,
            getUserData().getString("PRO_PRIVACY_URL")!!.length > 0
        )
        // Localized privacy link: the stored base URL, a dash, then the lowercased language. For
        // example, base X and language EN give "X-en".
        val policy_link: String = getUserData().getString("PRO_PRIVACY_URL") + "-" + getUserData()
            .getString(AppConstants.defaultLanguage)!!.lowercase(Locale.getDefault())
        (findCachedView(R.id.txtPurSale) as TextView).visibility =
            if (USER_SOCIAL_POLICY.isNotEmpty()) View.VISIBLE else View.GONE
        // The policy text is shown only when buildPolicyText returns a non-empty template. On
        // first run the format arguments are policy_url (or the localized link when policy_url is
        // empty) followed by the localized link. On later runs an empty string is placed ahead of
        // those two.
        if (USER_SOCIAL_POLICY.isNotEmpty()) {
            AppConstants.utils.setLinkedHtmlText(
                getActivity(),
                findCachedView(R.id.txtPurSale) as TextView,
                String.format(
                    USER_SOCIAL_POLICY,
                    *(if (MyApplication.holder.instance.isFirstRun) arrayOf(
                        if (getUserData().getString("policy_url")!!
                                .isNotEmpty()
                        ) getUserData().getString("policy_url")!! else policy_link,
                        policy_link
                    ) else arrayOf(
                        "",
                        if (getUserData().getString("policy_url")!!
                                .isNotEmpty()
                        ) getUserData().getString("policy_url")!! else policy_link,
                        policy_link
                    ))
                ),
                true
            )
        }

        (findCachedView(R.id.txtPurSale) as TextView).post(
            TextAndScrollAction(this, policy_link, 0)
        )
    }

    override
    /**
     * Undoes onCreate's registrations before calling super: the receiver and, if set, the network
     * listener, so neither calls back into a destroyed activity.
     */
    fun onDestroy() {
        unregisterReceiver(refreshReceiver)
        if (billing != null) {
            billing!!.removeListener(this)
        }
        super.onDestroy()
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item, which is the toolbar up arrow, runs onBackPressed. The item is still
        // passed to super and its result returned.
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override
    fun onStart() {
        super.onStart()
        // initBilling is called on every start, not once in onCreate, with billingListener as the
        // handler.
        initBilling(this, billingListener)
    }

    /**
     * Finds the view once with findViewById and then serves it from viewCache. Null results are
     * not cached, so a missing id is searched again on every call. Every view lookup in this class
     * goes through this override.
     */
    override fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {  // Not in cache? Find and cache it.
            v = findViewById(id)
            if (v != null) viewCache[id] = v
        }
        return v
    }

    /**
     * Background upload of a single purchase to the user_details endpoint; purchaseInfo is the
     * record passed from onPurchased.
     */
    class PurchaseSyncTask(val purchaseInfo: PurchaseInfo) :
        CoroutineAsyncTask<Void?, Void?, Void?>() {
        override
        fun onPreExecute() {
        }

        override
        /**
         * Starts from the default request params and adds purchase_only=1. purchase_data is a JSON
         * string with a subscriptions array holding this purchase's product id, order id, purchase
         * time in epoch millis and auto-renew flag, for example
         * {"subscriptions":[{"product_id":"p1",...}]}. When purchaseData is null the array stays
         * empty.
         */
        fun doInBackground(vararg params: Void?): Void? {
            try {
                val service = RetrofitHelper()
                val rsp = service.getDefaultParams()
                rsp["purchase_only"] = "1"
                val purchaseJsonObject = JSONObject()
                val mArray = JSONArray()
                run {
                    if (purchaseInfo.purchaseData != null) {
                        val mainObject = JSONObject()
                        mainObject.put("product_id", purchaseInfo.purchaseData.productId)
                        mainObject.put("order_id", purchaseInfo.purchaseData.orderId)
                        mainObject.put(
                            "purchase_time",
                            purchaseInfo.purchaseData.purchaseTime.getTime()
                        )
                        mainObject.put("auto_renew", purchaseInfo.purchaseData.autoRenewing)
                        mArray.put(mainObject)
                    }
                }
                purchaseJsonObject.put("subscriptions", mArray)
                val purchaseData = purchaseJsonObject.toString()
                rsp["purchase_data"] = purchaseData
                // The pro flag is "1" on first run and "0" otherwise.
                if (MyApplication.holder.instance
                        .isFirstRun
                ) rsp["pro"] = "1" else rsp["pro"] = "0"
                // execute() blocks the background thread until the server answers. The body of a
                // successful response is read and then dropped, and any failure is printed.
                val response = service.getApi().postFile("user_details", rsp).execute()
                if (response.isSuccessful) {
                    val body = response.body() as okhttp3.ResponseBody?
                    body?.string()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Always returns null, and onPostExecute does nothing with the result.
            return null
        }

        override
        fun onPostExecute(aVoid: Void?) {
        }
    }
}
