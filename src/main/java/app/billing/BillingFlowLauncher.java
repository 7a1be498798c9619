/*
 * Launches a purchase flow for a single SkuDetails through the Play billing client, as a Runnable.
 * run() puts the sku into flow parameters, adds the purchase token of the old sku when helper
 * knows that purchase, and validates the list. It then checks the connected client's capability
 * flags in turn; the first one missing sets a failure result, which is passed to client.e.
 * Otherwise it builds either a full request, with a Bundle of options, per-sku offer data and a
 * chosen API version, or a plain request, and waits up to 5000 ms for the reply. A zero response
 * starts ProxyBillingActivity with the returned BUY_INTENT, and a final result code of 7 triggers
 * BillingHelper.onItemAlreadyOwned with purchaseId.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b0_2;
import com.android.billingclient.api.e0_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.v_2;
import com.google.android.gms.internal.play_billing.c_2;
import com.google.android.gms.internal.play_billing.zzu;
import com.talrivo.iab.PurchaseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import util.BundleUtils;

/**
 * Describes one fixed purchase launch: all five fields are final and set once in the constructor,
 * and run() reads them without changing them.
 */
public final class BillingFlowLauncher implements Runnable {
    public final BillingHelper helper;
    public final SkuDetails skuDetails;
    /**
     * Key passed to helper.getPurchaseInfo; when it is empty or no purchase is found, no old
     * purchase token is sent.
     */
    public final String oldSkuToken;
    /**
     * Its intent is read for a PROXY_PACKAGE extra, and it starts ProxyBillingActivity when the
     * request succeeds.
     */
    public final Activity activity;
    /**
     * Used only at the end of run(), as the argument to BillingHelper.onItemAlreadyOwned when the
     * result code is 7.
     */
    public final String purchaseId;

    public BillingFlowLauncher(BillingHelper helper,
                               SkuDetails skuDetails,
                               String oldSkuToken,
                               Activity activity,
                               String purchaseId) {
        this.helper = helper;
        this.skuDetails = skuDetails;
        this.oldSkuToken = oldSkuToken;
        this.activity = activity;
        this.purchaseId = purchaseId;
    }

