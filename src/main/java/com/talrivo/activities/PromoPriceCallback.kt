/*
 * Fills the offer sheet's price views once BillingHelper returns SKU details for the list built in
 * BaseActivity.showPromoDialog. The first entry's price is shown struck through, and the second is
 * formatted into the special_offer_price line. A null or empty list, or the error callback, leaves
 * the placeholder texts set by the dialog.
 */
package com.talrivo.activities

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.billing.BillingHelper
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.SkuDetails
import app.data.AppConstants

class PromoPriceCallback(private val promoLayout: View) : BillingHelper.SkuQueryCallback {
    override fun onSkuDetailsLoaded(
        skuList: List<SkuDetails>?,
    ) {
        if (skuList != null && skuList.size > 0) {
            promoLayout.findViewById<AppCompatTextView>(R.id.text_view_price).paintFlags =
                promoLayout.findViewById<AppCompatTextView>(R.id.text_view_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            promoLayout.findViewById<AppCompatTextView>(R.id.text_view_price).text =
                AppConstants.utils.removeTrailingZeros(
                    skuList.get(0).priceText
                )
            // The format string is read through MyApplication.instance.context, which
            // BaseActivity.attachBaseContext sets.
            promoLayout.findViewById<AppCompatTextView>(R.id.text_view_price_prefix).text =
                String.format(
                    MyApplication.instance.context!!.getString(R.string.special_offer_price), AppConstants.utils
                        .removeTrailingZeros(
                            skuList.get(1).priceText
                        )
                )
        }
    }

    override fun onSkuDetailsError(result: String?) {
    }
}
