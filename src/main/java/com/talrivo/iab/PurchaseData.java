package com.talrivo.iab;

import java.util.Date;

/** The fields of one purchase, parsed from the store's signed purchase JSON. */
public class PurchaseData {
    public String orderId;
    public String packageName;
    public String productId;
    /**
     * Null when the purchase JSON has no purchaseTime or it is zero.
     */
    public Date purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String purchaseToken;
    public boolean autoRenewing;
}
