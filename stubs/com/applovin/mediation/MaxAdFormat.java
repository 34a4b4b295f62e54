package com.applovin.mediation;

/**
 * Stand-in for the MAX SDK's ad formats, compared by identity.
 */
public enum MaxAdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED,
}
