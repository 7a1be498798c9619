/*
 * Implements the billing data-loader callback with both outcomes left as no-ops.
 */
package com.talrivo.activities

import app.billing.BillingHelper

class ProPurchaseCallback : BillingHelper.DataLoader {
    override fun onSuccess() {
    }
    override fun onError() {
    }
}
