/*
 * Wraps a PurchaseInfo and copies four of its parsed fields into final fields that can be read
 * directly.
 */
package com.talrivo.iab;

import java.util.Date;

/** One owned purchase: the PurchaseInfo and the purchase fields read from it. */
public class TransactionDetails {
    public final String productId;
    public final String orderId;
    public final String purchaseToken;
    public final Date purchaseTime;
    public final PurchaseInfo purchaseInfo;

    /**
     * Needs a PurchaseInfo whose parse succeeded: with a null purchaseData the first copy throws
     * NullPointerException. purchaseTime can still be null when the JSON had none.
     */
    public TransactionDetails(PurchaseInfo info) {
        this.purchaseInfo = info;
        this.productId = info.purchaseData.productId;
        this.orderId = info.purchaseData.orderId;
        this.purchaseToken = info.purchaseData.purchaseToken;
        this.purchaseTime = info.purchaseData.purchaseTime;
    }

    @Override
    public String toString() {
        return String.format("%s purchased at %s(%s). Token: %s, Signature: %s", productId, purchaseTime, orderId,
                purchaseToken, purchaseInfo.signature);
    }
}