    @Override
    public final void run() {
        // Assigned on every path out of the launch block below, and read once at the end for its
        // code.
        com.android.billingclient.api.h_2 result;

        // Single-element list holding skuDetails; the validation and bundle code below is written
        // to handle lists of any size.
        List<SkuDetails> requestedSkus = new ArrayList<>();
        requestedSkus.add(skuDetails);

        com.android.billingclient.api.g_2 flowParams = new com.android.billingclient.api.g_2();

        PurchaseInfo purchase;
        String oldSkuPurchaseToken;
        // The assignment inside the condition means the lookup only runs for a non-empty
        // oldSkuToken, and an unknown purchase leaves the old token null instead of failing.
        if (!TextUtils.isEmpty(oldSkuToken) && (purchase = helper.getPurchaseInfo(oldSkuToken)) != null) {
            oldSkuPurchaseToken = purchase.purchaseData.purchaseToken;
            // A purchase that is found but carries an empty purchase token is rejected with
            // IllegalArgumentException before any request is built.
            if (TextUtils.isEmpty(oldSkuPurchaseToken) && TextUtils.isEmpty(null)) {
                throw new IllegalArgumentException(
                        "Old SKU purchase token/id must be provided.");
            }
        } else {
            oldSkuPurchaseToken = null;
        }
        if (requestedSkus.isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        // Catches a null skuDetails passed to the constructor before getType() or c() is called on
        // it.
        if (requestedSkus.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        // With several skus, each must share the first's type and c() value, except that any pair
        // involving play_pass_subs is exempt. Example: first "subs" and then "inapp" throws, while
        // first "play_pass_subs" and then "inapp" passes.
        if (requestedSkus.size() > 1) {
            SkuDetails first = requestedSkus.get(0);
            String firstType = first.getType();
            for (SkuDetails details : requestedSkus) {
                if (!firstType.equals("play_pass_subs") && !details.getType().equals("play_pass_subs")
                        && !firstType.equals(details.getType())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackageName = first.c();
            for (SkuDetails details : requestedSkus) {
                if (!firstType.equals("play_pass_subs") && !details.getType().equals("play_pass_subs")
                        && !firstPackageName.equals(details.c())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }
        // True when the first sku's c() is non-empty; with the values set below, this is the only
        // flag that can make the extra-params check require client.j.
        flowParams.a = (requestedSkus.get(0)).c().isEmpty() ? false : true;
        flowParams.b = null;
        flowParams.d = null;
        // Written to the bundle as oldSkuPurchaseToken only when non-empty.
        flowParams.c = oldSkuPurchaseToken;
        flowParams.e = 0;
        flowParams.g = new ArrayList(requestedSkus);
        flowParams.h = false;
        // Read below as productDetails; whether it is empty decides the ProductDetails capability
        // check, which bundle branch runs and whether API version 17 is chosen.
        flowParams.f = com.google.android.gms.internal.play_billing.zzu.zzh();


        com.android.billingclient.api.d_2 client = helper.billingClient;
        String skuType;

        // Any break out of this block jumps to the final code check with result already set.
        launch:
        {
            // When client.b() is false, the launch fails with v_2.l before any request is built.
            if (!client.b()) {
                result = v_2.l;
                client.e(result);
                break launch;
            }

            ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
            skuDetailsList.addAll(flowParams.g);
            zzu productDetails = flowParams.f;

            // Only the first element of each list is used here: firstSku must be non-null or
            // requireNonNull throws, while firstProductDetails may be null.
            SkuDetails firstSku = (SkuDetails) (skuDetailsList.iterator().hasNext() ? skuDetailsList.iterator().next() : null);
            f_2 firstProductDetails = (f_2) (productDetails.iterator().hasNext() ? productDetails.iterator().next() : null);
            Objects.requireNonNull(firstSku);
            String sku = firstSku.getSku();
            skuType = firstSku.getType();
            // The checks run in order and the first failing one decides the result; each logs,
            // then reports that result through client.e.
            if (skuType.equals("subs") && !client.h) {
                c_2.g("BillingClient", "Current client doesn't support subscriptions.");
                result = v_2.n;
                client.e(result);
            } else if ((flowParams.h || flowParams.b != null || flowParams.d != null || flowParams.e != 0 || flowParams.a) &&
                    !client.j) {

                // Any extra parameter (h, b, d, a non-zero e, or a) needs client.j.
                c_2.g("BillingClient", "Current client doesn't support extra params for buy intent.");
                result = v_2.h;
                client.e(result);
            } else if (skuDetailsList.size() > 1 && !client.o) {
                c_2.g("BillingClient", "Current client doesn't support multi-item purchases.");
                result = v_2.o;
                client.e(result);
            } else if (!productDetails.isEmpty() && !client.p) {
                c_2.g("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                result = v_2.q;
                client.e(result);
            } else {
                // Copied so the bundle can later carry enableAlternativeBilling; alternative
                // billing also needs client.j, checked next.
                boolean alternativeBillingEnabled = client.r;
                if (client.r && !client.j) {
                    c_2.g("BillingClient", "Current client doesn't support alternative billing.");
                    result = v_2.r;
                    client.e(result);
                } else {
                    Future future;
                    // client.j selects the full b0_2 request, with bundle and API version, over
                    // the plain e0_2 request that carries only the sku and its type.
                    if (client.j) {

                        boolean supportsApi9 = client.k;
                        boolean pendingPurchasesEnabled = client.q;
                        String str = client.b;
                        int i = c_2.a;
                        // The bundle starts with the library version from client.b; each option
                        // after it is added only when set, so unset values are left out rather
                        // than sent empty.
                        Bundle bundle = BundleUtils.of("playBillingLibraryVersion", str);
                        int prorationMode = flowParams.e;
                        if (prorationMode != 0) {
                            bundle.putInt("prorationMode", prorationMode);
                        }
                        if (!TextUtils.isEmpty(flowParams.b)) {
                            bundle.putString("accountId", flowParams.b);
                        }
                        if (!TextUtils.isEmpty(flowParams.d)) {
                            bundle.putString("obfuscatedProfileId", flowParams.d);
                        }
                        if (flowParams.h) {
                            bundle.putBoolean("vr", true);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                        }
                        if (!TextUtils.isEmpty(flowParams.c)) {
                            bundle.putString("oldSkuPurchaseToken", flowParams.c);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("oldSkuPurchaseId", null);
                        }

                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("paymentsPurchaseParams", null);
                        }
                        // Needs both client.k and client.q.
                        if (supportsApi9 && pendingPurchasesEnabled) {
                            bundle.putBoolean("enablePendingPurchases", true);
                        }
                        if (alternativeBillingEnabled) {
                            bundle.putBoolean("enableAlternativeBilling", true);
                        }
                        if (!skuDetailsList.isEmpty()) {
                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            ArrayList<String> serializedDocids = new ArrayList<>();
                            Iterator it = skuDetailsList.iterator();
                            long hasOfferType = 0;
                            long hasOfferId = 0;
                            long hasOfferIdToken = 0;
                            long hasSerializedDocid = 0;
                            // Each sku adds one entry to every offer list, even when that entry is
                            // empty, so indexes line up with the sku list. The has* flags OR in 1
                            // for any non-empty value, so a list is only put when at least one sku
                            // fills it. Example: offer ids "" and "x" give SKU_OFFER_ID_LIST ["",
                            // "x"].
                            while (it.hasNext()) {
                                SkuDetails skuDetails = (SkuDetails) it.next();
                                // Unlike the offer lists, skuDetailsTokens only collects non-empty
                                // tokens, so its indexes need not match the skus.
                                if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                    skuDetailsTokens.add(skuDetails.b.optString("skuDetailsToken"));
                                }
                                String offerIdToken = skuDetails.b.optString("offerIdToken");
                                // Falls back to the offer_id_token key when offerIdToken is empty.
                                if (offerIdToken.isEmpty()) {
                                    offerIdToken = skuDetails.b.optString("offer_id_token");
                                }
                                String offerId = skuDetails.b.optString("offer_id");
                                int optInt = skuDetails.b.optInt("offer_type");
                                String serializedDocid = skuDetails.b.optString("serializedDocid");
                                offerIdTokens.add(offerIdToken);
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken) ? 1 : 0;
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId) ? 1 : 0;
                                offerTypes.add(optInt);
                                // An offer type of 0 counts as unset, so SKU_OFFER_TYPE_LIST is
                                // only sent when some sku has a non-zero type.
                                hasOfferType |= optInt != 0 ? 1 : 0;
                                hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid) ? 1 : 0;
                                serializedDocids.add(serializedDocid);
                            }
                            if (!skuDetailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                            }
                            if (hasOfferIdToken != 0) {
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            if (hasOfferId != 0) {
                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (hasOfferType != 0) {
                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            if (hasSerializedDocid != 0) {
                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocids);
                            }
                            // The first sku is sent separately as sku, so only the rest go into
                            // additionalSkus and additionalSkuTypes, at matching indexes. Example:
                            // skus A, B, C give additionalSkus [B, C].
                            if (skuDetailsList.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                for (int i3 = 1; i3 < skuDetailsList.size(); i3++) {
                                    additionalSkus.add(skuDetailsList.get(i3).getSku());
                                    additionalSkuTypes.add(skuDetailsList.get(i3).getType());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                        } else {
                            ArrayList<String> productSkus = new ArrayList<>(productDetails.size() - 1);
                            ArrayList<String> productSkuTypes = new ArrayList<>(productDetails.size() - 1);
                            ArrayList<String> productDetailsTokens = new ArrayList<>();
                            ArrayList<String> productOfferIdTokens = new ArrayList<>();
                            if (productDetails.size() > 0) {
                                f_2 firstProductDetail = (f_2) productDetails.get(0);
                                throw null;
                            }
                            // This branch puts SKU_OFFER_ID_TOKEN_LIST without a condition, so the
                            // client.m check below applies to it.
                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", productOfferIdTokens);
                            if (!productDetailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", productDetailsTokens);
                            }
                            if (!productSkus.isEmpty()) {
                                bundle.putStringArrayList("additionalSkus", productSkus);
                                bundle.putStringArrayList("additionalSkuTypes", productSkuTypes);
                            }
                        }
                        // Offer id tokens need client.m; without it the launch ends with v_2.p and
                        // nothing is sent.
                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.m) {
                            result = v_2.p;
                            client.e(result);
                            break launch;
                        }
                        // Stays true only when the first sku's c() is non-empty, which makes API
                        // version 15 available below.
                        boolean hasPackageName = true;
                        if (!TextUtils.isEmpty(firstSku.c())) {
                            bundle.putString("skuPackageName", firstSku.c());
                        } else {
                            boolean hasOptions = firstProductDetails != null;
                            if (hasOptions) {
                                throw null;
                            }
                            hasPackageName = false;
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("accountName", null);
                        }


                        // When the activity was opened with a PROXY_PACKAGE extra, the package
                        // name and its version name go into the bundle; an unknown package records
                        // "package not found" instead of failing.
                        Intent intent = activity.getIntent();
                        if (intent == null) {
                            // A null intent is only logged, and the launch carries on without
                            // proxy details.
                            c_2.g("BillingClient", "Activity's intent is null.");
                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                            String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                            bundle.putString("proxyPackage", stringExtra);
                            try {
                                bundle.putString("proxyPackageVersion", client.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                bundle.putString("proxyPackageVersion", "package not found");
                            }
                        }
                        // Buy intent API version depends on what the connected client supports.
                        int apiVersion = 6;
                        // The checks are tried from the highest version down, and the first match
                        // wins. Example: client.p false, client.n true and a package name present
                        // give 15, even if client.k is also true.
                        if (client.p && !productDetails.isEmpty()) {
                            apiVersion = 17;
                        } else if (client.n && hasPackageName) {
                            apiVersion = 15;
                        } else if (client.k) {
                            apiVersion = 9;
                        } else if (flowParams.h) {
                            apiVersion = 7;
                        }
                        // Both request kinds are submitted through client.g with 5000 and
                        // client.c; the reply is awaited separately below.
                        future = client.g(new b0_2(client, apiVersion, sku, skuType, flowParams, bundle), 5000, null, client.c);
                    } else {
                        future = client.g(new e0_2(client, sku, skuType), 5000, null, client.c);
                    }
                    try {
                        // Waits up to 5000 ms: a timeout or cancellation gives v_2.m, any other
                        // exception gives v_2.l, and each is reported through client.e.
                        Bundle bundle2 = (Bundle) future.get(5000, TimeUnit.MILLISECONDS);
                        // The response code and debug message are read from the reply bundle
                        // through c_2.a and c_2.d.
                        int responseCode = c_2.a(bundle2, "BillingClient");
                        String debugMessage = c_2.d(bundle2, "BillingClient");
                        // A non-zero code becomes a new h_2 holding that code and message, so a
                        // code of 7 from the service reaches the check at the end.
                        if (responseCode != 0) {
                            StringBuilder sb = new StringBuilder(52);
                            sb.append("Unable to buy item, Error response code: ");
                            sb.append(responseCode);
                            c_2.g("BillingClient", sb.toString());
                            result = new h_2();
                            result.a = responseCode;
                            result.b = debugMessage;
                            client.e(result);
                        } else {
                            // On success, the returned BUY_INTENT PendingIntent is passed to
                            // ProxyBillingActivity, started from activity; on this path result is
                            // v_2.k and client.e is not called.
                            Intent intent2 = new Intent(activity, ProxyBillingActivity.class);

                            intent2.putExtra("BUY_INTENT", (PendingIntent) bundle2.getParcelable("BUY_INTENT"));

                            activity.startActivity(intent2);
                            result = v_2.k;
                        }
                    } catch (TimeoutException | CancellationException e) {
                        c_2.h("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                        result = v_2.m;
                        client.e(result);
                    } catch (Exception e) {
                        c_2.h("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                        result = v_2.l;
                        client.e(result);
                    }
                }
            }
        }

        // result.a holds the response code, whichever path set result.
        if (result.a == 7) {
            BillingHelper.onItemAlreadyOwned(helper, purchaseId);
        }
    }
}
