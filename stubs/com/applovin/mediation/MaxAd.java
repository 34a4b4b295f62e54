package com.applovin.mediation;

/**
 * Stand-in for the MAX SDK's ad: what one loaded or shown ad reports. There is no ad network
 * behind it, so the network is the stand-in itself and the revenue a small fixed amount.
 */
public class MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;
    private final String placement;

    public MaxAd(MaxAdFormat format, String adUnitId, String placement) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "StandIn";
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Revenue of the impression in USD.
     */
    public double getRevenue() {
        return 0.0015;
    }
}
