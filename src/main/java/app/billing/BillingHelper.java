/*
 * Wraps the Play Billing client: one BillingHelper connects to the store, keeps the owned in-app
 * products and subscriptions in two caches, fetches product details and runs the purchase flow.
 * Purchases are admitted to a cache only when their JSON passes an RSA signature check against the
 * licence key. Store callbacks may arrive on any thread, so every callback to BillingHandler,
 * DataLoader or the listener of a failed setup is posted through a main-looper Handler. initialize
 * must connect the client before loadPurchases, querySkuDetails or launchPurchaseFlow do anything;
 * until then they report an error instead. The purchase flow records a "type:productId" payload
 * that onPurchasesUpdated later uses to sort or recover the purchase.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.talrivo.iab.PurchaseInfo;
import com.talrivo.iab.SkuDetails;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapters.BindItemRunnable;
import billing.SkuQueryTask;

/**
 * The app's billing wrapper over the Play Billing client: connects to the store, keeps the owned
 * in-app products and subscriptions (each checked against the licence key), lists product
 * details, and runs the purchase flow. Callbacks arrive on the main thread.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /** Told when the store connection is up, a purchase completes, or the store fails. */
    public interface BillingHandler {
        /**
         * Posted on the main thread after a successful setup, before the purchases are loaded.
         */
        void onBillingReady();

        /**
         * Posted once for each product id of a verified purchase, and after an already-owned reply
         * once the reload finds the product.
         */
        void onPurchased(String productId, PurchaseInfo details);

        void onSetupFailed();

        /**
         * Posted when the store service drops the connection.
         */
        void onDisconnected();

        /** A purchase or query ended with the store's response code; screens without a message ignore it. */
        default void onBillingError(int errorCode, Throwable error) {
        }
    }

    /** Told when the owned purchases have been (re)loaded from the store. */
    public interface DataLoader {
        /**
         * Posted only after both the in-app and the subscription queries answered OK.
         */
        void onSuccess();

        /**
         * Posted when the client is not connected or either purchase query fails.
         */
        void onError();
    }

    /** Told when a product details query ends. */
    public interface SkuQueryCallback {
        void onSkuDetailsLoaded(List<SkuDetails> skuDetails);

        void onSkuDetailsError(String error);
    }

    /** The owned purchases of one kind, by product id. */
    public static class BillingCache {
        /**
         * Iteration follows insertion order; the accessor methods lock on the cache itself.
         */
        public final Map<String, PurchaseInfo> transactionDetailsMap = new LinkedHashMap<>();

        public synchronized boolean includesProduct(String productId) {
            return transactionDetailsMap.containsKey(productId);
        }

        public synchronized PurchaseInfo getDetails(String productId) {
            return transactionDetailsMap.get(productId);
        }

        public synchronized void put(String productId, PurchaseInfo info) {
            transactionDetailsMap.put(productId, info);
        }

        public synchronized void remove(String productId) {
            transactionDetailsMap.remove(productId);
        }

        public synchronized void clear() {
            transactionDetailsMap.clear();
        }
    }

    public static final int BILLING_ERROR_FAILED_LOAD_PURCHASES = 100;
    /**
     * Reported by handlePurchase when a purchase's signature fails; it travels through
     * onBillingError alongside the store's own response codes.
     */
    public static final int BILLING_ERROR_INVALID_SIGNATURE = 102;
    public static final int BILLING_ERROR_OTHER_ERROR = 110;
    public static final int BILLING_ERROR_CONSUME_FAILED = 111;

    /** The store's merchant-id limits (5 Dec 2012 and 21 Jul 2015). */
    public static final Date referenceDate;
    public static final Date lastQueryDate;

    static {
        // One calendar serves both dates; set() changes only year, month and day, so both keep the
        // time of day of getInstance().
        Calendar calendar = Calendar.getInstance();
        calendar.set(2012, Calendar.DECEMBER, 5);
        referenceDate = calendar.getTime();
        calendar.set(2015, Calendar.JULY, 21);
        lastQueryDate = calendar.getTime();
    }

    /**
     * Public and non-final; isInitialized only checks that it is not null.
     */
    public BillingClient billingClient;
    public final BillingCache cachedProducts = new BillingCache();
    public final BillingCache cachedSubscriptions = new BillingCache();
    public BillingHandler billingListener;

    private final Context context;
    private final String signatureBase64;
    /**
     * Every listener call goes through this handler, so it runs on the main thread whatever thread
     * the store used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Product details from the store's answers, kept to start the purchase flow. */
    private final Map<String, com.android.billingclient.api.SkuDetails> storeSkuDetails = new HashMap<>();
    private boolean connected;
    /**
     * Type and product id of the last launched flow, e.g. "subs:sub_year"; onPurchasesUpdated
     * relies on it for already-owned replies and for purchases whose details were never
     * remembered.
     */
    private String purchasePayload;

    public BillingHelper(Context context, String licenseKey, BillingHandler handler) {
        // Holds the application context, so the helper can outlive the screen that created it.
        this.context = context.getApplicationContext();
        this.signatureBase64 = licenseKey;
        this.billingListener = handler;
        // setListener(this) routes every purchase result to onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(this.context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    public void initialize() {
        initialize(null);
    }

    /** Connects to the store; listener, when given, is told once the purchases are loaded. */
    public void initialize(final DataLoader listener) {
        // A client that is already ready is left alone, and in that case the listener given here
        // is never called.
        if (billingClient == null || billingClient.isReady()) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    Log.d("iabv3", "Service connected");
                    // onBillingReady runs before the purchase reload starts, so the ready screen
                    // cannot yet rely on the caches.
                    handler.post(() -> {
                        if (billingListener != null) {
                            billingListener.onBillingReady();
                        }
                        if (listener != null) {
                            loadPurchases(listener);
                        }
                    });
                } else {
                    connected = false;
                    Log.e("iabv3", "Billing setup failed " + billingResult.getResponseCode());
                    // A failed setup hands the helper, the response code and the store's debug
                    // message to BindItemRunnable on the main thread.
                    handler.post(new BindItemRunnable(BillingHelper.this, billingResult.getResponseCode(), new Throwable(billingResult.getDebugMessage())));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                Log.d("iabv3", "Service disconnected");
                // Only the listener is told; nothing reconnects here, so a later initialize call
                // is needed.
                handler.post(() -> {
                    if (billingListener != null) {
                        billingListener.onDisconnected();
                    }
                });
            }
        });
    }

    public boolean isInitialized() {
        return billingClient != null;
    }

    public boolean isConnected() {
        return isInitialized() && billingClient.isReady();
    }

    public boolean isReady() {
        return isConnected();
    }

    /**
     * Ends a live connection; the client object stays in billingClient.
     */
    public void release() {
        if (isConnected()) {
            Log.d("iabv3", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        connected = false;
    }

    /** Reloads the owned in-app products, then the subscriptions, from the store. */
    public void loadPurchases(final DataLoader listener) {
        if (!isConnected()) {
            reportPurchasesError(listener);
            return;
        }
        // The subscription query starts only inside the in-app answer, so if it fails the in-app
        // cache is already refreshed while the subscription cache keeps its old contents.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                reportPurchasesError(listener);
                return;
            }
            fillCache(cachedProducts, purchases);
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subscriptions) -> {
                if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    reportPurchasesError(listener);
                    return;
                }
                fillCache(cachedSubscriptions, subscriptions);
                if (listener != null) {
                    handler.post(listener::onSuccess);
                }
            });
        });
    }

    /** Reloads the owned purchases; the listener then consumes what it wants. */
    public void consumePurchases(DataLoader listener) {
        loadPurchases(listener);
    }

    /**
     * Clearing first means a product the store no longer returns drops out of the cache.
     */
    private void fillCache(BillingCache cache, List<Purchase> purchases) {
        cache.clear();
        for (Purchase purchase : purchases) {
            String json = purchase.getOriginalJson();
            // Pending purchases and those without JSON are skipped, so they never count as owned.
            if (TextUtils.isEmpty(json) || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (verifyPurchaseSignature(json, purchase.getSignature())) {
                // A purchase covering several product ids is stored under each of them with the
                // same PurchaseInfo.
                for (String sku : purchase.getSkus()) {
                    cache.put(sku, new PurchaseInfo(json, purchase.getSignature()));
                }
            }
        }
    }

    private void reportPurchasesError(DataLoader listener) {
        if (listener != null) {
            handler.post(listener::onError);
        }
    }

    /**
     * Answers from the cache only, so it is false until loadPurchases or a purchase has filled it.
     */
    public boolean isSubscribed(String productId) {
        return cachedSubscriptions.includesProduct(productId);
    }

    /** True when the product is owned, as an in-app product or as a subscription. */
    public boolean hasPurchase(String productId) {
        // In-app products are checked first; either cache is enough.
        return cachedProducts.includesProduct(productId) || cachedSubscriptions.includesProduct(productId);
    }

    public PurchaseInfo getPurchaseInfo(String productId) {
        PurchaseInfo info = getPurchaseInfo(productId, cachedProducts);
        return info != null ? info : getPurchaseInfo(productId, cachedSubscriptions);
    }

    /**
     * Details with empty response data count as absent and give null.
     */
    public PurchaseInfo getPurchaseInfo(String productId, BillingCache cache) {
        PurchaseInfo details = cache.getDetails(productId);
        if (details != null && !TextUtils.isEmpty(details.responseData)) {
            return details;
        }
        return null;
    }

    /** Lists the given products of one type ("inapp" or "subs") through task. */
    public void querySkuDetails(List<String> productIds, String type, SkuQueryTask task) {
        // When disconnected, the error goes both to the billing listener and to the task.
        if (!isConnected()) {
            reportBillingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, null);
            task.reportError("Failed to call getSkuDetails. Service may not be connected");
            return;
        }
        if (productIds == null || productIds.isEmpty()) {
            task.reportError("Empty products list");
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(productIds))
                .setType(type)
                .build();
        // The store answers the task directly; the task handles the result.
        billingClient.querySkuDetailsAsync(params, task);
    }

    /** Lists subscriptions. */
    public void querySkuDetails(List<String> productIds, SkuQueryCallback callback) {
        querySkuDetails(productIds, BillingClient.SkuType.SUBS, new SkuQueryTask(this, callback));
    }

    /** Lists one in-app product. */
    public void querySkuDetails(String productId, SkuQueryCallback callback) {
        // Wraps the single id in a mutable list and queries it as an in-app product.
        getSkuDetails(new ArrayList<>(Collections.singletonList(productId)), callback);
    }

    /** Lists in-app products. */
    public void getSkuDetails(List<String> productIds, SkuQueryCallback callback) {
        querySkuDetails(productIds, BillingClient.SkuType.INAPP, new SkuQueryTask(this, callback));
    }

    /** Keeps the store's product details so the purchase flow can be started from them. */
    public void rememberSkuDetails(List<com.android.billingclient.api.SkuDetails> details) {
        // A later answer for the same id replaces the earlier details.
        if (details == null) return;
        synchronized (storeSkuDetails) {
            for (com.android.billingclient.api.SkuDetails item : details) {
                storeSkuDetails.put(item.getSku(), item);
            }
        }
    }

    /** Buys a product; its type comes from the store's details, in-app when not listed yet. */
    public void purchase(Activity activity, String productId) {
        com.android.billingclient.api.SkuDetails details;
        synchronized (storeSkuDetails) {
            details = storeSkuDetails.get(productId);
        }
        // Without remembered details the product is bought as in-app, so a subscription must be
        // listed first or bought through subscribe.
        launchPurchaseFlow(activity, productId, details != null ? details.getType() : BillingClient.SkuType.INAPP);
    }

    public void subscribe(Activity activity, String productId) {
        launchPurchaseFlow(activity, productId, BillingClient.SkuType.SUBS);
    }

    /** Starts the store's purchase flow for one product of the given type. */
    public void launchPurchaseFlow(final Activity activity, final String productId, final String type) {
        // An empty product id or type is also reported as SERVICE_DISCONNECTED.
        if (!isConnected() || TextUtils.isEmpty(productId) || TextUtils.isEmpty(type)) {
            reportBillingError(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, null);
            return;
        }
        com.android.billingclient.api.SkuDetails details;
        synchronized (storeSkuDetails) {
            details = storeSkuDetails.get(productId);
        }
        // Remembered details are reused only when their type matches; otherwise the store is asked
        // again for this one id.
        if (details != null && type.equals(details.getType())) {
            startPurchaseFlow(activity, productId, details);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(Collections.singletonList(productId)))
                .setType(type)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                rememberSkuDetails(list);
                // The first returned entry is used, and the launch is posted to the main thread
                // because the store's answer may come on another thread.
                handler.post(() -> startPurchaseFlow(activity, productId, list.get(0)));
            } else {
                Log.e("iabv3", "Failed to get details for " + productId + ": " + result.getDebugMessage());
                reportBillingError(result.getResponseCode(), new Throwable(result.getDebugMessage()));
            }
        });
    }

    private void startPurchaseFlow(Activity activity, String productId, com.android.billingclient.api.SkuDetails details) {
        // Set before the launch, e.g. "inapp:sub_lifetime", so it is in place when
        // onPurchasesUpdated runs.
        purchasePayload = details.getType() + ":" + productId;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        // A refused launch (already owned, store error) also reaches onPurchasesUpdated, which
        // handles it; only the result's log is kept here.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        Log.d("iabv3", "Purchase flow for " + productId + ": " + result.getResponseCode());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // An OK reply with a null list does nothing.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The payload of the last launched flow tells which product to report after the
            // reload.
            onItemAlreadyOwned(this, purchasePayload);
        } else {
            // Any other code, user cancellation included, goes to onBillingError.
            reportBillingError(responseCode, new Throwable(billingResult.getDebugMessage()));
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Pending purchases get no cache entry, no callback and no acknowledgement here.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        String json = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        // A failed check stops before caching, so the product stays unowned and unacknowledged.
        if (!verifyPurchaseSignature(json, signature)) {
            Log.e("iabv3", "Public key signature doesn't match!");
            reportBillingError(BILLING_ERROR_INVALID_SIGNATURE, null);
            return;
        }
        final PurchaseInfo info = new PurchaseInfo(json, signature);
        for (final String sku : purchase.getSkus()) {
            com.android.billingclient.api.SkuDetails details;
            synchronized (storeSkuDetails) {
                details = storeSkuDetails.get(sku);
            }
            // Remembered details decide the cache; without them the last payload does. Example: no
            // details and payload "subs:sub_year" put every product id of this purchase among the
            // subscriptions.
            boolean subscription = details != null ? BillingClient.SkuType.SUBS.equals(details.getType())
                    : purchasePayload != null && purchasePayload.startsWith(BillingClient.SkuType.SUBS);
            (subscription ? cachedSubscriptions : cachedProducts).put(sku, info);
            handler.post(() -> {
                if (billingListener != null) {
                    billingListener.onPurchased(sku, info);
                }
            });
        }
        // Acknowledged only after the caches and callbacks, so a failed acknowledgement is
        // reported but the product stays owned in this session.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, result -> {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    reportBillingError(result.getResponseCode(), new Throwable(result.getDebugMessage()));
                }
            });
        }
    }

    /** The store says the product is owned already: reload, and report it as purchased. */
    public static void onItemAlreadyOwned(final BillingHelper helper, String payload) {
        // Takes the text after the first ':', so "inapp:sub_lifetime" gives "sub_lifetime";
        // without a ':' indexOf is -1 and the whole payload is used.
        final String productId = payload == null ? null : payload.substring(payload.indexOf(':') + 1);
        helper.loadPurchases(new DataLoader() {
            @Override
            public void onSuccess() {
                // Runs on the main thread through the posted onSuccess, and looks in both caches.
                PurchaseInfo info = productId == null ? null : helper.getPurchaseInfo(productId);
                if (info != null && helper.billingListener != null) {
                    helper.billingListener.onPurchased(productId, info);
                }
            }

            // A failed reload reports nothing for the owned product.
            @Override
            public void onError() {
            }
        });
    }

    /** Checks a purchase's signature against the licence key; without a key nothing passes. */
    boolean verifyPurchaseSignature(String purchaseData, String dataSignature) {
        // Empty data, key or signature fail at once without touching the crypto classes.
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(dataSignature)) {
            Log.e("iabv3", "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // The key is base64 X.509 RSA, and the signature is checked as SHA1withRSA over the
            // UTF-8 bytes of the purchase JSON.
            byte[] decodedKey = Base64.decode(signatureBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(dataSignature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("iabv3", "Purchase verification failed", e);
            return false;
        }
    }

    /** Hands a purchase's or query's error to the listener (a failed setup goes to onSetupFailed). */
    public void reportBillingError(final int errorCode, final Throwable error) {
        // Logged at once but delivered to the listener on the main thread; a null listener drops
        // it.
        Log.e("iabv3", "Billing error " + errorCode, error);
        handler.post(() -> {
            if (billingListener != null) {
                billingListener.onBillingError(errorCode, error);
            }
        });
    }
}
