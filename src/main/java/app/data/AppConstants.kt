package app.data

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.navigation.NavDeepLinkRequest
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talrivo.MyApplication
import com.talrivo.pojos.Data
import java.io.File
import java.util.Locale

/**
 * The app's shared keys, broadcast actions, product ids, view-type ids and small utilities.
 * Kotlin reaches them as AppConstants.x or AppConstants.utils.x; Java as AppConstants.x (fields)
 * and AppConstants.utils.x() (methods), with AppConstants.AppUtils as the type of utils.
 */
class AppConstants {

    /**
     * Named so that Java sees the companion's type as AppConstants.AppUtils; utils below hands out
     * this same instance.
     */
    companion object AppUtils {

        /** The companion itself, under the name the callers use. */
        @JvmField
        val utils: AppUtils = this

        // ---- preference keys ----
        const val premiumPurchasedKey = "premium_purchased"
        const val purchaseSourceKey = "purchase_source"
        const val storagePathKey = "storage_path"
        const val feedbackUrlKey = "policy_url"
        const val proPrivacyUrlKey = "PRO_PRIVACY_URL"
        const val feedback_email = "feedback_email"
        const val defaultLanguage = "default_language"
        const val defaultLanguageName = "default_language_name"
        const val install_sent = "install_sent"
        const val isRateSelectedKey = "is_rate_selected"
        const val rateVisibilityKey = "rate_visibility"
        const val isShowSwapKey = "is_show_swap"
        const val showRestoreSnackbarKey = "show_restore_snackbar"
        const val PREFS_TIMER_VALUE = "prefs_timer_value"
        /** Read by MyApplication.isFirstRun(), which answers whether the user has bought Plus. */
        const val DEFAULT_LANGUAGE_PLACEHOLDER = premiumPurchasedKey

        // ---- broadcast actions ----
        const val checkInternetAction = "com.talrivo.action.CHECK_INTERNET"
        const val checkInternetFromSearchAction = "com.talrivo.action.CHECK_INTERNET_FROM_SEARCH"
        const val checkSpanCountAction = "com.talrivo.action.CHECK_SPAN_COUNT"
        const val updateFavouriteAction = "com.talrivo.action.UPDATE_FAVOURITE"
        const val updateFavouriteStateAction = "com.talrivo.action.UPDATE_FAVOURITE_STATE"
        const val updateFavouriteSnackAction = "com.talrivo.action.UPDATE_FAVOURITE_SNACK"
        const val langRefreshPostPlusAction = "com.talrivo.action.LANG_REFRESH_POST_PLUS"
        const val updateReminderAction = "com.talrivo.action.UPDATE_REMINDER"
        const val refreshReminderAction = "com.talrivo.action.REFRESH_REMINDER"
        const val cancelReminderAction = "com.talrivo.action.CANCEL_REMINDER"
        const val updateSavedAction = "com.talrivo.action.UPDATE_SAVED"
        const val openSavedAction = "com.talrivo.action.OPEN_SAVED"
        // The post-save snackbar's action sends these under its own names: the saved list reloads
        // and the home screen opens the saved works
        const val refreshSavedAction = updateSavedAction
        /**
         * Same string as openSavedAction, so a receiver filtering on either name also gets the
         * other's broadcasts; giving one its own value splits them.
         */
        const val openReminderAction = openSavedAction
        const val showEditSavedTooltipAction = "com.talrivo.action.SHOW_EDIT_SAVED_TOOLTIP"
        const val clearDetailMonthsAction = "com.talrivo.action.CLEAR_DETAIL_MONTHS"
        const val clearBackstackAction = "com.talrivo.action.CLEAR_BACKSTACK"
        const val downloadInAppAction = "com.talrivo.action.DOWNLOAD_IN_APP"
        const val readyForRateAction = "com.talrivo.action.READY_FOR_RATE"
        const val premiumUpdatedAction = "com.talrivo.action.PREMIUM_UPDATED"
        const val R_INAPP_TIME_OFF = "com.talrivo.action.INAPP_TIME_OFF"
        const val SEARCH_ACTION = "com.talrivo.action.SEARCH"

        // ---- product ids ----
        const val subMonthSku = "sub_month"
        const val subYearSku = "sub_year"
        const val subLifetimeSku = "sub_lifetime"
        const val subLifetimeOfferSku = "sub_lifetime_offer"
        const val saleMonthSku = "sale_month"
        const val saleYearSku = "sale_year"
        const val allSaleMonthSku = "all_sale_month"
        const val allSaleYearSku = "all_sale_year"
        const val allSaleLifetimeSku = "all_sale_lifetime"
        /**
         * An alias of subLifetimeSku, so purchasing purchaseProductId buys the lifetime product
         * and follows any change to that id.
         */
        const val purchaseProductId = subLifetimeSku
        /** No licence key is shipped: purchases are not verified against any key. */
        const val publicKey = ""

        // ---- list view types and counts ----
        const val primaryTypeId = 1
        const val secondaryTypeId = 2
        const val tertiaryTypeId = 3
        const val quaternaryTypeId = 4
        const val quinaryTypeId = 5
        /** The type DaysDetailActivity gives the day's description row (dataTypeFive): FilterAdapter's text row. */
        const val senaryTypeId = quinaryTypeId
        /**
         * Page size sent as "limit" by the paged lists; the sticker grid asks for 20 rows per
         * page.
         */
        const val defaultLimit = 20
        const val defaultFlagTwo = 2
        const val defaultCountFive = 5
        /**
         * Tied to secondaryTypeId's value (2): changing that view-type id moves this tab position
         * too.
         */
        const val userTabPosition = secondaryTypeId

        /** The loading row appended at the end of a paged list. */
        @JvmField
        val dataTypeOne = Data(tertiaryTypeId)

        /** The description header of a day's template list. */
        @JvmField
        val dataTypeFive = Data(quinaryTypeId)

        // ---- names and texts ----
        const val databaseName = "stories.db"
        const val appName = "Talrivo"
        const val appDescription = "Create greeting and story images for every day and celebration: "
        const val rateImageName = "rate_image.png"
        const val appShareImageName = "app_share_image.png"

        /** The app's share link, set from the server's settings. */
        @JvmField
        var emptyText = ""

        @JvmField
        var shareSubject = appName

        @JvmField
        var shareLink = ""

        /** The saved files shown by the image viewer, set by the screen that opens it. */
        @JvmField
        var filesList: ArrayList<File> = ArrayList()

        // ---- utilities ----
        private const val CLICK_INTERVAL = 1000L

        /** Time of the last accepted click (elapsedRealtime). */
        var lastClickTime = 0L

        /** Whether sticker moves are passed on to the listener. */
        @JvmField
        var touchEnabled = true

        fun isEnabled(): Boolean = touchEnabled

        /** A double-click guard: false when the previous accepted click was under a second ago. */
        fun isClickAllowed(): Boolean {
            val now = SystemClock.elapsedRealtime()
            // One guard for the whole app, on elapsedRealtime so clock changes don't affect it. A
            // rejected click leaves lastClickTime alone: clicks at 5000, 5600 and 6100 ms give
            // true, false, true.
            if (now - lastClickTime < CLICK_INTERVAL) {
                return false
            }
            lastClickTime = now
            return true
        }

        /** Registers a receiver of the app's own broadcasts, not exported from Android 13 on. */
        fun registerAppReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
            // The flag only exists from API 33; apps targeting Android 14 must pass an export flag
            // for non-system broadcasts or registration throws.
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else context.registerReceiver(receiver, filter)
        }

