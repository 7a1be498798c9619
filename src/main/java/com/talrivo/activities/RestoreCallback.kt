/*
 * Billing data-loader callback that, after a successful purchase load, reruns the settings
 * screen's restore step, printing any exception; errors do nothing.
 */
package com.talrivo.activities

import app.billing.BillingHelper

class RestoreCallback(private val activity:SettingsActivity) : BillingHelper.DataLoader {
    override fun onSuccess() {
        try {
            SettingsActivity.restorePurchase(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError() {
    }
}
