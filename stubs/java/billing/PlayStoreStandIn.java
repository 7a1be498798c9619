/*
 * Stand-in for the Play Store's billing service (the one the Play Billing client binds with
 * com.android.vending.billing.InAppBillingService.BIND): the real store can't be had here.
 * It answers the served billing client 4.0.0 through the client's own service interface
 * (play_billing.zzd = IInAppBillingService): products with prices from a data file
 * (stubs/billing/products.json), no purchase (the user is unpaid): a purchase ends as one the
 * user leaves without paying (response 1, user cancelled). Only a test's own call to
 * recordPurchase(...) adds an owned purchase.
 *
 * A test or start run presents it as a device would (Robolectric):
 *   ComponentName store = new ComponentName(PlayStoreStandIn.STORE_PACKAGE, PlayStoreStandIn.SERVICE_CLASS);
 *   shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
 *   shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(PlayStoreStandIn.BIND_ACTION));
 *   shadowOf(app).setComponentNameAndServiceForBindService(store, PlayStoreStandIn.fromDataFile());
 */
package billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.google.android.gms.internal.play_billing.zzd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStoreStandIn extends Binder implements zzd {
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String SERVICE_CLASS = "com.android.vending.billing.InAppBillingService";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** The data file, relative to the project folder; the system property talrivo.store.products overrides it. */
    public static final String DEFAULT_PRODUCTS = "stubs/billing/products.json";

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    /** Product JSON as the store lists it, by product id. */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** Owned purchases by token: {type, json, signature}; filled only by recordPurchase. */
    private final Map<String, String[]> purchases = new LinkedHashMap<>();

    public PlayStoreStandIn(JSONArray productList) {
        attachInterface(this, DESCRIPTOR);
        for (int i = 0; i < productList.length(); i++) {
            JSONObject product = productList.optJSONObject(i);
            if (product != null) products.put(product.optString("productId"), product);
        }
    }

    public static PlayStoreStandIn fromDataFile() {
        return fromDataFile(new File(System.getProperty("talrivo.store.products", DEFAULT_PRODUCTS)));
    }

    public static PlayStoreStandIn fromDataFile(File file) {
        try {
            return new PlayStoreStandIn(new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the store's products from " + file, e);
        }
    }

    /**
     * For tests only: records that the user owns productId ("inapp" or "subs"). The purchase JSON is
     * signed with signingKey (SHA1withRSA, as the store signs); without a key the signature is empty.
     * Returns the purchase token.
     */
    public synchronized String recordPurchase(String packageName, String productId, String type, PrivateKey signingKey) {
        try {
            String token = "token-" + UUID.randomUUID();
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STANDIN-" + (purchases.size() + 1));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("quantity", 1);
            json.put("autoRenewing", "subs".equals(type));
            json.put("acknowledged", true);
            String data = json.toString();
            String signature = "";
            if (signingKey != null) {
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(signingKey);
                signer.update(data.getBytes(StandardCharsets.UTF_8));
                signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
            }
            purchases.put(token, new String[]{type, data, signature});
            return token;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle result(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", message);
        return bundle;
    }

    private synchronized Bundle skuDetails(String type, Bundle skusBundle) {
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                JSONObject product = products.get(id);
                if (product != null && product.optString("type").equals(type)) details.add(product.toString());
            }
        }
        Bundle bundle = result(OK, "");
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    private synchronized Bundle owned(String type) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // All owned purchases come back in one answer and the continuation token is ignored; the
        // store pages long lists with INAPP_CONTINUATION_TOKEN.
        for (String[] purchase : purchases.values()) {
            if (!purchase[0].equals(type)) continue;
            try {
                items.add(new JSONObject(purchase[1]).optString("productId"));
            } catch (Exception e) {
                continue;
            }
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        Bundle bundle = result(OK, "");
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private synchronized int consume(String token) {
        return purchases.remove(token) != null ? OK : ITEM_NOT_OWNED;
    }

    private static Bundle noSale() {
        return result(BILLING_UNAVAILABLE, "The store stand-in sells nothing.");
    }

    /** A purchase the user leaves without paying. */
    private static Bundle unpaid() {
        return result(USER_CANCELED, "The user did not pay.");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** consumePurchase(apiVersion, packageName, purchaseToken) */
    @Override
    public int zza(int apiVersion, String packageName, String purchaseToken) {
        return consume(purchaseToken);
    }

    /** isBillingSupported(apiVersion, packageName, type) */
    @Override
    public int zzb(int apiVersion, String packageName, String type) {
        return OK;
    }

    /** isBillingSupportedExtraParams(apiVersion, packageName, type, extraParams) */
    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return OK;
    }

    /** acknowledgePurchase(apiVersion, packageName, purchaseToken, extraParams) */
    @Override
    public Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return result(OK, "");
    }

    /** consumePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams) */
    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        int code = consume(purchaseToken);
        return result(code, code == OK ? "" : "Item not owned.");
    }

    /** getBuyIntent(apiVersion, packageName, sku, type, developerPayload): the user does not pay. */
    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return unpaid();
    }

    /** getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, extraParams): the user does not pay. */
    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return unpaid();
    }

    /** getPurchaseHistory(apiVersion, packageName, type, continuationToken, extraParams) */
    @Override
    public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // History here is only purchases still owned, so a consumed one drops out; the store's
        // history also keeps consumed purchases.
        return owned(type);
    }

    /** getPurchases(apiVersion, packageName, type, continuationToken) */
    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return owned(type);
    }

    /** getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extraParams) */
    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return owned(type);
    }

    /** getSkuDetails(apiVersion, packageName, type, skusBundle) */
    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skusBundle) {
        return skuDetails(type, skusBundle);
    }

    /** getSkuDetailsExtraParams(apiVersion, packageName, type, skusBundle, extraParams) */
    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle skusBundle, Bundle extraParams) {
        return skuDetails(type, skusBundle);
    }

    /** The price-change confirmation flow: nothing to confirm here. */
    @Override
    public Bundle zzm(int apiVersion, String packageName, String sku, String type, Bundle extraParams) {
        return noSale();
    }

    /** The owned purchases' tokens, for tests. */
    public synchronized List<String> purchaseTokens() {
        return new ArrayList<>(purchases.keySet());
    }
}
