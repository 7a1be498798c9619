/*
 * Checks which premium plans the user already owns and refreshes the plan screen through a chain
 * of three billing callbacks. Once billing is set up, onSuccess queries the month and year
 * subscription SKUs. PlusSkuQueryListener marks any active subscription, shows each plan, then
 * queries the lifetime SKU. PlusPurchaseQueryListener shows that plan, checks for a lifetime
 * purchase and stores the result. All three share one Ref.BooleanRef, so a hit at either stage
 * reaches the final write of premiumPurchasedKey; each step runs only while billingHelper is
 * present and ready, and errors are ignored, so a failed query ends the chain with nothing stored.
 */
package app.listeners

import android.content.Intent
import com.talrivo.MyApplication
import com.talrivo.activities.PlusActivity
import com.talrivo.iab.SkuDetails
import app.billing.BillingHelper
import app.data.AppConstants.AppUtils
import app.data.EditorState
import kotlin.jvm.internal.Ref

class PlusBillingReadyListener(
    private val activity: PlusActivity,
) : BillingHelper.DataLoader {

    override fun onSuccess() {
        // Starts false and is passed down the chain, so the last callback sees any ownership found
        // by the first.
        val hasOneTimePurchase = Ref.BooleanRef()
        val skuList: MutableList<String> = ArrayList()
        skuList.add(AppUtils.subMonthSku)
        skuList.add(AppUtils.subYearSku)

        activity.billingHelper?.let { billingHelper ->
            if (billingHelper.isReady) {
                billingHelper.querySkuDetails(skuList, PlusSkuQueryListener(activity, hasOneTimePurchase))
            }
        }
    }

    override fun onError() {}

    class PlusSkuQueryListener(
        private val activity: PlusActivity,
        private val hasOneTimePurchase: Ref.BooleanRef,
    ) : BillingHelper.SkuQueryCallback {

        override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
            skuDetails?.let {
                if (it.isNotEmpty()) {
                    // Kept on the activity for later use; the cast requires the returned list to
                    // be an ArrayList at runtime.
                    activity.skuDetailsList = it as ArrayList<SkuDetails>
                    for (j in activity.skuDetailsList!!.indices) {
                        activity.billingHelper?.let { bh ->
                            if (bh.isReady) {
                                // An active subscription records its product id as tag and
                                // PREMIUM_SKUID; if both SKUs are subscribed, the later one in the
                                // list overwrites the earlier.
                                if (activity.skuDetailsList!![j].run { bh.isSubscribed(productId) }) {
                                    hasOneTimePurchase.element = true
                                    activity.tag = activity.skuDetailsList!![j].productId
                                    activity.userData.putString(EditorState.PREMIUM_SKUID, activity.skuDetailsList!![j].productId)
                                }
                                // Called for every returned SKU whether owned or not; j is the
                                // position in the returned list, so plan indices follow the order
                                // the query returns.
                                activity.showPlanDetails(j)
                            }
                        }
                    }

                    activity.billingHelper?.let { bh ->
                        if (bh.isReady) {
                            // Started only after a non-empty subscription result, so a null or
                            // empty first response never checks the lifetime SKU.
                            bh.querySkuDetails(AppUtils.subLifetimeSku, PlusPurchaseQueryListener(activity, hasOneTimePurchase))
                        }
                    }
                }
            }
        }

        override fun onSkuDetailsError(error: String?) {}

        class PlusPurchaseQueryListener(
            private val activity: PlusActivity,
            private val hasOneTimePurchase: Ref.BooleanRef,
        ) : BillingHelper.SkuQueryCallback {

            override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
                skuDetails?.let {
                    if (skuDetails.isNotEmpty()) {
                        // Only the first returned detail is used.
                        activity.selectedSku = skuDetails[0]
                        if (activity.selectedSku != null) {
                            activity.billingHelper?.let { billingHelper ->
                                if (billingHelper.isReady) {
                                    val premiumSkuId = AppUtils.subLifetimeSku
                                    if (billingHelper.hasPurchase(premiumSkuId)) {
                                        hasOneTimePurchase.element = true
                                        activity.tag = premiumSkuId
                                        activity.userData.putString(EditorState.PREMIUM_SKUID, premiumSkuId)
                                    }
                                    // The lifetime plan is shown at fixed index 2, after the two
                                    // subscription plans.
                                    activity.showPlanDetails(2)
                                }
                            }
                        }

                        // Written whenever the lifetime query returns something, so it stores
                        // false when neither stage found a purchase.
                        activity.userData.putBoolean(AppUtils.premiumPurchasedKey, hasOneTimePurchase.element)

                        // On first run, other components are told through broadcasts and this
                        // screen closes; finish() does not stop the second broadcast from being
                        // sent.
                        if (MyApplication.holder.instance.isFirstRun) {
                            val intent = Intent()
                            intent.action = AppUtils.premiumPurchasedKey
                            activity.sendBroadcast(intent)
                            activity.finish()

                            val intent1 = Intent()
                            intent1.action = AppUtils.showRestoreSnackbarKey
                            activity.sendBroadcast(intent1)
                        }
                    }
                }
            }

            override fun onSkuDetailsError(error: String?) {}
        }
    }
}
