/*
 * Reports AppLovin MAX ad activity to Adjust: paid revenue per impression through the revenue
 * callback, and show and click events that the banner and interstitial helpers forward by hand.
 * Each of the three methods does nothing when GameConst.adjustToken is empty. Show and click
 * choose an Adjust event token by ad format, covering banner, rewarded and interstitial, and track
 * nothing when the format matches none of these or the configured token is empty.
 */
package com.torsalio.adsdk.max;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.torsalio.adsdk.GameConst;
import com.torsalio.adsdk.common.CustomLog;

/**
 * 广告事件接口, 主要用于上报广告收益
 */
public class MyMaxAdEventListener implements MaxAdRevenueListener {
    private Context context;

    public MyMaxAdEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Revenue in USD
        double revenue = ad.getRevenue();
        if (revenue == -1) {
            // Undefined value
            return;
        }

        if (GameConst.adjustToken.isEmpty()) return;


        // The source string passed here tells Adjust the revenue comes from AppLovin MAX
        // mediation; the amount is reported in US dollars with network, ad unit and placement
        // attached.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(revenue, "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());

        Adjust.trackAdRevenue(adRevenue);
        CustomLog.d("Video revenue:" + revenue);
    }

    public void onAdShow(MaxAd ad) {
        if (GameConst.adjustToken.isEmpty()) return;

        // Starts empty here but null in onAdClicked; the check below treats both the same, so an
        // unmatched format such as a native or MREC ad tracks nothing.
        String eventToken = "";

        MaxAdFormat adType = ad.getFormat();
        if (adType == MaxAdFormat.BANNER) {
            eventToken = GameConst.adjustEvent_BANNER_Show;
        } else if (adType == MaxAdFormat.REWARDED) {
            eventToken = GameConst.adjustEvent_REWARDED_Show;
        } else if (adType == MaxAdFormat.INTERSTITIAL) {
            eventToken = GameConst.adjustEvent_INTERSTITIAL_Show;
        }

        if (eventToken != null && !eventToken.isEmpty()) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            Adjust.trackEvent(adjustEvent);
        }

    }

    public void onAdClicked(MaxAd ad) {
        if (GameConst.adjustToken.isEmpty()) return;

        String eventToken = null;

        MaxAdFormat adType = ad.getFormat();
        if (adType == MaxAdFormat.BANNER) {
            eventToken = GameConst.adjustEvent_BANNER_Click;
        } else if (adType == MaxAdFormat.REWARDED) {
            eventToken = GameConst.adjustEvent_REWARDED_Click;
        } else if (adType == MaxAdFormat.INTERSTITIAL) {
            eventToken = GameConst.adjustEvent_INTERSTITIAL_Click;
        }

        // A format with no configured click token, for example an empty string in GameConst, is
        // skipped rather than sent.
        if (eventToken != null && !eventToken.isEmpty()) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            Adjust.trackEvent(adjustEvent);
        }

    }
}
