package com.torsalio.adsdk;

/**
 * The app's settings. The MAX ad unit ids and Adjust tokens below are placeholders: the app's own
 * values go here.
 */
public class GameConst {
    // 调试日志开关, CustomLog.d/w only log when it is on
    public static boolean isDebug = false;

    // MAX ad unit ids
    public static String bannerId = "banner-unit";
    public static String interstitialId = "inter-unit";
    public static String videoId = "video-unit";
    // Milliseconds a show request waits for its ad to load
    public static long adTimeout = 10000L;

    // Adjust app token and event tokens
    public static String adjustToken = "adjust-app";
    public static String adjustEvent_BANNER_Show = "bannershow";
    public static String adjustEvent_BANNER_Click = "bannerclick";
    public static String adjustEvent_REWARDED_Show = "rewardshow";
    public static String adjustEvent_REWARDED_Click = "rewardclick";
    public static String adjustEvent_INTERSTITIAL_Show = "intershow";
    public static String adjustEvent_INTERSTITIAL_Click = "interclick";
    public static String adjustEvent_iap_checkout = "iapcheckout";
}
