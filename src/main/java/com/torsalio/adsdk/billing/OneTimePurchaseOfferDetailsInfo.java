/*
 * Price of a one-time offer; micros are millionths of the currency unit.
 */
package com.torsalio.adsdk.billing;

public class OneTimePurchaseOfferDetailsInfo {
    public String formattedPrice;
    public String priceCurrencyCode;
    public long priceAmountMicros;
}
