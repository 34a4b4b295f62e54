/*
 * Integer ids paired with each message sent to the script, grouped by tens: billing uses 1 to 3,
 * interstitials 10 to 15 and rewarded ads 20 to 26. The script compares against these exact
 * numbers, so changing one means changing it on the script side too.
 */
package com.torsalio.adsdk;

/**
 * Message ids handed to JSHelper.dispatchMsg; the game's JS switches on them.
 */
public class E_AndroidEvent {
    /**
     * AppStartTest expects this id at startup with errCode 0.
     */
    public static final int EventID_BillingConnectRsp = 1;
    public static final int EventID_OnGotProductsList = 2;
    public static final int EventID_HandlePurchase = 3;

    public static final int EventID_OnInterstitialLoaded = 10;
    public static final int EventID_OnInterstitialLoadFailed = 11;
    public static final int EventID_OnInterstitialDisplayed = 12;
    public static final int EventID_OnInterstitialDisplayFailed = 13;
    public static final int EventID_OnInterstitialClosed = 14;
    public static final int EventID_OnInterstitialTimeout = 15;

    public static final int EventID_OnRewardAdLoaded = 20;
    public static final int EventID_OnRewardAdLoadFailed = 21;
    public static final int EventID_OnRewardAdDisplayed = 22;
    public static final int EventID_OnRewardAdDisplayFailed = 23;
    /**
     * AdsTest expects Rewarded before Closed for a watched video.
     */
    public static final int EventID_OnRewardAdRewarded = 24;
    public static final int EventID_OnRewardAdClosed = 25;
    public static final int EventID_OnRewardAdTimeout = 26;
}
