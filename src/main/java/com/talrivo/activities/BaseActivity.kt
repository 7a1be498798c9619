/*
 * Base for the app's screens. On creation it applies the stored language and registers with
 * Presenter, and until the server confirms the install it chains CountryLookupTask into
 * InstallRegistrationTask. initBilling sets up billingHelper, which showPromoDialog,
 * showRateDialog and launchPurchase all require to be connected. The two dialog methods pass
 * shared gates (first run, network, billing, stored server time) and then show bottom sheets.
 * Their prices arrive later through PromoPriceCallback or RatingPromoPriceCallback, and their
 * policy links come from buildPolicyText. storeUserData, built in onCreate, holds the flags,
 * counters and location values that all of these read and write.
 */
package com.talrivo.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.navigation.NavDeepLinkRequest
import app.billing.BillingHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.retrofit.RetrofitHelper
import app.data.AppConstants
import app.data.EditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import androidx.lifecycle.MutableLiveData
import com.talrivo.utils.CoroutineAsyncTask
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.listeners.ActivityDismissListener
import app.listeners.ClickDispatcher
import app.listeners.CountdownTextTimer
import app.listeners.MultiActionClickListener2
import app.listeners.PrivacyPolicyTextRefresher
import app.listeners.PrivacyPolicyTextUpdater
import listeners.RateDialogBuyListener
import listeners.RateDialogCloseListener
import app.network2.Presenter
import app.network2.ViewContract
import org.json.JSONObject
import review.ReviewCompleteListener
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Being a ViewContract is what lets onCreate pass this activity to Presenter's register and
 * onDestroy pass it to unregister.
 */
open class BaseActivity : AppCompatActivity(), ViewContract {
    /**
     * Assigned in onCreate from this activity, so reading it earlier, for example from
     * attachBaseContext, throws UninitializedPropertyAccessException. Every gate, counter and
     * cached location value in this class goes through it.
     */
    lateinit var storeUserData: NavDeepLinkRequest
    /**
     * JvmName gives the Java getter a name other than getActivity, which would otherwise clash on
     * the JVM with the getActivity() function declared further down.
     */
    @get:JvmName("activityValue")
    lateinit var activity: AppCompatActivity
    /**
     * Kept between calls so showPromoDialog can return early while a sheet is still showing; each
     * successful show replaces it with a new sheet.
     */
    @JvmField
    var promoDialog: BottomSheetDialog? = null
    /**
     * Plays the same role for showRateDialog as promoDialog does for the offer sheet.
     */
    @JvmField
    var rateDialog: BottomSheetDialog? = null
    var lastPromoShown: Long = 0
    /**
     * Holds the countdown started by showPromoDialog; a later show replaces the reference with a
     * new timer.
     */
    @JvmField
    var countdownTimer: CountdownTextTimer? = null
    /**
     * Created anew on each requestInAppReview call.
     */
    var reviewManager: ReviewManager? = null
    var reviewRequested = false
    @JvmField
    var dialog: Dialog? = null
    var tag = ""
    var startEnabled = true
    var promoEnabled = true

    /**
     * The Presenter singleton, set and registered in onCreate and unregistered in onDestroy, whose
     * !! assumes onCreate ran.
     */
    var lifecycleTracker: Presenter? = null

