/*
 * Loads the sale and regular prices after billing connects, records any premium purchase and
 * updates the sale screen. The class is handed to BillingHelper as a DataLoader, and onSuccess
 * runs three product queries in a chain: sale subscriptions, then regular subscriptions, then the
 * two lifetime products. Each query starts only inside the previous callback, and only after a
 * non-empty result. Each result is stored on the SaleActivity, the last step reads the first one
 * back, and the purchase state goes to activity.userData.
 */
package app.listeners

import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.billing.BillingHelper
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SaleActivity
import com.talrivo.iab.SkuDetails
import app.data.AppConstants
import app.data.EditorState
import app.data.ColorConstants.PanelAnimator

class SaleInventoryLoader(private val activity: SaleActivity) : BillingHelper.DataLoader {

    /**
     * A failed billing setup is ignored, so the screen keeps its current state and no purchase
     * flag is written.
     */
    override fun onError() {}
    override fun onSuccess() {

        // The nested callbacks share this flag. Only an owned sale subscription or the sale
        // lifetime product sets it to true; otherwise it is written as false.
        var premiumPurchased = false

        val allSubsList = arrayListOf(
            AppConstants.allSaleMonthSku, AppConstants.allSaleYearSku
        )
        val originalSubsList = arrayListOf(
            AppConstants.subMonthSku, AppConstants.subYearSku
        )
        // The last step reads positions 0 and 1 of the lifetime result, so that result needs at
        // least two entries.
        val litetimeList = arrayListOf(
            AppConstants.allSaleLifetimeSku, AppConstants.subLifetimeSku
        )

        // If billingHelper is null or not connected, nothing is queried and nothing is shown or
        // stored.
        activity.billingHelper?.apply {
            if (isConnected()) {

                querySkuDetails(allSubsList, object : BillingHelper.SkuQueryCallback {
                    override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
                        if (skuDetails?.isNotEmpty() == true) {
                            // The final step loops over this stored list to check ownership and
                            // update the plan rows.
                            activity.skuDetailsList = skuDetails as ArrayList<SkuDetails>

                            // This query runs only after the sale query returns a non-empty list.
                            // Any empty or failed step ends the whole chain with no feedback.
                            activity.billingHelper!!.querySkuDetails(originalSubsList, object :
                                BillingHelper.SkuQueryCallback {
                                override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
                                    if (skuDetails?.isNotEmpty() == true) {
                                        activity.originalSkuDetailsList = skuDetails as ArrayList<SkuDetails>

                                        activity.billingHelper!!.getSkuDetails(
                                            litetimeList, object : BillingHelper.SkuQueryCallback {
                                                override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {
                                                    if (skuDetails?.isNotEmpty() == true) {
                                                        // Check purchased subscriptions
                                                        val filteredSkuDetailsPairs = activity.skuDetailsList!!
                                                        // Every sale subscription updates its plan row. When
                                                        // more than one is owned, the last owned entry in
                                                        // list order becomes activity.tag.
                                                        for (i in 0 until filteredSkuDetailsPairs.size) {
                                                            if (hasPurchase(filteredSkuDetailsPairs[i].productId)) {
                                                                premiumPurchased = true
                                                                activity.tag = filteredSkuDetailsPairs[i].productId
                                                                activity.userData.putString(
                                                                    EditorState.PREMIUM_SKUID,
                                                                    activity.tag
                                                                )
                                                            }

                                                            // This runs for every index, owned or not, so each
                                                            // plan row is refreshed.
                                                            activity.updatePlanUi(i);
                                                        }

                                                        // This check runs after the loop, so an owned sale
                                                        // lifetime product replaces any subscription tag set
                                                        // there. Only this lifetime product is checked for
                                                        // ownership in this method.
                                                        if (hasPurchase(AppConstants.allSaleLifetimeSku)) {
                                                            premiumPurchased = true
                                                            activity.tag = AppConstants.allSaleLifetimeSku
                                                            activity.userData.putString(
                                                                EditorState.PREMIUM_SKUID,
                                                                activity.tag
                                                            )
                                                        }


                                                        // Strike through the regular lifetime price and show the sale price

                                                        val origPriceText: AppCompatTextView =
                                                            activity.findViewById(R.id.textViewLifetime1Sale)
                                                        // OR-ing keeps the view's existing paint flags and
                                                        // adds only the strike-through.
                                                        origPriceText.setPaintFlags(origPriceText.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
                                                        activity.findViewById<AppCompatTextView>(R.id.textViewLifetime1Sale).setVisibility(
                                                            View.VISIBLE
                                                        );

                                                        // Position 1 of the lifetime result is shown as the
                                                        // struck-through price.
                                                        activity.findViewById<AppCompatTextView>(R.id.textViewLifetime1Sale).setText(
                                                            skuDetails.get(1).priceText
                                                        );

                                                        // Position 0 is shown followed by a space and the
                                                        // one-time label, for example "$9.99 one time" if
                                                        // the string reads so.
                                                        activity.findViewById<AppCompatTextView>(R.id.textViewLifetime2Sale).setText(
                                                            skuDetails.get(0).priceText + ' ' + activity.getString(R.string.str_one_time));

                                                        // The lifetime title and content panels are hidden,
                                                        // and the two price texts are faded in instead.
                                                        PanelAnimator.hide(
                                                            activity.findViewById(R.id.viewProLifetimeTitleSale));

                                                        PanelAnimator.hide(
                                                            activity.findViewById(R.id.viewProLifetimeContentSale));

                                                        PanelAnimator.fadeIn(
                                                            activity.findViewById(R.id.textViewLifetime1Sale));

                                                        PanelAnimator.fadeIn(
                                                            activity.findViewById(R.id.textViewLifetime2Sale));

                                                        // This is written every time the chain completes. A
                                                        // run that finds no purchase therefore stores false
                                                        // over any earlier value.
                                                        activity.userData.putBoolean(
                                                            AppConstants.premiumPurchasedKey,
                                                            premiumPurchased
                                                        )

                                                        // On a first run the two broadcasts go out whether
                                                        // or not a purchase was found. finish() does not end
                                                        // this method, so the second broadcast is still sent
                                                        // after it.
                                                        if (MyApplication.getInstance().isFirstRun()) {
                                                            val intent = Intent()
                                                            intent.action =
                                                                AppConstants.premiumPurchasedKey
                                                            activity.sendBroadcast(intent)

                                                            activity.finish()
                                                            val intent2 = Intent()
                                                            intent2.action =
                                                                AppConstants.premiumUpdatedAction
                                                            activity.sendBroadcast(intent2)
                                                        }


                                                    }
                                                }

                                                // A failed lifetime query is ignored: no prices
                                                // change and no purchase state is written.
                                                override fun onSkuDetailsError(message: String?) {

                                                }
                                            }
                                        )
                                    }
                                }

                                // A failed regular-subscription query stops the chain before the
                                // lifetime prices load.
                                override fun onSkuDetailsError(message: String?) {

                                }
                            })
                        }
                    }

                    // A failed sale query leaves skuDetailsList unchanged and stops the chain.
                    override fun onSkuDetailsError(message: String?) {

                    }
                })
            }
        }


    }


}
