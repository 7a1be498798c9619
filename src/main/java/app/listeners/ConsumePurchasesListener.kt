/*
 * Consumes every owned in-app purchase once the settings screen's billing data has loaded. It
 * copies the SKUs of the cached transaction map and walks them from last to first. For each SKU
 * whose purchase info carries a non-empty token, it calls the billing client's consumeAsync with a
 * PurchaseConsumeCallback. Each SKU gets its own DataLoader. Its onSuccess clears the stored
 * premium flag, shows a "purchase consumed" snackbar and broadcasts an intent whose action is
 * premiumPurchasedKey.
 */
package app.listeners

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.billing.BillingHelper
import app.billing.PurchaseConsumeCallback
import app.data.AppConstants
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SettingsActivity
import com.talrivo.iab.PurchaseInfo

class ConsumePurchasesListener(private val activity: SettingsActivity) : BillingHelper.DataLoader {

    override fun onSuccess() {
        val transactionDetailsArray = activity.billingHelper!!.cachedProducts.transactionDetailsMap

        // Iterating over a separate list of the keys means the loop does not walk the map's own
        // key view while consumption is under way.
        val keys = ArrayList(transactionDetailsArray.keys)
        for (i in keys.size-1 downTo 0) {
            // The helper's null and initialised state is checked again for every SKU. A SKU
            // reached after the helper is gone or uninitialised is skipped.
            if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) {
                val bp = activity.billingHelper!!
                val sku = keys[i] as String
                // This listener is handed both to PurchaseConsumeCallback and to any
                // re-initialisation. Its onError does nothing, so failures produce no message on
                // screen.
                val billingDataListener = object : BillingHelper.DataLoader {
                    override fun onSuccess() {
                        activity.userData.putBoolean(AppConstants.premiumPurchasedKey, false)
                        AppConstants.utils.showSnackbar((activity.findViewById<View>(R.id.clSettingMain) as ConstraintLayout), MyApplication.instance.getString(R.string.purchase_consumed))
                        val intent = Intent()
                        intent.action = AppConstants.premiumPurchasedKey
                        activity.sendBroadcast(intent)
                    }

                    override fun onError() {}
                }
                if (!bp.isInitialized()) {
                    bp.initialize(billingDataListener)
                }
                try {
                    val ownedItem: PurchaseInfo? = bp.getPurchaseInfo(sku, bp.cachedProducts)
                    if (ownedItem != null && !TextUtils.isEmpty(ownedItem.purchaseData.purchaseToken)) {
                        val purchaseToken = ownedItem.purchaseData.purchaseToken
                            ?: throw IllegalArgumentException("Purchase token must be set")
                        val consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken).build()
                        bp.billingClient.consumeAsync(
                            consumeParams, PurchaseConsumeCallback(bp,
                                sku, billingDataListener
                            )
                        )
                    }
                } catch (e: java.lang.Exception) {
                    // A failed lookup or consume is logged, reported with code 111 and followed by
                    // a fresh initialize call. The loop then continues with the remaining SKUs.
                    Log.e("iabv3", "Error in consumePurchase", e)
                    bp.reportBillingError(111, e)
                    bp.initialize(billingDataListener)
                }
            }
        }
    }

    override fun onError() {}
}
