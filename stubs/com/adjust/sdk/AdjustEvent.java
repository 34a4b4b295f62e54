package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's event: the fields that Adjust.trackEvent reports.
 */
public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String productId;
    private String purchaseToken;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "event token=" + eventToken + " revenue=" + revenue + " currency=" + currency
                + " productId=" + productId + " orderId=" + orderId + " purchaseToken=" + purchaseToken;
    }
}
