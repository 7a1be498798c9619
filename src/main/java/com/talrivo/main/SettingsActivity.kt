/*
 * Runs the settings screen: it wires each settings row to a store page, web page, share sheet or
 * other screen, shows which purchase the user holds and when it ends, and on Android versions
 * below API level 30 lets the user move saved story files to a chosen folder. onCreate inflates
 * the views and registers a broadcast receiver before starting billing, so the billing callbacks
 * and purchase broadcasts that lead to refreshPurchaseState find both in place.
 * refreshPurchaseState fills skuDetailsList and selectedProductId, which showSubscriptionEnd and
 * the manage-subscription clicks then read. A folder pick saves the new path to preferences first
 * and then runs MoveFilesTask, which reads that path back to move files and afterwards deletes the
 * old folder and broadcasts a refresh.
 */
package com.talrivo.main

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import app.common.base.BaseActivity
import app.common.billing.BillingHelper
import app.common.util.AppConstants
import app.common.util.PreferenceKeys

import com.LunaDev0143.dialog.dlg
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.SkuDetails
import com.talrivo.iab.TransactionDetails
import com.talrivo.utils.FileUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class SettingsActivity : BaseActivity(), BillingHelper.BillingListener {

    /**
     * Stays null when billing is unavailable or construction failed; refreshPurchaseState checks
     * for that, while several clicks and callbacks use !! inside try blocks instead.
     */
    private var billingHelper: BillingHelper? = null
    /**
     * Starts true and is set to false by initBilling when the device has no billing support, which
     * makes refreshPurchaseState return before touching billing or the purchase cards.
     */
    private var billingSupported = true
    /**
     * Replaced in refreshPurchaseState whenever the premium product is not purchased;
     * showSubscriptionEnd reads the entry at the index that refreshPurchaseState found subscribed,
     * so both must see the same list.
     */
    private var skuDetailsList: ArrayList<SkuDetails>? = ArrayList()
    /**
     * Product whose management page the after-purchase clicks open; it stays empty until
     * refreshPurchaseState finds an active purchase and is not cleared when none is found later.
     */
    private var selectedProductId: String = ""

    /**
     * Handles the two actions added to the filter in setupViews: a purchase-state broadcast
     * triggers a fresh purchase check, and a restore-success broadcast shows a snackbar on the
     * root layout. The restore-purchase click sends the purchase-state action too, so it also
     * lands here.
     */
    private val purchaseStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == PreferenceKeys.purchaseStateAction()) {
                refreshPurchaseState()
            }
            if (intent?.action == PreferenceKeys.restoreSuccessAction()) {
                PreferenceKeys.showSnackbar(
                    findViewById<ConstraintLayout>(R.id.clSettingMain),
                    getString(R.string.restore_purchase_success)
                )
            }
        }
    }


    /**
     * Creates the billing helper only when BillingHelper.isAvailable reports support, passing this
     * activity as listener so onBillingConnected and onBillingError are called back here.
     * Exceptions are printed and not rethrown, so the screen still opens without billing.
     */
    private fun initBilling() {
        try {
            if (activityContext() != null) {
                billingSupported = BillingHelper.isAvailable(activityContext())
                if (billingSupported) {
                    billingHelper = BillingHelper(activityContext(), PreferenceKeys.licenseKey(), this)
                    billingHelper?.initialize()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once from onCreate. Everything sits in one try block, so an exception anywhere,
     * including a !! on a missing preference string, skips every later step: the remaining click
     * listeners, the scroll listener and the version label.
     */
    private fun setupViews() {
        try {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar!!.title = ""
            supportActionBar!!.subtitle = ""
            // The filter holds the same two actions purchaseStateReceiver checks; the receiver is
            // registered with it below and unregistered in onDestroy.
            val filter = IntentFilter()
            filter.addAction(PreferenceKeys.purchaseStateAction())
            filter.addAction(PreferenceKeys.restoreSuccessAction())

            findViewById<AppCompatTextView>(R.id.textViewSettingTitle).text =
                preferences().getString(PreferenceKeys.settingsTitleKey())

            registerReceiver(purchaseStateReceiver, filter)

            val txtPath = findViewById<AppCompatTextView>(R.id.textViewSettingPath)
            txtPath.text = preferences().getString(PreferenceKeys.storagePathKey()).toString();

            val feedbackEmail = preferences().getString(PreferenceKeys.feedbackKey())!!

            // The feedback, privacy and more-apps rows are shown only when their preference string
            // is non-empty; otherwise they are hidden and get no click listener.
            if (feedbackEmail.isNotEmpty()) {
                findViewById<ConstraintLayout>(R.id.layoutFeedback).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layoutFeedback).setOnClickListener {
                    startActivity(Intent(activityContext(), FeedbackActivity::class.java))
                }
            } else {
                findViewById<ConstraintLayout>(R.id.layoutFeedback).visibility = View.GONE
            }

            findViewById<ConstraintLayout>(R.id.layoutRateApp).setOnClickListener {
                PreferenceKeys.openStore(activityContext(), "")
            }

            findViewById<ConstraintLayout>(R.id.layoutShare).setOnClickListener {
                // Both strings are read when the row is tapped, after setupViews has returned, so
                // its try block does not cover a null value here.
                PreferenceKeys.shareImage(
                    activityContext(),
                    preferences().getString("SHAREIMAGEPATH")!!,
                    preferences().getString(PreferenceKeys.shareImageText())!!
                )
            }

            val privacyUrl = preferences().getString(PreferenceKeys.privacyUrlKey())!!

            if (privacyUrl.isNotEmpty()) {
                findViewById<ConstraintLayout>(R.id.layoutPrivacy).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layoutPrivacy).setOnClickListener {
                    // WebViewActivity receives a title and a url extra; the url is read from
                    // preferences again at tap time.
                    startActivity(
                        Intent(activityContext(), WebViewActivity::class.java)
                            .putExtra("title", getString(R.string.privacy_policy))
                            .putExtra("url", preferences().getString(PreferenceKeys.privacyUrlKey()))
                    )
                }
            } else {
                findViewById<ConstraintLayout>(R.id.layoutPrivacy).visibility = View.GONE
            }

            val purchaseUrl = preferences().getString(PreferenceKeys.purchaseUrlKey())!!

            if (purchaseUrl.isNotEmpty()) {
                findViewById<ConstraintLayout>(R.id.layoutPurchase).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layoutPurchase).setOnClickListener {
                    startActivity(
                        Intent(activityContext(), WebViewActivity::class.java)
                            .putExtra("title", getString(R.string.more_apps))
                            .putExtra("url", preferences().getString(PreferenceKeys.purchaseUrlKey()))
                    )
                }
            } else {
                findViewById<ConstraintLayout>(R.id.layoutPurchase).visibility = View.GONE
            }

            findViewById<ConstraintLayout>(R.id.layoutTerms).setOnClickListener {
                startActivity(
                    Intent(activityContext(), WebViewActivity::class.java)
                        .putExtra("title", getString(R.string.terms_and_conditions))
                        .putExtra("url", preferences().getString(PreferenceKeys.termsUrlKey()))
                )
            }

            // Visibility follows the update flag in MyApplication.appInfo() at the moment
            // setupViews runs; the click listener is attached either way.
            if (MyApplication.appInfo().isUpdateAvailable) {
                findViewById<ConstraintLayout>(R.id.layoutUpdate).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.layoutUpdate).visibility = View.GONE
            }

            findViewById<ConstraintLayout>(R.id.layoutUpdate).setOnClickListener {
                PreferenceKeys.openStore(activityContext(), "")
            }

            // API level 30 is Android 11; only below it is the change-path row shown and wired. A
            // tap opens the folder picker at once when write permission is already held, or
            // requests it with code 1009 and leaves the picker to onRequestPermissionsResult.
            val isOldAndroid = android.os.Build.VERSION.SDK_INT < 30
            if (isOldAndroid) {
                findViewById<ConstraintLayout>(R.id.layoutChangePath).setOnClickListener {
                    if (ensureStoragePermission(1009)) openFolderPicker()
                }
                findViewById<ConstraintLayout>(R.id.layoutChangePath).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.layoutChangePath).visibility = View.GONE
            }

            // Opens the language screen and finishes this one, so going back from it does not
            // return to this settings instance.
            findViewById<ConstraintLayout>(R.id.layoutLanguage).setOnClickListener {
                startActivity(
                    Intent(activityContext(), LanguagesActivityNew::class.java)
                )
                finish()
            }

            // The before-purchase card and the upgrade button follow one rule: sale state 1 opens
            // SaleActivity, any other value opens PlusActivity.
            findViewById<CardView>(R.id.BeforePurchase).setOnClickListener {
                if (preferences().getInt(PreferenceKeys.saleStateKey()) == 1) {
                    val intent = Intent(activityContext(), SaleActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(activityContext(), PlusActivity::class.java)
                    startActivity(intent)
                }
            }

            findViewById<AppCompatButton>(R.id.buttonUpgrade).setOnClickListener {
                if (preferences().getInt(PreferenceKeys.saleStateKey()) == 1) {
                    val intent = Intent(activityContext(), SaleActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent = Intent(activityContext(), PlusActivity::class.java)
                    startActivity(intent)
                }
            }

            // Opens the subscription management URL, formatted with selectedProductId, unless the
            // stored selected SKU equals the premium product id, in which case the tap does
            // nothing.
            findViewById<CardView>(R.id.AfterPurchase).setOnClickListener {
                if (!preferences().getString(AppConstants.SELECTED_SKU)
                        .equals(PreferenceKeys.premiumProductId())
                ) {
                    val url = String.format(AppConstants.MANAGE_SUBSCRIPTION__URL, selectedProductId)
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(i)
                }
            }

            // Unlike the card, this button has no premium check; showSubscriptionEnd hides it when
            // the premium product is owned and index 2 is passed.
            findViewById<AppCompatButton>(R.id.imageManageSub).setOnClickListener {
                val url = String.format(AppConstants.MANAGE_SUBSCRIPTION__URL, selectedProductId)
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(i)
            }

            // Acts only when PreferenceKeys.canCancelSubscription() is true. It reloads owned
            // purchases, refreshes the cards directly, then broadcasts the purchase-state action,
            // which purchaseStateReceiver turns into a second refresh. If billingHelper is null
            // the !! throws and the empty catch leaves the tap without effect or message.
            findViewById<ConstraintLayout>(R.id.layoutRestorePurchase).setOnClickListener {
                try {
                    if (PreferenceKeys.canCancelSubscription()) {
                        billingHelper!!.loadOwnedPurchases()
                        refreshPurchaseState()
                        val intent = Intent()
                        intent.action = PreferenceKeys.purchaseStateAction()
                        sendBroadcast(intent)
                        Snackbar.make(
                            findViewById<ConstraintLayout>(R.id.clSettingMain),
                            getString(R.string.queried_for_cancel_subs),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {

                }
            }
            // The listener sits on the view tree observer, so elevation is recomputed on any
            // scroll change reported there.
            if (findViewById<NestedScrollView>(R.id.nestedScrollView) != null) {
                findViewById<NestedScrollView>(R.id.nestedScrollView)
                    .viewTreeObserver
                    .addOnScrollChangedListener {
                        updateToolbarElevation()
                    }
            }
            findViewById<AppCompatTextView>(R.id.textViewVersionName).text = "v" + PreferenceKeys.appVersion()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the system
     * request with the given code and returns false, so the caller must not go on; the answer
     * arrives in onRequestPermissionsResult.
     */
    private fun ensureStoragePermission(code: Int): Boolean {
        val need = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(activityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            need.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return if (need.isEmpty()) true else {
            ActivityCompat.requestPermissions(activityContext(), need.toTypedArray(), code)
            false
        }
    }

    /**
     * Raises the app bar elevation with the scroll offset using integer division by 8: an offset
     * of 40 gives 40 / 8 = 5, an offset of 7 gives 0, and any offset above 80 is fixed at 8.
     */
    private fun updateToolbarElevation() {
        try {
            if (findViewById<NestedScrollView>(R.id.nestedScrollView) != null) {
                if (findViewById<NestedScrollView>(R.id.nestedScrollView).computeVerticalScrollOffset() > 80)
                    ViewCompat.setElevation(
                        findViewById<AppBarLayout>(R.id.appBarLayout),
                        8f
                    )
                else
                    ViewCompat.setElevation(
                        findViewById<AppBarLayout>(R.id.appBarLayout),
                        (findViewById<NestedScrollView>(R.id.nestedScrollView).computeVerticalScrollOffset() / 8).toFloat()
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works out which product the user holds and updates the purchase cards. The premium product
     * is checked first and wins; otherwise listing details for the monthly, yearly, weekly and
     * lifetime SKUs are fetched and the first entry isSubscribed accepts, in list order, is taken.
     * A hit stores the product id in selectedProductId and SELECTED_SKU, sets the purchase flag
     * and fills the end-date text through showSubscriptionEnd; no hit clears SELECTED_SKU.
     */
    private fun refreshPurchaseState() {
        try {
            if (billingHelper == null || !billingSupported) return
            billingHelper!!.loadOwnedPurchases()
            val skuList = ArrayList<String>()
            skuList.add(PreferenceKeys.monthlySku())
            skuList.add(PreferenceKeys.yearlySku())
            skuList.add(PreferenceKeys.weeklySku())
            skuList.add(PreferenceKeys.lifetimeSku())

            var purchased = false;

            // Nothing is read or stored until the helper reports it is initialized; the card
            // visibility below runs either way.
            if (billingHelper!!.isInitialized()) {
                if (billingHelper!!.isPurchased(PreferenceKeys.premiumProductId())) {
                    purchased = true
                    selectedProductId = PreferenceKeys.premiumProductId()
                    preferences().putString(
                        AppConstants.SELECTED_SKU,
                        PreferenceKeys.premiumProductId()
                    )
                    preferences().putBoolean(PreferenceKeys.purchaseStateAction(), purchased)
                    // With the premium product owned, index 2 makes showSubscriptionEnd hide the
                    // manage button and show the lifetime text.
                    showSubscriptionEnd(2)
                } else {
                    // A null result skips the loop and leaves purchased false, so SELECTED_SKU is
                    // cleared below.
                    skuDetailsList = billingHelper!!.getSubscriptionListingDetails(skuList) as ArrayList<SkuDetails>?
                    if (skuDetailsList != null) {
                        for (i in skuDetailsList!!.indices) {
                            val alreadyPurchased = billingHelper!!.isSubscribed(skuDetailsList!![i].productId)
                            if (alreadyPurchased) {
                                purchased = true
                                selectedProductId = skuDetailsList!![i].productId
                                preferences().putString(
                                    AppConstants.SELECTED_SKU,
                                    skuDetailsList!![i].productId
                                )
                                preferences().putBoolean(
                                    PreferenceKeys.purchaseStateAction(),
                                    purchased
                                )
                                // The loop index, not a product id, tells showSubscriptionEnd
                                // which entry to read and which label to use.
                                showSubscriptionEnd(i)
                                break
                            }
                        }
                    }
                }
                if (!purchased) {
                    preferences().putString(AppConstants.SELECTED_SKU, "")
                }
                if (purchased) {
                    if (preferences().hasKey(PreferenceKeys.purchaseStateAction())) {
                        preferences().putBoolean(PreferenceKeys.purchaseStateAction(), purchased)
                    }
                }
            }
            // Card visibility follows MyApplication.appInfo().isPurchased rather than the local
            // result above, so the cards show whatever that shared flag holds. When it is false, a
            // sale state of 1 also shows the sale icon.
            if (MyApplication.appInfo().isPurchased) {
                findViewById<CardView>(R.id.BeforePurchase).visibility = View.GONE
                findViewById<CardView>(R.id.AfterPurchase).visibility = View.VISIBLE
            } else {
                if (preferences().getInt(PreferenceKeys.saleStateKey()) == 1) {
                    findViewById<ImageView>(R.id.icSaleStart).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.icSaleStart).visibility = View.GONE
                }
                findViewById<CardView>(R.id.BeforePurchase).visibility = View.VISIBLE
                findViewById<CardView>(R.id.AfterPurchase).visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Fills txtSubEnds for the product at index. With the premium product owned and index 2, it
     * hides the manage button and shows the lifetime text. Otherwise, given a subscription
     * transaction for skuDetailsList[index], the end date starts at the purchase time, moves past
     * any free trial, then by one billing period, and is labelled as a renew date or a
     * cancel-after date.
     */
    private fun showSubscriptionEnd(index: Int) {
        try {
            if (billingHelper!!.isOwned(PreferenceKeys.premiumProductId())) {
                if (index == 2) {
                    when (index) {
                        2 -> {
                            findViewById<Button>(R.id.imageManageSub).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.txtSubEnds).text =
                                getString(R.string.remove_locked_products_lifetime)
                        }
                    }
                }
            } else {
                // The pattern gives a short month name, a two-digit day and a four-digit year in
                // the default locale.
                val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("MMM dd, yyyy")
                if (billingHelper!!.hasSubscriptionTransaction(skuDetailsList!![index].productId)) {
                    val transactionDetails: TransactionDetails? =
                        billingHelper!!.getSubscriptionTransactionDetails(skuDetailsList!![index].productId)
                    val calendarObj: Calendar = Calendar.getInstance()
                    // The purchase time is the starting point for both shifts below; a missing
                    // transaction makes the !! throw, the outer catch prints it and the label
                    // keeps its previous text.
                    calendarObj.time = transactionDetails!!.purchaseData.purchaseInfo.purchaseTime
                    // The third character of the period string gives its unit (year, month, week, else day)
                    if (skuDetailsList!![index].hasFreeTrial) {
                        // Keeps only the digits and dots of the trial period, so a string such as
                        // P3D yields 3; with unit D the else branch runs and the date moves 1 + 3
                        // = 4 days, and P1W moves it 1 + 1 = 2 weeks.
                        val trialPeriod: String =
                            skuDetailsList!![index].subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                        when (skuDetailsList!![index].subscriptionFreeTrialPeriod.toCharArray()[2].toString()) {
                            "y", "Y" -> {
                                calendarObj.set(
                                    Calendar.YEAR,
                                    calendarObj.get(Calendar.YEAR) + 1 + trialPeriod.toInt()
                                )
                            }
                            "m", "M" -> {
                                calendarObj.set(
                                    Calendar.MONTH,
                                    calendarObj.get(Calendar.MONTH) + 1 + trialPeriod.toInt()
                                )
                            }
                            "w", "W" -> {
                                calendarObj.set(
                                    Calendar.WEEK_OF_YEAR,
                                    calendarObj.get(Calendar.WEEK_OF_YEAR) + 1 + trialPeriod.toInt()
                                )
                            }
                            else -> {
                                calendarObj.set(
                                    Calendar.DATE,
                                    calendarObj.get(Calendar.DATE) + 1 + trialPeriod.toInt()
                                )
                            }
                        }
                    }
                    // The billing period is added on top of any trial shift: for P1M the period
                    // becomes 1 and the unit M adds one month, so with no trial a purchase on the
                    // 10th is shown ending on the 10th of the next month.
                    val period: String =
                        skuDetailsList!![index].subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
                    when (skuDetailsList!![index].subscriptionPeriod.toCharArray()[2].toString()) {
                        "y", "Y" -> {
                            calendarObj.set(
                                Calendar.YEAR,
                                calendarObj.get(Calendar.YEAR) + period.toInt()
                            )
                        }
                        "m", "M" -> {
                            // Calendar is lenient by default, so a month value past December rolls
                            // into January of the next year, and WEEK_OF_YEAR and DATE overflow
                            // the same way.
                            calendarObj.set(
                                Calendar.MONTH,
                                calendarObj.get(Calendar.MONTH) + period.toInt()
                            )
                        }
                        "w", "W" -> {
                            calendarObj.set(
                                Calendar.WEEK_OF_YEAR,
                                calendarObj.get(Calendar.WEEK_OF_YEAR) + period.toInt()
                            )
                        }
                        else -> {
                            calendarObj.set(
                                Calendar.DATE,
                                calendarObj.get(Calendar.DATE) + period.toInt()
                            )
                        }
                    }
                    // Positions 0 and 2 in skuDetailsList get the renew-date label, positions 1
                    // and 3 the cancel-after label; any other index leaves the text unchanged.
                    when (index) {
                        0 -> {
                            findViewById<AppCompatTextView>(R.id.txtSubEnds).text =
                                StringBuilder().append(getString(R.string.renew_date)).append(" ")
                                    .append(simpleDateFormat.format(calendarObj.time)).toString()
                        }

                        1 -> {
                            findViewById<AppCompatTextView>(R.id.txtSubEnds).text =
                                StringBuilder().append(getString(R.string.cancel_after_date))
                                    .append(" ")
                                    .append(simpleDateFormat.format(calendarObj.time)).toString()
                        }
                        2 -> {
                            findViewById<AppCompatTextView>(R.id.txtSubEnds).text =
                                StringBuilder().append(getString(R.string.renew_date)).append(" ")
                                    .append(simpleDateFormat.format(calendarObj.time)).toString()
                        }
                        3 -> {
                            findViewById<AppCompatTextView>(R.id.txtSubEnds).text =
                                StringBuilder().append(getString(R.string.cancel_after_date)).append(" ")
                                    .append(simpleDateFormat.format(calendarObj.time)).toString()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBillingReady() {
    }

    /**
     * Called by the helper once connected; owned purchases are loaded before refreshPurchaseState,
     * which loads them again and then reads the result.
     */
    override fun onBillingConnected() {
        try {
            billingHelper!!.loadOwnedPurchases()
            refreshPurchaseState()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only codes 1, 2, 4, 5 and 6 show a snackbar, each with fixed English text; any other code is
     * ignored.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        try {
            when (errorCode) {
                1 -> {
                    PreferenceKeys.showSnackbar(
                        findViewById<ConstraintLayout>(R.id.clSettingMain),
                        "Process cancelled by User."
                    )
                }
                2 -> {
                    PreferenceKeys.showSnackbar(findViewById<ConstraintLayout>(R.id.clSettingMain), "Network unavailable.")
                }
                4 -> {
                    PreferenceKeys.showSnackbar(
                        findViewById<ConstraintLayout>(R.id.clSettingMain),
                        "Requested product is not available for purchase"
                    )
                }
                5 -> {
                    PreferenceKeys.showSnackbar(
                        findViewById<ConstraintLayout>(R.id.clSettingMain),
                        "Invalid arguments provided to the API"
                    )
                }
                6 -> {
                    PreferenceKeys.showSnackbar(
                        findViewById<ConstraintLayout>(R.id.clSettingMain),
                        "Fatal error during the API action"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPurchaseSuccess(productId: String, details: TransactionDetails?) {


    }

    /**
     * setupViews must run before initBilling so that the views exist and the receiver is
     * registered before any billing callback calls refreshPurchaseState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        dlg.Show(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupViews()
        initBilling()
    }

    /**
     * Releases the billing connection and unregisters the receiver that setupViews registered,
     * before the base class teardown runs.
     */
    override fun onDestroy() {
        if (billingHelper != null) {
            billingHelper!!.release()
        }
        unregisterReceiver(purchaseStateReceiver)
        super.onDestroy()
    }

    /**
     * The dialog cannot be closed by back or outside taps and has only a positive button, so the
     * given listener runs whenever the user leaves it.
     */
    private fun showMessageDialog(message: String, listener: DialogInterface.OnClickListener) {
        val builder = AlertDialog.Builder(
            activityContext(), R.style.SMAlertStyle
        )
        builder.setMessage(message)
        builder.setPositiveButton(resources.getString(R.string.yes), listener)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The request code is not checked, so this handles every permission result. A denied
     * WRITE_EXTERNAL_STORAGE shows the dialog that leads to the app's system settings page; any
     * other outcome, including an empty result, updates the path label and opens the folder
     * picker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        var showSystemPermissionDialog = false
        for (i in permissions.indices) {
            if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) showSystemPermissionDialog =
                        true
                }
            }
        }
        if (showSystemPermissionDialog) {
            showMessageDialog(
                resources.getString(R.string.allow_permission),
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The package URI points the details screen at this app, and NEW_TASK lets it
                    // open as its own task.
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                })
        } else {
            onStoragePermissionGranted()
            // hasStoragePermission decides whether the label shows the stored path or a hint
            // asking for storage access.
            if (hasStoragePermission()) {
                findViewById<AppCompatTextView>(R.id.textViewSettingPath).hint = ""
                findViewById<AppCompatTextView>(R.id.textViewSettingPath).text = preferences().getString(PreferenceKeys.storagePathKey())
            } else {
                findViewById<AppCompatTextView>(R.id.textViewSettingPath).hint = getString(R.string.please_provide_storage_access_permission_to_use_this_second)
                findViewById<AppCompatTextView>(R.id.textViewSettingPath).text = ""
            }
            openFolderPicker()

        }
    }

    /**
     * Home finishes the activity, and the item is still passed on to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the system tree picker through a chooser; a failure to start it is only printed.
     */
    private fun openFolderPicker() {
        try {
            val intent =
                Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivityForResult(
                Intent.createChooser(intent, getString(R.string.choose_directory)),
                9999
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9999 is the request code of the storage folder picker
        if (requestCode == 9999) {
            super.onActivityResult(requestCode, resultCode, data)
            // A null data intent makes the !! throw; an intent without a URI returns with nothing
            // changed.
            if (resultCode == Activity.RESULT_OK && requestCode == 9999) {
                if (data!!.data == null) return
                val treeUri = data.data
                // The tree URI path becomes a path under external storage by keeping what follows
                // the first colon: a path such as /tree/primary:Pictures/Stories gives
                // Pictures/Stories, and the final path is that folder under external storage plus
                // the app's directory name. Without a colon indexOf returns -1 and the whole path
                // is kept.
                val selectedDir = File(treeUri!!.path)
                val selectedStorageDirUri = selectedDir.getAbsolutePath()
                val indexOfColon = selectedStorageDirUri.indexOf(":")
                val selectedStorageDirPath = selectedStorageDirUri.substring(indexOfColon + 1)
                val baseStorageDir = Environment.getExternalStorageDirectory()
                val backupFolder = File(
                    baseStorageDir,
                    selectedStorageDirPath
                )
                val finalSelectedStoragePath: String =
                    backupFolder.getAbsolutePath() + "/" + getString(R.string.story_maker_pic_directory_name)
                // The old path is read before the new one is saved: MoveFilesTask reads its
                // destination from preferences, so the new value must already be stored, while the
                // old one is needed to clear and delete the previous folder.
                val oldStoragePath = preferences().getString(PreferenceKeys.storagePathKey())
                preferences().putString(
                    PreferenceKeys.storagePathKey(),
                    finalSelectedStoragePath
                )
                findViewById<AppCompatTextView>(R.id.textViewSettingPath).text = finalSelectedStoragePath
                MoveFilesTask(oldStoragePath!!).execute()

            }
        } else {
            // Other request codes go to the billing helper first, and to the base class only when
            // the helper does not handle them or does not exist.
            billingHelper?.let {
                if (!it.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            } ?: super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Moves story files into the newly saved folder off the main thread and then cleans up the old
     * one. It reads the destination from preferences, so it must start after onActivityResult has
     * stored the new path.
     */
    private inner class MoveFilesTask(oldStoragePath: String) :
        AsyncTask<Void?, Void?, Void?>() {
        var oldPath: String
        var files = ArrayList<File>()
        override fun onPreExecute() {
            super.onPreExecute()
            showProgressMessage(getString(R.string.move_files))
            showProgress()
        }

        /**
         * Walks the list from last to first and moves each file whose parent folder still exists;
         * the first exception ends the loop and is only printed.
         */
        protected override fun doInBackground(vararg params: Void?): Void? {
            try {
                files = FileUtils.getStoryFiles(activityContext())
                for (i in files.size - 1 downTo 0) {
                    if (files[i].parentFile != null && files[i].parentFile.exists()) {
                        FileUtils.moveFile(
                            files[i],
                            File(preferences().getString(PreferenceKeys.storagePathKey())!!)
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Clears the media index for both folders, then after 2.5 seconds deletes the old folder,
         * refreshes the folder list and broadcasts the refresh action. File.delete removes a
         * directory only when it is empty, so leftover files keep the old folder in place.
         */
        override fun onPostExecute(result: Void?) {
            try {
                FileUtils.clearMediaIndex(activityContext(), File(oldPath))
                FileUtils.clearMediaIndex(
                    activityContext(), File(preferences().getString(PreferenceKeys.storagePathKey())!!)
                )
                Handler().postDelayed({
                    val backupFolder = File(oldPath)
                    if (backupFolder.exists() && backupFolder.isDirectory) {
                        backupFolder.delete()
                    }
                    refreshFolderList()
                    val updateIntent = Intent()
                    updateIntent.action = PreferenceKeys.refreshAction()
                    sendBroadcast(updateIntent)
                }, 2500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * oldPath is read only in onPostExecute, to clear and delete the previous folder.
         */
        init {
            oldPath = oldStoragePath
        }
    }
}
