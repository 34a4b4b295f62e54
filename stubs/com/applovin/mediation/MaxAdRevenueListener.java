package com.applovin.mediation;

/**
 * Stand-in for the MAX SDK's revenue listener.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
