/*
 * Converts a billing query's result into the app's SkuDetails list, or into an error, and posts
 * either one to the callback on the main thread. BillingHelper is told first in both branches: it
 * is given the raw details on success and the response code on failure.
 */
package billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talrivo.iab.SkuDetails;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingHelper;

/**
 * Turns the store's answer to a product details query into the app's SkuDetails and hands them
 * to the callback on the main thread.
 */
public class SkuQueryTask implements SkuDetailsResponseListener {
    private final BillingHelper helper;
    private final BillingHelper.SkuQueryCallback callback;
    /**
     * Main-looper handler, so the callback methods run on the UI thread whichever thread delivers
     * the response.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SkuQueryTask(BillingHelper helper, BillingHelper.SkuQueryCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> detailsList) {
        int response = billingResult.getResponseCode();
        if (response == BillingClient.BillingResponseCode.OK) {
            helper.rememberSkuDetails(detailsList);
            final List<SkuDetails> skuDetailsList = new ArrayList<>();
            // A null list still yields an empty list for onSkuDetailsLoaded, not an error.
            if (detailsList != null) {
                for (com.android.billingclient.api.SkuDetails details : detailsList) {
                    try {
                        // Each entry is rebuilt from its raw JSON; one that fails is logged and
                        // dropped, so the list passed on can be shorter than detailsList.
                        skuDetailsList.add(new SkuDetails(new JSONObject(details.getOriginalJson())));
                    } catch (Exception e) {
                        Log.e("iabv3", "Failed to load SKU details", e);
                    }
                }
            }
            handler.post(() -> {
                if (callback != null) callback.onSkuDetailsLoaded(skuDetailsList);
            });
        } else {
            helper.reportBillingError(response, null);
            reportError("Failed to retrieve info for products, response code: " + response);
        }
    }

    /**
     * With a null callback the error is only logged.
     */
    public void reportError(final String error) {
        Log.e("iabv3", error);
        handler.post(() -> {
            if (callback != null) callback.onSkuDetailsError(error);
        });
    }
}