    /**
     * Runs before onCreate and stores the base context in MyApplication, where the share, promo
     * and policy code later reads strings through MyApplication.instance.context!!. A null base
     * fails checkNotNull with IllegalStateException before super is called. Being final, no
     * subclass can skip this hand-off.
     */
    final override fun attachBaseContext(base: Context?) {
        checkNotNull(base)
        super.attachBaseContext(base)
        val myApplication = MyApplication.instance
        checkNotNull(myApplication.applicationContext)
        myApplication.context = base
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity has to be set first, since storeUserData is built from it and everything below
        // uses one or both.
        activity = this
        storeUserData = NavDeepLinkRequest(activity)
        try {
            if (!((this is WorkSpaceActivity) || (this is TextWorkSpaceActivity) || (this is PreviewActivity) || (this is WebViewActivity) || (this is FeedbackActivity))) {
                val isSaveTemplate = this is SaveTemplateActivity
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val context: Context = activity
        // The stored language is copied into the default SharedPreferences under a fixed key, made
        // the JVM default Locale and written into this context's resources, so strings loaded
        // afterwards come from that language.
        val lng = storeUserData.getString(AppConstants.defaultLanguage)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("Locale.Helper.Selected.Language.PostPlus", lng)
        editor.apply()
        val locale = Locale(lng)
        Locale.setDefault(locale)
        val configuration = Configuration()
        configuration.setLocale(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        // Registration here is paired with unregister in onDestroy.
        lifecycleTracker = Presenter.getInstance()
        lifecycleTracker!!.register(this)
        // Country lookup, then install registration: from the first screen that is online, until
        // the server has confirmed the install (install_sent).
        if (!storeUserData.getBoolean(AppConstants.install_sent) && AppConstants.utils.isNetworkAvailable(activity)) {
            CountryLookupTask().execute()
        }
    }

    var snackbar: Snackbar? = null
    @JvmField
    var billingHelper: BillingHelper? = null
    var billingAvailable = true

    /**
     * Creates a BillingHelper only when some service answers the Play Store billing bind intent.
     * With no match, billingAvailable becomes false and billingHelper is left as it was. The
     * promo, rate and purchase paths then skip billing work through their null and isConnected()
     * checks. Any exception is printed and swallowed.
     */
    fun initBilling(activity: Activity, iBillingHandler: BillingHelper.BillingHandler) {
        try {
            // Billing is only usable when the Play Store billing service can be bound
            val packageManager = activity.packageManager
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val list = packageManager.queryIntentServices(intent, 0)
            // Example: one matching service gives size 1 and billing is initialized; an empty list
            // leaves billingAvailable false.
            billingAvailable = list != null && list.size > 0
            if (billingAvailable) {
                billingHelper =
                    BillingHelper(activity, AppConstants.publicKey, iBillingHandler)
                billingHelper!!.initialize()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up the Material sheet container inside the dialog and sets it expanded. It does
     * nothing when the container is not found. Both dialog builders call it right after show().
     */
    fun setupBottomSheet(promoDialog: BottomSheetDialog) {
        val bottomSheet =
            promoDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)

            val params: ViewGroup.LayoutParams = bottomSheet.layoutParams
            AppConstants.utils.getScreenHeight(activity)
            bottomSheet.layoutParams = params
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Shares the file through a generic chooser, with the app name as subject and the description
     * as text. The authority packageName + ".provider" must match a FileProvider declared for the
     * app, and the path must lie under its configured roots; otherwise getUriForFile throws and
     * the catch shows the snackbar instead.
     */
    fun shareFile(ll: View?, filePath: String) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.appName)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                AppConstants.appDescription + AppConstants.emptyText + " \n\n"
            )
            shareIntent.type = "image/*"
            val photoURI = FileProvider.getUriForFile(
                activity, activity.packageName + ".provider",
                File(filePath)
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_options)))
        } catch (e: Exception) {
            AppConstants.utils.showSnackbar(ll, "Application not installed in device.")
            e.printStackTrace()
        }
    }

