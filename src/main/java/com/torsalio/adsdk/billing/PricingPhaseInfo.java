/*
 * One subscription pricing phase, copied from Play Billing for JSON serialization.
 */
package com.torsalio.adsdk.billing;

public class PricingPhaseInfo {
    public String formattedPrice;
    public String priceCurrencyCode;
    public String billingPeriod;
    public int billingCycleCount;
    public long priceAmountMicros;
    public int recurrenceMode;
}
