/*
 * Reads one store product listing from its JSON into final fields. Every key is read with a
 * default, so a missing key gives "", 0 or false.
 */
package com.talrivo.iab;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store lists it, read from the store's JSON (Play Billing's
 * SkuDetails.getOriginalJson()).
 */
public class SkuDetails {
    public final String productId;
    public final String title;
    public final boolean isSubscription;
    public final String currency;
    public final Double priceValue;
    public final String priceText;
    public final String subscriptionPeriod;
    public final String subscriptionFreeTrialPeriod;
    public final boolean haveTrialPeriod;
    public final String introductoryPriceText;

    public SkuDetails(JSONObject source) throws JSONException {
        String responseType = source.optString("type");
        productId = source.optString("productId");
        title = source.optString("title");
        // Only a type of "subs", in any letter case, marks a subscription; a missing type counts
        // as a one-time product.
        isSubscription = "subs".equalsIgnoreCase(responseType);
        currency = source.optString("price_currency_code");
        // The store gives the price in millionths: 1990000 becomes 1.99, and a missing amount
        // becomes 0.0.
        priceValue = source.optLong("price_amount_micros") / 1000000d;
        priceText = source.optString("price");
        subscriptionPeriod = source.optString("subscriptionPeriod");
        subscriptionFreeTrialPeriod = source.optString("freeTrialPeriod");
        // True whenever freeTrialPeriod holds any text at all.
        haveTrialPeriod = !TextUtils.isEmpty(subscriptionFreeTrialPeriod);
        introductoryPriceText = source.optString("introductoryPrice");
    }

    @Override
    public String toString() {
        // %f prints six decimals, so a price of 1.99 shows as 1.990000.
        return String.format("%s: %s(%s) %f in %s (%s)", productId, title, priceText, priceValue, currency,
                isSubscription ? "subs" : "inapp");
    }
}
