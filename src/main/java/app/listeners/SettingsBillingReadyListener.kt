/*
 * Works out which premium product the user holds and sets the settings screen's premium views to
 * match. Once billing is ready, onSuccess checks three one-time lifetime products in a fixed order
 * and stops at the first one owned. Only when none is owned does it query six subscription SKUs,
 * handing the result to SettingsSkuQueryListener. That listener takes the first subscribed SKU and
 * stores it; for a subscriber with no lifetime purchase it shows a renewal date computed from
 * purchase time, trial and billing period. Every path that finds a purchase writes the tag,
 * PREMIUM_SKUID and premiumPurchasedKey, then chooses between the purchase and discount groups by
 * first-run and sale state.
 */
package app.listeners

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SettingsActivity
import com.talrivo.iab.SkuDetails
import app.billing.BillingHelper
import app.data.AppConstants.AppUtils
import app.data.EditorState
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref

class SettingsBillingReadyListener(private val activity: SettingsActivity) : BillingHelper.DataLoader {

    override fun onSuccess() {
        // Used only if none of the lifetime products is owned; a subscription id absent from this
        // list is never detected below.
        val skuList: MutableList<String> = ArrayList()
        skuList.add(AppUtils.saleYearSku)
        skuList.add(AppUtils.saleMonthSku)
        skuList.add(AppUtils.subMonthSku)
        skuList.add(AppUtils.subYearSku)
        skuList.add(AppUtils.allSaleMonthSku)
        skuList.add(AppUtils.allSaleYearSku)

        // Stays false unless a purchase is found; it is shared with SettingsSkuQueryListener, so
        // the subscription check continues the same result.
        val hasOneTimePurchase = Ref.BooleanRef()
        // billingHelper must be non-null here, since !! throws before the safe call below;
        // isInitialized and isReady must both hold, or nothing is updated.
        if (activity.billingHelper!!.isInitialized) {
            activity.billingHelper?.let { billingHelper ->
                if (billingHelper.isReady) {

                    // First of three one-time checks; the order lifetime, lifetime offer, all-sale
                    // lifetime decides which id is stored if more than one is owned.
                    val premiumSkuId = AppUtils.subLifetimeSku
                    if (billingHelper.hasPurchase(premiumSkuId)) {
                        hasOneTimePurchase.element = true
                        activity.tag = premiumSkuId
                        activity.userData.putString(EditorState.PREMIUM_SKUID, premiumSkuId)
                        // At this point the flag is true, so premiumPurchasedKey is stored as true
                        // and the two checks below leave PREMIUM_SKUID as just set.
                        activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                        if (!hasOneTimePurchase.element) activity.userData.putString(EditorState.PREMIUM_SKUID, "")
                        if (hasOneTimePurchase.element && activity.userData.getBoolean(AppUtils.premiumPurchasedKey)) {
                            activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                        }

                        // On first run the discount group replaces the purchase group; otherwise
                        // the purchase group shows and the sale image follows hasActiveSale().
                        if (MyApplication.holder.instance.isFirstRun) {
                            activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.GONE
                            activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.VISIBLE
                        } else {
                            if (MyApplication.holder.instance.hasActiveSale())
                                activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.VISIBLE
                            else activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.GONE

                            activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.VISIBLE
                            activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.GONE
                        }
                        // Any owned lifetime product gets the same lifetime label.
                        activity.findViewById<AppCompatTextView>(R.id.premium_member).text = activity.getString(R.string.premium_lifetime)
                    } else {
                        // Reached only when subLifetimeSku is not owned; this branch repeats the
                        // same writes and view changes with the offer id.
                        val premiumOfferSkuId = AppUtils.subLifetimeOfferSku
                        if (billingHelper.hasPurchase(premiumOfferSkuId)) {
                            hasOneTimePurchase.element = true
                            activity.tag = premiumOfferSkuId
                            activity.userData.putString(EditorState.PREMIUM_SKUID, premiumOfferSkuId)
                            activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                            if (!hasOneTimePurchase.element) activity.userData.putString(EditorState.PREMIUM_SKUID, "")
                            if (hasOneTimePurchase.element && activity.userData.getBoolean(AppUtils.premiumPurchasedKey)) {
                                activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                            }

                            if (MyApplication.holder.instance.isFirstRun) {
                                activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.GONE
                                activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.VISIBLE
                            } else {
                                if (MyApplication.holder.instance.hasActiveSale())
                                    activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.VISIBLE
                                else activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.GONE

                                activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.VISIBLE
                                activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.GONE
                            }
                            activity.findViewById<AppCompatTextView>(R.id.premium_member).text = activity.getString(R.string.premium_lifetime)
                        } else {
                            // Last one-time check, reached when neither earlier lifetime id is
                            // owned.
                            val premiumAllSkuId = AppUtils.allSaleLifetimeSku
                            if (billingHelper.hasPurchase(premiumAllSkuId)) {
                                hasOneTimePurchase.element = true
                                activity.tag = premiumAllSkuId
                                activity.userData.putString(EditorState.PREMIUM_SKUID, premiumAllSkuId)
                                activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                                if (!hasOneTimePurchase.element) activity.userData.putString(EditorState.PREMIUM_SKUID, "")
                                if (hasOneTimePurchase.element && activity.userData.getBoolean(AppUtils.premiumPurchasedKey)) {
                                    activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                                }

                                if (MyApplication.holder.instance.isFirstRun) {
                                    activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.GONE
                                    activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.VISIBLE
                                } else {
                                    if (MyApplication.holder.instance.hasActiveSale())
                                        activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.VISIBLE
                                    else activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.GONE

                                    activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.VISIBLE
                                    activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.GONE
                                }
                                activity.findViewById<AppCompatTextView>(R.id.premium_member).text = activity.getString(R.string.premium_lifetime)
                            } else {
                                // Subscriptions are queried only when no one-time product is
                                // owned, so a lifetime owner never gets a renewal date from this
                                // path.
                                billingHelper.querySkuDetails(skuList, SettingsSkuQueryListener(activity, hasOneTimePurchase))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Initialization errors are ignored, leaving the views and stored values as they were.
     */
    override fun onError() {}

    /**
     * Receives the six subscription SKUs and continues onSuccess with the same flag object.
     */
    class SettingsSkuQueryListener(
        private val activity: SettingsActivity,
        private val hasOneTimePurchase: Ref.BooleanRef,
    ) : BillingHelper.SkuQueryCallback {

        /**
         * Null or empty results change nothing: no value is written and no view is touched.
         */
        override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
            skuDetails?.let {
                if (it.isNotEmpty()) {
                    // Requires the runtime list to be an ArrayList; the loop walks it in returned
                    // order.
                    val skuDetailsList = it as ArrayList<SkuDetails>
                    for (i in skuDetailsList.indices) {
                        // The first subscribed SKU in list order wins; the break after the view
                        // updates stops the loop there.
                        if (activity.billingHelper!!.isSubscribed(skuDetailsList[i].productId)) {
                            activity.tag = skuDetailsList[i].productId
                            hasOneTimePurchase.element = true

                            activity.userData.putString(EditorState.PREMIUM_SKUID, skuDetailsList[i].productId)
                            // Stored before the renewal date is computed, so a failure in that
                            // step still leaves the purchase recorded.
                            activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)

                            val skuDetails = skuDetailsList[i]

                            // Any exception while building the date, such as a null purchaseInfo,
                            // a period shorter than three characters or digits that don't parse,
                            // is printed and skipped; the stored values and visibility updates
                            // below still run.
                            try {
                                // Renders as day, short month name and four-digit year.
                                @SuppressLint("SimpleDateFormat") val df = SimpleDateFormat("dd MMM yyyy")
                                activity.billingHelper?.let { billingHelper ->
                                    if (billingHelper.isReady) {
                                        // The renewal date shows only when none of the three
                                        // lifetime products is owned; otherwise the lifetime label
                                        // is set only if this SKU id equals subLifetimeSku.
                                        if (!activity.billingHelper!!.hasPurchase(AppUtils.subLifetimeSku) && !activity.billingHelper!!.hasPurchase(AppUtils.subLifetimeOfferSku) && !activity.billingHelper!!.hasPurchase(AppUtils.allSaleLifetimeSku)) {
                                            if (billingHelper.isSubscribed(skuDetails.productId)) {
                                                // getPurchaseInfo must return non-null for a
                                                // subscribed id, or !! throws into the catch.
                                                val purchaseInfo = billingHelper.getPurchaseInfo(skuDetails.productId)
                                                val cal = Calendar.getInstance()
                                                // The renewal date is built on the purchase time:
                                                // the trial length plus one extra unit, then one
                                                // billing period.
                                                cal.time = purchaseInfo!!.purchaseData.purchaseTime
                                                var quantityValue: String
                                                var quantity: Char
                                                // Periods look like "P1M": the digits give the amount, index 2 the unit
                                                if (skuDetails.haveTrialPeriod) {
                                                    // Every character that is not a digit or a dot is
                                                    // removed, so "P7D" gives "7" and "P14D" gives "14".
                                                    quantityValue = skuDetails.subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                                                    // The unit is read from index 2, which is the unit
                                                    // letter only for a one-digit amount; for "P14D" it
                                                    // is '4', which falls to the day branch and still
                                                    // counts days.
                                                    quantity = skuDetails.subscriptionFreeTrialPeriod.toCharArray()[2]
                                                    when {
                                                        // The trial adds its amount plus one more unit: a
                                                        // purchase on day 10 with trial "P7D" gives day 10 +
                                                        // 1 + 7 = 18. Calendar is lenient by default, so a
                                                        // value past a field's range rolls into the next
                                                        // month or year.
                                                        quantity.toString().equals("y", true) -> cal[Calendar.YEAR] = cal[Calendar.YEAR] + 1 + quantityValue.toInt()
                                                        quantity.toString().equals("m", true) -> cal[Calendar.MONTH] = cal[Calendar.MONTH] + 1 + quantityValue.toInt()
                                                        quantity.toString().equals("w", true) -> cal[Calendar.WEEK_OF_YEAR] = cal[Calendar.WEEK_OF_YEAR] + 1 + quantityValue.toInt()
                                                        else -> cal[Calendar.DAY_OF_MONTH] = cal[Calendar.DAY_OF_MONTH] + 1 + quantityValue.toInt()
                                                    }
                                                }
                                                // The billing period is then added once on top;
                                                // continuing the example, "P1M" moves day 18 one
                                                // month later, and a month index of 11 + 1 rolls
                                                // into January of the next year.
                                                quantityValue = skuDetails.subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
                                                quantity = skuDetails.subscriptionPeriod.toCharArray()[2]
                                                when {
                                                    quantity.toString().equals("y", true) -> cal[Calendar.YEAR] = cal[Calendar.YEAR] + quantityValue.toInt()
                                                    quantity.toString().equals("m", true) -> cal[Calendar.MONTH] = cal[Calendar.MONTH] + quantityValue.toInt()
                                                    quantity.toString().equals("w", true) -> cal[Calendar.WEEK_OF_YEAR] = cal[Calendar.WEEK_OF_YEAR] + quantityValue.toInt()
                                                    else -> cal[Calendar.DAY_OF_MONTH] = cal[Calendar.DAY_OF_MONTH] + quantityValue.toInt()
                                                }

                                                // Displayed as the renews-on label followed by the
                                                // computed date.
                                                activity.findViewById<AppCompatTextView>(R.id.premium_member).text = activity.getString(R.string.premium_renews_on) + " " + df.format(cal.time)
                                            }
                                        } else if (skuDetails.productId == AppUtils.subLifetimeSku) {
                                            // When a lifetime product is owned and this subscribed
                                            // id equals subLifetimeSku, the lifetime label is
                                            // shown instead of a date.
                                            activity.findViewById<AppCompatTextView>(R.id.premium_member).text = activity.getString(R.string.premium_lifetime)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // The flag is true inside this branch, so PREMIUM_SKUID keeps the
                            // subscription id.
                            if (!hasOneTimePurchase.element) activity.userData.putString(EditorState.PREMIUM_SKUID, "")
                            if (hasOneTimePurchase.element && activity.userData.getBoolean(AppUtils.premiumPurchasedKey)) {
                                activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                            }

                            // Same visibility rule as onSuccess: first run shows the discount
                            // group, otherwise the purchase group plus the sale image when a sale
                            // is active.
                            if (MyApplication.holder.instance.isFirstRun) {
                                activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.GONE
                                activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.VISIBLE
                            } else {
                                if (MyApplication.holder.instance.hasActiveSale())
                                    activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.VISIBLE
                                else activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.GONE

                                activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.VISIBLE
                                activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.GONE
                            }
                            // Ends the search at the first active subscription, so later SKUs
                            // cannot overwrite tag or PREMIUM_SKUID.
                            break
                        }
                    }

                    // Runs after the loop whether or not a match was found; with no subscription,
                    // PREMIUM_SKUID is set to empty while premiumPurchasedKey keeps its stored
                    // value.
                    if (!hasOneTimePurchase.element) activity.userData.putString(EditorState.PREMIUM_SKUID, "")
                    if (hasOneTimePurchase.element && activity.userData.getBoolean(AppUtils.premiumPurchasedKey)) {
                        activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)
                    }

                    // The visibility rule is applied again here, so the views are set even when no
                    // subscription matched.
                    if (MyApplication.holder.instance.isFirstRun) {
                        activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.GONE
                        activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.VISIBLE
                    } else {
                        if (MyApplication.holder.instance.hasActiveSale())
                            activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.VISIBLE
                        else activity.findViewById<ImageView>(R.id.settings_exploresale).visibility = View.GONE

                        activity.findViewById<ConstraintLayout>(R.id.settings_purchase_group).visibility = View.VISIBLE
                        activity.findViewById<ConstraintLayout>(R.id.settings_discount_group).visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Query failures are ignored, leaving the settings views unchanged.
         */
        override fun onSkuDetailsError(error: String?) {}
    }
}