        @JvmStatic
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            // NET_CAPABILITY_INTERNET means the network claims internet access, not that it was
            // validated. If the capability query throws, the older activeNetworkInfo answers
            // instead.
            return try {
                val network = manager.activeNetwork ?: return false
                val capabilities = manager.getNetworkCapabilities(network) ?: return false
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } catch (e: Exception) {
                @Suppress("DEPRECATION")
                manager.activeNetworkInfo?.isConnected == true
            }
        }

        /**
         * Same answer as isNetworkAvailable; a null context gives false.
         */
        fun isOnline(context: Context?): Boolean = isNetworkAvailable(context)

        fun showSnackbar(view: View?, message: String?) {
            if (view == null || message == null) return
            // A null view or message shows nothing. Snackbar.make throws when the view has no
            // suitable parent; that is logged and no bar appears.
            try {
                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A new default Gson on each call, with no custom adapters; jsonParser, gson and
         * jsonSerializer all return the same kind of instance.
         */
        fun buildDefaultConfig(): Gson = GsonBuilder().create()

        fun jsonParser(): Gson = buildDefaultConfig()

        fun gson(): Gson = buildDefaultConfig()

        @JvmStatic
        fun jsonSerializer(): Gson = buildDefaultConfig()

        /** Shows html in the text view; its links open in the app's web view (see LinkSpan). */
        fun setLinkedHtmlText(activity: Activity, textView: TextView, html: String, broadcast: Boolean) {
            @Suppress("DEPRECATION")
            val spanned: Spanned = Html.fromHtml(html)
            val builder = SpannableStringBuilder(spanned)
            // getSpans returns a new array, so removing spans inside the loop does not disturb it.
            // Each URLSpan becomes a LinkSpan over the same range and flags, labelled with the
            // link's text.
            for (span in builder.getSpans(0, spanned.length, URLSpan::class.java)) {
                val start = builder.getSpanStart(span)
                val end = builder.getSpanEnd(span)
                val flags = builder.getSpanFlags(span)
                val label = builder.subSequence(start, end).toString()
                builder.removeSpan(span)
                builder.setSpan(LinkSpan(label, broadcast, activity, span), start, end, flags)
            }
            textView.text = builder
            // Without LinkMovementMethod the spans are drawn but never receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            return try {
                // getPackageInfo throws NameNotFoundException for an absent package; from Android
                // 11 a package hidden by package visibility rules also reads as not installed.
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        fun openPlayStore(context: Context) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            } catch (e: ActivityNotFoundException) {
                openUrl(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
            }
        }

        fun openUrl(context: Context, url: String?) {
            // A null or empty url does nothing; a url no app can open is only logged.
            if (url.isNullOrEmpty()) return
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }

        /** Drops a zero fraction from a price text: "$4.00" -> "$4", "1.000,00 €" -> "1.000 €". */
        fun removeTrailingZeros(price: String?): String {
            if (price == null) return ""
            // The lookahead keeps "1.000" whole because its ".00" is followed by a digit. A
            // non-zero fraction such as "$4.50" stays unchanged.
            return price.replace(Regex("[.,]00(?!\\d)"), "")
        }

        fun fadeIn(view: View) {
            // Alpha goes to 0 before the view turns visible, so it never shows a frame at full
            // opacity.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(300L).start()
        }

        fun hideKeyboard(context: Context?, view: View?) {
            if (context == null || view == null) return
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            // A view not attached to a window has no token, and then no keyboard is hidden.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        @JvmStatic
        fun toggleKeyboard(activity: Activity?) {
            if (activity == null) return
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            @Suppress("DEPRECATION")
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }

        fun getScreenWidth(activity: Activity): Int {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }

        fun getScreenHeight(activity: Activity): Int {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            return metrics.heightPixels
        }

        /** The navigation bar's height in px (the framework's navigation_bar_height), 0 when absent. */
        fun getNavigationBarHeight(activity: Activity): Int {
            // getIdentifier returns 0 when the dimen is missing. The value is the dimen's, not
            // whether a bar is currently shown.
            val id = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        }

        /**
         * Uses the system density, not the activity's: at density 2.75, 10 dp is 27.5 and rounds
         * to 28 px.
         */
        fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

        fun dp(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

        /** The code of the language the user chose (the device language until one is chosen). */
        @JvmStatic
        fun getLanguageCode(): String {
            // An unset or empty stored code falls back to the device locale's language, such as
            // "en".
            val code = NavDeepLinkRequest(MyApplication.instance).getString(defaultLanguage)
            return if (code.isNullOrEmpty()) Locale.getDefault().language else code
        }

        /** The display name of the language the user chose. */
        @JvmStatic
        fun getLanguageDisplayName(): String {
            val name = NavDeepLinkRequest(MyApplication.instance).getString(defaultLanguageName)
            return if (name.isNullOrEmpty()) Locale.getDefault().displayLanguage else name
        }
    }
}