    /**
     * Uses the same FileProvider flow as shareFile, aimed at the Facebook package. The
     * need_install_fb snackbar appears both when that package is missing and when anything in the
     * try throws, so a bad file path gives the same message as a missing app.
     */
    fun shareToFacebook(ll: View?, filePath: String) {
        try {
            if (AppConstants.utils.isPackageInstalled(activity, "com.facebook.katana")) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.setPackage("com.facebook.katana")
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Facebook Share")
                shareIntent.type = "image/*"
                val photoURI = FileProvider.getUriForFile(
                    activity!!, activity.packageName + ".provider",
                    File(filePath)
                )
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_options)))
            } else {
                AppConstants.utils.showSnackbar(
                    ll,
                    MyApplication.instance.context!!.getString(R.string.need_install_fb)
                )
            }
        } catch (e: Exception) {
            AppConstants.utils.showSnackbar(
                ll,
                MyApplication.instance.context!!.getString(R.string.need_install_fb)
            )
            e.printStackTrace()
        }
    }

    /**
     * Takes its own activity argument, which shadows the activity field for the whole body. A null
     * argument throws at the first !!, lands in the catch and shows need_install_insta.
     */
    fun shareToInstagram(activity: Activity?, ll: View?, filePath: String) {
        try {
            if (AppConstants.utils.isPackageInstalled(activity!!, "com.instagram.android")) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.setPackage("com.instagram.android")
                shareIntent.type = "image/*"
                val photoURI = FileProvider.getUriForFile(
                    activity!!, activity.packageName + ".provider",
                    File(filePath)
                )
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.appName)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    AppConstants.appDescription + AppConstants.emptyText + " \n\n"
                )

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_options)))
            } else {
                AppConstants.utils.showSnackbar(
                    ll,
                    MyApplication.instance.context!!.getString(R.string.need_install_insta)
                )
            }
        } catch (e: Exception) {
            AppConstants.utils.showSnackbar(
                ll,
                MyApplication.instance.context!!.getString(R.string.need_install_insta)
            )
            e.printStackTrace()
        }
    }

    /**
     * Tries the regular WhatsApp package first and the business package only when the first is
     * absent. The snackbar appears when neither is installed or when building the share throws.
     */
    fun shareToWhatsApp(ll: View?, filePath: String) {
        try {
            if (AppConstants.utils.isPackageInstalled(activity, "com.whatsapp")) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.setPackage("com.whatsapp")
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.appName)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    AppConstants.appDescription + AppConstants.emptyText + " \n\n"
                )
                shareIntent.type = "text/plain"
                val photoURI = FileProvider.getUriForFile(
                    activity!!, activity.packageName + ".provider",
                    File(filePath)
                )
                shareIntent.type = "*/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_options)))
            } else if (AppConstants.utils.isPackageInstalled(activity, "com.whatsapp.w4b")) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.setPackage("com.whatsapp.w4b")
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.appName)
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    AppConstants.appDescription + AppConstants.emptyText + " \n\n"
                )
                shareIntent.type = "text/plain"
                val photoURI = FileProvider.getUriForFile(
                    activity!!, activity.packageName + ".provider",
                    File(filePath)
                )
                shareIntent.type = "*/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_options)))
            } else {
                AppConstants.utils.showSnackbar(
                    ll,
                    MyApplication.instance.context!!.getString(R.string.need_install_whatsapp)
                )
            }
        } catch (e: Exception) {
            AppConstants.utils.showSnackbar(
                ll,
                MyApplication.instance.context!!.getString(R.string.need_install_whatsapp)
            )
            e.printStackTrace()
        }
    }

    /**
     * Builds and shows the limited-time offer sheet with a countdown. delay is the countdown
     * length in milliseconds; -1 makes the method derive the time left in the two-day window from
     * stored server time. Every early return leaves the counters and flags untouched, and an
     * exception anywhere in the body is printed and stops the remaining steps.
     */
    fun showPromoDialog(delay: Long) {
        var delay = delay
        try {
            // An open sheet is never stacked with a second one.
            val isPromoShowing = promoDialog != null && promoDialog!!.isShowing()
            if (isPromoShowing) return
            val myApplication = MyApplication.instance
            // The remaining gates each end the call with nothing shown: first run, no network,
            // billing absent or disconnected, or no server time stored.
            if (myApplication.isFirstRun) return
            if (!AppConstants.utils.isNetworkAvailable(activity)) return
            if (billingHelper == null || !billingHelper!!.isConnected()) return
            if (!storeUserData.getBoolean(EditorState.IS_SERVER_TIME_SET)) return
            if (delay == -1L) {
                val currentTime = Calendar.getInstance().getTimeInMillis()
                // updatedLeftTime is the stored LEFT_SERVER_TIME minus adjustedTime, plus the
                // milliseconds elapsed since myApplication.calendar's time.
                val currentUserTime =
                    currentTime - myApplication.calendar!!
                        .getTimeInMillis()
                val leftServerTime = storeUserData.getLong(EditorState.LEFT_SERVER_TIME)
                val adjustedTime = myApplication.adjustedTime
                val updatedLeftTime = leftServerTime - adjustedTime + currentUserTime
                // Time left of the two-day offer window
                delay = 2 * 24 * 60 * 60 * 1000 - updatedLeftTime
            }
            // Example: an updatedLeftTime of 86,400,000 gives a delay of 86,400,000 (one day) and
            // the sheet shows. An updatedLeftTime of 172,799,500 gives 500, and any delay under
            // 1,000, negatives included, returns. The same check applies to delays passed in by
            // callers. 172,800,000 fits in Int, so the product does not overflow.
            if (delay < 1000) return
            // Titles and feature rows are set from string resources. The price and price-prefix
            // views keep these placeholder texts until the SKU callback overwrites them.
            val promoLayout = LayoutInflater.from(activity).inflate(R.layout.promo_layout2, null)
            val txtTitle = promoLayout.findViewById<AppCompatTextView>(R.id.textViewTitle)
            txtTitle.text = myApplication.context!!.getString(R.string.limitedTimeOffer)
            val txtFeature1 =
                promoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_remove_ads)
            txtFeature1.text = myApplication.context!!.getString(R.string.removeAds)
            val txtFeature2 =
                promoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_templates)
            txtFeature2.text = myApplication.context!!.getString(R.string.unlockAllTemplates)
            val txtFeature3 =
                promoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_backgrounds)
            txtFeature3.text = myApplication.context!!.getString(R.string.unlockAllBackgrounds)
            val txtFeature4 =
                promoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_stickers)
            txtFeature4.text = myApplication.context!!.getString(R.string.unlockAllStickers)
            val txtOfferPricePrefix =
                promoLayout.findViewById<AppCompatTextView>(R.id.text_view_price_prefix)
            txtOfferPricePrefix.text = myApplication.context!!.getString(R.string.special_offer_price)
            val txtBuyNow = promoLayout.findViewById<AppCompatTextView>(R.id.text_view_buy_now)
            txtBuyNow.text = myApplication.context!!.getString(R.string.subscriptionPriceDollar)
            val txtPrivacyLabel =
                promoLayout.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy)
            txtPrivacyLabel.text = myApplication.context!!.getString(R.string.disclaimerTC)
            // The two SKUs are requested in this order, and PromoPriceCallback uses the first
            // result as the struck-through regular price and the second as the offer price. Prices
            // are requested only after loadPurchases succeeds; onError leaves the placeholders in
            // place.
            val skus = ArrayList<String>()
            skus.add(AppConstants.subLifetimeSku)
            skus.add(AppConstants.subLifetimeOfferSku)
            if (billingHelper != null && billingHelper!!.isConnected()) {
                billingHelper!!.loadPurchases(
                    object : BillingHelper.DataLoader {
                        override fun onSuccess() {
                            billingHelper!!.getSkuDetails(skus, PromoPriceCallback(promoLayout))
                        }

                        override fun onError() {
                        }
                    })
            }
            // With its defaults, buildPolicyText yields three %s hrefs, filled in order for the
            // privacy, terms and data-erase links. Unless isUrlOverridden holds, the first two use
            // policy_url when it is non-empty and PRO_PRIVACY_URL otherwise; the third always uses
            // PRO_PRIVACY_URL. A null stored string fails a !!, the outer catch swallows it and no
            // sheet appears.
            val formattedDisclaimerText = buildPolicyText()
            // A mutable Boolean holder whose single reference is also handed to the posted
            // PrivacyPolicyTextUpdater.
            val isUrlOverridden = Ref.BooleanRef()
            val settpPrivacy = promoLayout.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy)
            if (formattedDisclaimerText.isNotEmpty()) {
                AppConstants.utils.setLinkedHtmlText(
                    activity,
                    promoLayout.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy),
                    String.format(
                        formattedDisclaimerText,
                        if (isUrlOverridden.element) "" else (if (storeUserData.getString("policy_url")!!.isNotEmpty()) storeUserData.getString(
                            "policy_url"
                        ) else storeUserData.getString("PRO_PRIVACY_URL"))!!,
                        (if (storeUserData.getString("policy_url")!!
                                .isNotEmpty()
                        ) storeUserData.getString("policy_url") else storeUserData.getString(
                            "PRO_PRIVACY_URL"
                        ))!!,
                        storeUserData.getString("PRO_PRIVACY_URL")!!
                    ),
                    false
                )
                settpPrivacy.visibility = View.VISIBLE
            } else {
                settpPrivacy.visibility = View.GONE
            }
            // post defers PrivacyPolicyTextUpdater until this method has finished and shown the
            // sheet, so it runs against the attached view.
            promoLayout.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy).post(
                PrivacyPolicyTextUpdater(promoLayout, this, isUrlOverridden)
            )
            val txtDays = promoLayout.findViewById<AppCompatTextView>(R.id.text_view_days)
            val txtHrs = promoLayout.findViewById<AppCompatTextView>(R.id.text_view_hrs)
            val txtMins = promoLayout.findViewById<AppCompatTextView>(R.id.text_view_mins)
            // A timer failure is caught on its own here, so the sheet is still shown, just without
            // a running countdown.
            try {
                countdownTimer = CountdownTextTimer(delay, this, txtDays, txtHrs, txtMins)
                countdownTimer!!.start()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Dragging cannot hide the sheet. Its peek height is the screen height minus the
            // navigation bar, so it opens at nearly full height.
            promoDialog = BottomSheetDialog(activity)
            promoDialog!!.setContentView(promoLayout)
            promoDialog!!.setCancelable(true)
            promoDialog!!.setCanceledOnTouchOutside(true)
            promoDialog!!.getBehavior().setHideable(false)
            val params = promoDialog!!.getBehavior()
            params.peekHeight = AppConstants.utils
                .getScreenHeight(activity) - AppConstants.utils
                .getNavigationBarHeight(activity)
            promoDialog!!.setOnDismissListener(ActivityDismissListener(this))
            promoDialog!!.show()
            setupBottomSheet(promoDialog!!)
            promoLayout.findViewById<AppCompatImageView>(R.id.promo_dialog_close_button)
                .setOnClickListener(
                    ClickDispatcher(this, 0)
                )
            promoLayout.findViewById<AppCompatTextView>(R.id.text_view_buy_now)
                .setOnClickListener(MultiActionClickListener2(this, 0))
            // A stored -1 counts as 0, so the first show stores 1 and each later show adds one.
            // rateDialogShownPromo is set on every show that gets this far.
            val dialogShownCount = storeUserData.getInt(EditorState.promoDialogShownCount)
            storeUserData.putInt(
                EditorState.promoDialogShownCount,
                (if (dialogShownCount == -1) 0 else dialogShownCount) + 1
            )
            storeUserData.putBoolean(EditorState.rateDialogShownPromo, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the combined rate-and-offer sheet. It uses the same first-run, network, server-time
     * and billing gates as showPromoDialog, plus a minimum elapsed-time threshold and a per-call
     * counter that decide whether this call shows anything.
     */
    fun showRateDialog() {
        try {
            val isRateShowing = rateDialog != null && rateDialog!!.isShowing()
            if (isRateShowing) return
            val myApplication = MyApplication.instance
            if (myApplication.isFirstRun) return
            if (!AppConstants.utils.isNetworkAvailable(activity)) return
            if (!storeUserData.getBoolean(EditorState.IS_SERVER_TIME_SET)) return
            if (billingHelper == null || !billingHelper!!.isConnected()) return
            val leftServerTime = storeUserData.getLong(EditorState.LEFT_SERVER_TIME)
            val currentTime = Calendar.getInstance().getTimeInMillis()
            val currentUserTime =
                currentTime - myApplication.calendar!!
                    .getTimeInMillis()
            // Unlike the promo path, adjustedTime is not subtracted here and instead raises the
            // threshold: threshold = adjustedTime + 2 days + 10 days = adjustedTime +
            // 1,036,800,000 ms. Example: with adjustedTime 0, an updatedLeftTime of 11 days
            // returns early and 12 days or more goes on. Both products fit in Int (172,800,000 and
            // 864,000,000).
            val updatedLeftTime = leftServerTime + currentUserTime
            val adjustedTime = myApplication.adjustedTime
            val updatedAdjustedTime = 2 * 24 * 60 * 60 * 1000 + adjustedTime
            val threshold = updatedAdjustedTime + 10 * 24 * 60 * 60 * 1000
            if (updatedLeftTime < threshold) return
            // A stored -1 is read as a counter of 0.
            var ratePromodialogCount = storeUserData.getInt(EditorState.ratePromoDialogCount)
            if (ratePromodialogCount == -1) ratePromodialogCount = 0
            // Shown on every third call, at most three times
            if (ratePromodialogCount <= 6 && ratePromodialogCount % 3 == 0) {
                val ratePromoLayout =
                    LayoutInflater.from(activity).inflate(R.layout.promo_promo2_layout, null)
                val txtTitle = ratePromoLayout.findViewById<AppCompatTextView>(R.id.textViewTitle)
                // The last show, at count 6, gets a different title from the shows at 0 and 3.
                if (ratePromodialogCount == 6) txtTitle.text =
                    myApplication.context!!.getString(R.string.loveDoTalriVo) else txtTitle.text =
                    myApplication.context!!.getString(R.string.promoEnjoyMakingStories)
                val txtSubTitle = ratePromoLayout.findViewById<AppCompatTextView>(R.id.textViewSubTitle)
                txtSubTitle.text = myApplication.context!!.getString(R.string.promoDidYouSeeOffer)
                val txtFeatures = ratePromoLayout.findViewById<AppCompatTextView>(R.id.tv_features)
                txtFeatures.text = myApplication.context!!.getString(R.string.promoDissapointNow)
                val txtFeature1 =
                    ratePromoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_remove_ads)
                txtFeature1.text = myApplication.context!!.getString(R.string.removeAds)
                val txtFeature2 =
                    ratePromoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_templates)
                txtFeature2.text = myApplication.context!!.getString(R.string.unlockAllTemplates)
                val txtFeature3 =
                    ratePromoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_backgrounds)
                txtFeature3.text = myApplication.context!!.getString(R.string.unlockAllBackgrounds)
                val txtFeature4 =
                    ratePromoLayout.findViewById<AppCompatTextView>(R.id.text_view_feature_stickers)
                txtFeature4.text = myApplication.context!!.getString(R.string.unlockAllStickers)
                val txtBuyNow = ratePromoLayout.findViewById<AppCompatTextView>(R.id.text_view_buy_now)
                txtBuyNow.text = myApplication.context!!.getString(R.string.subscriptionPriceDollar)
                val skus = ArrayList<String>()
                skus.add(AppConstants.subLifetimeSku)
                skus.add(AppConstants.subLifetimeOfferSku)
                // The same two SKUs in the same order as the promo sheet; RatingPromoPriceCallback
                // fills the prices once loadPurchases succeeds.
                if ((billingHelper != null) && billingHelper!!.isConnected()) {
                    billingHelper!!.loadPurchases(
                        object : BillingHelper.DataLoader {
                            override fun onSuccess() {
                                billingHelper!!.getSkuDetails(skus, RatingPromoPriceCallback(ratePromoLayout))
                            }

                            override fun onError() {
                            }
                        })
                }

                // Builds the same three-link policy text with the same URL fallbacks as the promo
                // sheet; PrivacyPolicyTextRefresher is posted afterwards with the shared flag.
                val formattedDisclaimerText = buildPolicyText()
                val isUrlOverridden = Ref.BooleanRef()
                val txtPrivacy = ratePromoLayout.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy)
                if (formattedDisclaimerText.isNotEmpty()) {
                    AppConstants.utils.setLinkedHtmlText(
                        activity,
                        ratePromoLayout.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy),
                        String.format(
                            formattedDisclaimerText,
                            if (isUrlOverridden.element) "" else (if (storeUserData.getString("policy_url")!!
                                    .isNotEmpty()
                            ) storeUserData.getString(
                                "policy_url"
                            ) else storeUserData.getString("PRO_PRIVACY_URL"))!!,
                            (if (storeUserData.getString("policy_url")!!
                                    .isNotEmpty()
                            ) storeUserData.getString("policy_url") else storeUserData.getString(
                                "PRO_PRIVACY_URL"
                            ))!!,
                            storeUserData.getString("PRO_PRIVACY_URL")!!
                        ),
                        false
                    )
                    txtPrivacy.visibility = View.VISIBLE
                } else {
                    txtPrivacy.visibility = View.GONE
                }
                ratePromoLayout.findViewById<AppCompatTextView>(R.id.textViewPrivacyPolicy).post(
                    PrivacyPolicyTextRefresher(
                        ratePromoLayout, this, isUrlOverridden
                    )
                )
                // Built like the promo sheet, with the same peek height and expand step, but with
                // its own close and buy listeners and no dismiss listener.
                rateDialog = BottomSheetDialog(activity)
                rateDialog!!.setContentView(ratePromoLayout)
                rateDialog!!.setCancelable(false)
                rateDialog!!.setCanceledOnTouchOutside(true)
                rateDialog!!.getBehavior().setHideable(false)
                val params = rateDialog!!.getBehavior()
                params.peekHeight = AppConstants.utils
                    .getScreenHeight(activity) - AppConstants.utils
                    .getNavigationBarHeight(activity)

                rateDialog!!.show()
                setupBottomSheet(rateDialog!!)
                ratePromoLayout.findViewById<AppCompatImageView>(R.id.promo_dialog_close_button)
                    .setOnClickListener(
                        RateDialogCloseListener(this, 0)
                    )
                ratePromoLayout.findViewById<AppCompatTextView>(R.id.text_view_buy_now)
                    .setOnClickListener(RateDialogBuyListener(this, 0))
            }
            // Reached by every call that passed the gates, whether or not it showed, so the
            // counter advances one per call: counts 0, 3 and 6 show and the rest only increment.
            storeUserData.putInt(EditorState.ratePromoDialogCount, ratePromodialogCount + 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Balances the register in onCreate; the !! assumes onCreate set lifecycleTracker.
     */
    public override fun onDestroy() {
        lifecycleTracker!!.unregister(this)
        super.onDestroy()
    }

    /**
     * Ends the billing connection each time the screen stops while billingHelper itself is kept.
     * The promo, rate and purchase paths all check isConnected() before using it.
     */
    public override fun onStop() {
        val helper = billingHelper
        if (helper != null && helper.isConnected()) {
            Log.d("iabv3", "BillingClient can only be used once -- closing connection")
            helper.billingClient.endConnection()
        }
        super.onStop()
    }

    /**
     * Empty here; a subclass can override it.
     */
    override fun onConnectivityChanged(connected: Boolean) {}

    // Other names callers use for the prefs store and this activity.
    @get:JvmName("userDataValue")
    val userData: NavDeepLinkRequest get() = storeUserData
    /**
     * This function would compile to the same JVM name as the userData getter, which is why that
     * getter is renamed userDataValue.
     */
    fun getUserData(): NavDeepLinkRequest = storeUserData
    fun getPrefs(): NavDeepLinkRequest = storeUserData
    fun prefs(): NavDeepLinkRequest = storeUserData
    fun getAppPreferences(): NavDeepLinkRequest = storeUserData
    fun getStorage(): NavDeepLinkRequest = storeUserData
    fun getActivity(): AppCompatActivity = activity
    fun activityContext(): AppCompatActivity = activity
    fun appActivity(): AppCompatActivity = activity
    fun currentActivity(): AppCompatActivity = activity
    fun getActivityContext(): AppCompatActivity = activity
    fun getAppActivity(): AppCompatActivity = activity
    /** The promo sheet, whose countdown CountdownTextTimer runs. */
    val timerDialog: BottomSheetDialog? get() = promoDialog
    /** The last connectivity state told to this screen. */
    var isConnected = true

    private val viewCache = HashMap<Int, View>()

    /**
     * findViewById through a cache: a found view is kept for the activity's lifetime, a missing id
     * is looked up again on the next call.
     */
    open fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

    /**
     * Each alias is open on its own, so a subclass that overrides only findCachedView changes all
     * three unless it also overrides one of these.
     */
    open fun getCachedView(id: Int): View? = findCachedView(id)
    open fun findCachedViewById(id: Int): View? = findCachedView(id)
    open fun findViewCached(id: Int): View? = findCachedView(id)

    /**
     * Falls back to the window's decor view when nothing has focus, so
     * AppConstants.utils.hideKeyboard always gets a view.
     */
    fun hideKeyboard() {
        AppConstants.utils.hideKeyboard(activity, currentFocus ?: window.decorView)
    }

    @JvmOverloads
    fun launchPurchase(SKUId: String, productId: String = "") {
        try {
            if (billingHelper != null && billingHelper!!.isConnected()) {
                billingHelper!!.purchase(activity, SKUId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns HTML with one anchor per enabled flag, each href a %s for String.format, joined by "
     * - "; breakLine adds <br/> only before the data-erase link. Example: the defaults give three
     * links and three %s. includePrivacy=false gives a terms link and an erase link with two %s.
     * All flags false gives "", which makes both dialogs hide the policy view.
     */
    fun buildPolicyText(
        includePrivacy: Boolean = true,
        includeTC: Boolean = true,
        includeGDPrefErase: Boolean = true,
        breakLine: Boolean = false
    ): String {
        val sb = StringBuilder()
        var containsData = false
        if (includePrivacy) {
            sb.append("<a href=\"").append("%s").append("\">")
                .append(MyApplication.instance.context!!.getString(R.string.privacyPolicy))
                .append("</a>")
            containsData = true
        }
        if (includeTC) {
            if (containsData) sb.append(" - ")
            sb.append("<a href=\"").append("%s").append("\">")
                .append(MyApplication.instance.context!!.getString(R.string.disclaimerTC))
                .append("</a>")
            containsData = true
        }
        if (includeGDPrefErase) {
            if (containsData) {
                if (breakLine) sb.append("<br/>")
                sb.append(" - ")
            }
            sb.append("<a href=\"").append("%s").append("\">")
                .append(MyApplication.instance.context!!.getString(R.string.gdprDelete))
                .append("</a>")
            containsData = true
        }
        return if (!containsData) "" else sb.toString()
    }

    /**
     * Requests a review flow from Play; the task's outcome goes to ReviewCompleteListener, built
     * with this activity.
     */
    fun requestInAppReview() {
        val context = applicationContext ?: this

        reviewManager = ReviewManagerFactory.create(context)
        val reviewTask = reviewManager!!.requestReviewFlow()

        reviewTask.addOnCompleteListener(ReviewCompleteListener(this))
    }

    /**
     * doInBackground makes a blocking execute() call. When the JSON has countryCode, it stores
     * five location fields with the code lowercased. If a later field is missing, getString throws
     * and only the fields written before it remain. Whether or not this succeeds, onPostExecute
     * starts InstallRegistrationTask, which reads the stored country values.
     */
    inner class CountryLookupTask :
        CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val result = RetrofitHelper().getApi()
                    .getStream("http://ip-api.com/json").execute()
                if (result.isSuccessful) {
                    // A failed response, a null or empty body, or a body without countryCode
                    // stores nothing.
                    val responseJson = result.body()?.string()
                    if (responseJson != null && responseJson.isNotEmpty()) {
                        val json = JSONObject(responseJson)
                        if (json.has("countryCode")) {
                            storeUserData
                                .putString(EditorState.COUNTRY_CODE, json.getString("countryCode").lowercase(Locale.getDefault()))
                            storeUserData
                                .putString(EditorState.COUNTRY_NAME, json.getString("country"))
                            storeUserData
                                .putString(EditorState.STATE_NAME, json.getString("regionName"))
                            storeUserData
                                .putString(EditorState.STATE_CODE, json.getString("region"))
                            storeUserData
                                .putString(EditorState.CITY_NAME, json.getString("city"))
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(v: Void?) {
            // Chained on every run, even after a failed lookup.
            InstallRegistrationTask().execute()
        }
    }

    /**
     * Posts the install record once. install_sent is checked again here because SaveShareDataTask
     * also starts this task. Only a successful response whose JSON has status true sets
     * install_sent; any other result leaves it false, so onCreate tries again on a later start
     * with network.
     */
    inner class InstallRegistrationTask :
        CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                if (storeUserData.getBoolean(AppConstants.install_sent)) return null

                val service = RetrofitHelper()
                val values = service.getDefaultParams()
                // A null token, country code or country name fails a !!, the outer catch prints it
                // and nothing is sent. COUNTRY_CODE was stored lowercase, so "us" is sent as "US".
                values["unique_token"] = storeUserData.getString(EditorState.ANDROID_DEVICE_TOKEN)!!
                values["version"] = "3.4.5"
                values["country_code"] =
                    storeUserData.getString(EditorState.COUNTRY_CODE)!!.uppercase(Locale.getDefault())
                values["country_name"] =
                    storeUserData.getString(EditorState.COUNTRY_NAME)!!
                val result = service.getApi().postFile("install", values).execute()
                if (result.isSuccessful) {
                    try {
                        val jsonString = result.body()?.string()
                        if (jsonString != null && jsonString.isNotEmpty()) {
                            val jsonObject = JSONObject(jsonString)
                            // A body without status makes getBoolean throw; the inner catch prints
                            // it and install_sent stays false.
                            if (jsonObject.getBoolean("status")) {
                                storeUserData.putBoolean(AppConstants.install_sent, true)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(v: Void?) {
        }
    }

    /**
     * For each of the share and rate configs present on MyApplication, builds the image URL as
     * folder_path plus name, or "" when the config has no image. It then launches a
     * ShareImageSaver for it on the main dispatcher in GlobalScope, so those saves are not tied to
     * this activity's lifecycle. onPostExecute then starts InstallRegistrationTask, which returns
     * early once install_sent is set.
     */
    inner class SaveShareDataTask :
        CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val myApp = MyApplication.instance
                if (myApp.getAppShareConfig() != null) {
                    val shareConfig = myApp.getAppShareConfig()!!
                    val shareImageUrl =
                        if (shareConfig.image != null) shareConfig.image.folder_path + shareConfig.image.name else ""
                    val shareImageName = AppConstants.appShareImageName
                    val shareImageSaver = ShareImageSaver(
                        shareImageUrl, shareImageName,
                        storeUserData, activity, MutableLiveData()
                    )
                    GlobalScope.launch(Dispatchers.Main) { shareImageSaver.execute() }
                }
                if (myApp.getRateAppConfig() != null) {
                    val rateConfig = myApp.getRateAppConfig()!!
                    val rateImageUrl =
                        if (rateConfig.image != null) rateConfig.image.folder_path + rateConfig.image.name else ""
                    val rateImageName = AppConstants.rateImageName
                    val rateImageSaver = ShareImageSaver(
                        rateImageUrl, rateImageName,
                        storeUserData, activity, MutableLiveData()
                    )
                    GlobalScope.launch(Dispatchers.Main) { rateImageSaver.execute() }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(v: Void?) {
            InstallRegistrationTask().execute()
        }
    }
}
