package app.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * The store's answer to consuming one product: on success the product leaves the owned list and
 * the listener is told; otherwise the error is reported and the listener told of it.
 */
public class PurchaseConsumeCallback implements ConsumeResponseListener {
    private final BillingHelper helper;
    private final String productId;
    private final BillingHelper.DataLoader listener;

    public PurchaseConsumeCallback(BillingHelper helper, String productId, BillingHelper.DataLoader listener) {
        this.helper = helper;
        this.productId = productId;
        this.listener = listener;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The listener runs on the main thread whichever thread the store answers on.
        Handler handler = new Handler(Looper.getMainLooper());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only the in-app cache is touched, and the entry removed is the product id given at
            // construction.
            helper.cachedProducts.remove(productId);
            if (listener != null) handler.post(listener::onSuccess);
        } else {
            // A failure reaches both onBillingError and the listener's onError, and the cached
            // product stays.
            helper.reportBillingError(billingResult.getResponseCode(), new Throwable(billingResult.getDebugMessage()));
            if (listener != null) handler.post(listener::onError);
        }
    }
}
