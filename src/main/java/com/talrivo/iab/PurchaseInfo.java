/*
 * Holds a store purchase as its raw signed JSON and signature, and parses the JSON once in the
 * constructor into a PurchaseData that stays null when parsing fails. Equality rests on the two
 * raw strings, so two instances built from the same response and signature are equal even though
 * each has its own PurchaseData.
 */
package com.talrivo.iab;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.Date;

/**
 * A purchase as the store returned it: the signed JSON (responseData), its signature, and the
 * fields parsed from it (purchaseData).
 */
public class PurchaseInfo {
    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = parseResponseData();
    }

    /**
     * A missing optional key becomes "" for strings, false for autoRenewing, a null purchaseTime
     * (absent or 0) and purchaseState 1. purchaseToken is the only required key, so JSON without
     * it, or text that is not JSON, logs the error and returns null.
     */
    PurchaseData parseResponseData() {
        try {
            JSONObject json = new JSONObject(responseData);
            PurchaseData data = new PurchaseData();
            data.orderId = json.optString("orderId");
            data.packageName = json.optString("packageName");
            data.productId = json.optString("productId");
            long purchaseTimeMillis = json.optLong("purchaseTime", 0);
            data.purchaseTime = purchaseTimeMillis != 0 ? new Date(purchaseTimeMillis) : null;
            data.purchaseState = json.optInt("purchaseState", 1);
            data.developerPayload = json.optString("developerPayload");
            data.purchaseToken = json.getString("purchaseToken");
            data.autoRenewing = json.optBoolean("autoRenewing");
            return data;
        } catch (Exception e) {
            Log.e("iabv3", "Failed to parse response data", e);
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchaseInfo)) return false;
        PurchaseInfo other = (PurchaseInfo) o;
        return TextUtils.equals(responseData, other.responseData) && TextUtils.equals(signature, other.signature);
    }

    /**
     * Only responseData is hashed; objects that are equal share responseData, so their hashes
     * match.
     */
    @Override
    public int hashCode() {
        return responseData == null ? 0 : responseData.hashCode();
    }
}
