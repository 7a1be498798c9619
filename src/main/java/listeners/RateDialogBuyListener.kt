package listeners

import android.view.View
import app.data.AppConstants
import com.talrivo.activities.BaseActivity

/**
 * "Buy now" of BaseActivity's rate promo sheet (kind 0): starts the purchase of the lifetime
 * offer, as the promo sheet's own buy button does.
 */
class RateDialogBuyListener(private val activity: BaseActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Other kinds do nothing; isClickAllowed drops a quick repeat tap so the purchase is
            // not launched twice.
            0 -> if (AppConstants.utils.isClickAllowed()) activity.launchPurchase(AppConstants.subLifetimeOfferSku)
        }
    }
}
