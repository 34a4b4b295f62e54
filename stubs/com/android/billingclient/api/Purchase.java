package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Play Billing library's Purchase: one order the store made, of one product.
 * The stand-in store has no signing key, so the signature is empty.
 */
public class Purchase {
    final String productType;
    private final String orderId;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String productType, String orderId, String productId, long purchaseTime, String purchaseToken,
             int purchaseState) {
        this.productType = productType;
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public int getQuantity() {
        return 1;
    }

    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("productIds", new JSONArray(getProducts()));
            object.put("purchaseTime", purchaseTime);
            object.put("purchaseState", purchaseState);
            object.put("purchaseToken", purchaseToken);
            object.put("quantity", getQuantity());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
