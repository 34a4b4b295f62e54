/*
 * Static entry points that the game's script layer calls, each passing straight to a singleton
 * helper for banners, interstitials, rewarded video, billing, analytics or vibration, or building
 * system info. init must run before anything else: it stores the activity that the vibration and
 * system info calls read, and it initializes the three ad helpers and billing. Apart from the
 * ready flags and the two ids returned here, outcomes arrive later as dispatched messages keyed by
 * E_AndroidEvent ids.
 */
package com.torsalio.adsdk;

import android.app.Activity;

import com.google.gson.Gson;
import com.torsalio.adsdk.billing.BillingHelper;
import com.torsalio.adsdk.common.SystemInfo;
import com.torsalio.adsdk.max.BannerHelper;
import com.torsalio.adsdk.max.InterstitialHelper;
import com.torsalio.adsdk.max.VideoHelper;
import com.torsalio.adsdk.wrapper.QueryProductsInfoArgWrapper;

/**
 * The bridge the game's JS calls through static methods; results go back through JSHelper.
 */
public class AppHelper {
    /**
     * Set only by init; the vibration methods and getSystemInfo read it, so they depend on init
     * having run.
     */
    private static Activity activity;

    /**
     * AppActivity calls this right after the engine's onCreate, so the activity is stored before
     * any helper starts and before the script can call in.
     */
    public static void init(Activity activity) {
        AppHelper.activity = activity;
        BannerHelper.getInstance().initialize(activity);
        InterstitialHelper.getInstance().initialize(activity);
        VideoHelper.getInstance().initialize(activity);
        BillingHelper.getInstance().init(activity);
    }

    /**
     * Placement for the next interstitial or rewarded show; null clears it.
     */
    public static void setMaxAdPlacement(String placement) {
        // Both helpers receive the same value. AdsTest expects it to reach only the next show of
        // either kind: after "level_end" and then "shop", a third video show reports
        // placement=null.
        VideoHelper.getInstance().adPlacement = placement;
        InterstitialHelper.getInstance().adPlacement = placement;
    }

    // banner
    public static void loadBanner() {
        BannerHelper.getInstance().startLoadBanner();
    }

    public static void showBanner(int adPosition) {
        BannerHelper.getInstance().showBanner(adPosition);
    }

    public static void hideBanner() {
        BannerHelper.getInstance().hideBanner();
    }

    // interstitial
    public static void preloadInterstitial() {
        InterstitialHelper.getInstance().preload();
    }

    public static void showInterstitial() {
        InterstitialHelper.getInstance().reqShowAd();
    }

    public static boolean isInterstitialReady() {
        return InterstitialHelper.getInstance().isAdReady();
    }

    // rewarded video
    public static void preloadVideo() {
        VideoHelper.getInstance().preload();
    }

    public static void showVideo() {
        VideoHelper.getInstance().reqShowVideo();
    }

    public static boolean isVideoReady() {
        return VideoHelper.getInstance().isAdReady();
    }

    // purchases
    public static void connectBilling() {
        BillingHelper.getInstance().connect();
    }

    /**
     * json: {"list":[{"productId":"...","productType":"inapp"}]}
     */
    public static void queryProductsInfo(String json) {
        // The text must be a JSON object shaped as shown above; its parsed list goes on unchanged,
        // and the product list comes back later as an OnGotProductsList message.
        QueryProductsInfoArgWrapper arg = new Gson().fromJson(json, QueryProductsInfoArgWrapper.class);
        BillingHelper.getInstance().queryProductsInfo(arg.list);
    }

    public static void toGooglePay(String productId, String productType) {
        BillingHelper.getInstance().toGooglePay(productId, productType);
    }

    public static void queryPurchases() {
        BillingHelper.getInstance().queryPurchasesAsync();
    }

    // analytics
    public static void timeEvent(String eventName) {
        TDHelper.getInstance().timeEvent(eventName);
    }

    public static void track(String eventName) {
        TDHelper.getInstance().track(eventName);
    }

    /**
     * properties is JSON object text. AnalyticsTest expects text that isn't JSON to be dropped
     * with no record sent.
     */
    public static void track(String eventName, String properties) {
        TDHelper.getInstance().track(eventName, properties);
    }

    public static void setSuperProperties(String superProperties) {
        TDHelper.getInstance().setSuperProperties(superProperties);
    }

    public static void userSet(String properties) {
        TDHelper.getInstance().userSet(properties);
    }

    /**
     * AnalyticsTest expects the first value of a key to stay: setting first_level to 1 and then 2
     * leaves 1.
     */
    public static void userSetOnce(String properties) {
        TDHelper.getInstance().userSetOnce(properties);
    }

    public static void userAdd(String properties) {
        TDHelper.getInstance().userAdd(properties);
    }

    /**
     * AnalyticsTest expects this to equal getDistinctId and the distinctId on each record, and to
     * be non-empty.
     */
    public static String getDeviceId() {
        return TDHelper.getInstance().getDeviceId();
    }

    public static String getDistinctId() {
        return TDHelper.getInstance().getDistinctId();
    }

    // vibration
    public static void vibrateLong() {
        // Uses the activity stored by init.
        VibratorManager.getInstance(activity).vibrateWithLongDuration();
    }

    public static void vibrateShort() {
        VibratorManager.getInstance(activity).vibrateWithShortDuration();
    }

    public static void cancelVibration() {
        VibratorManager.getInstance(activity).cancelVibration();
    }

    public static String getSystemInfo() {
        // A new SystemInfo on each call reflects the current screen and default locale. DeviceTest
        // shows 360x640 dp at xhdpi coming back as 720x1280 pixels.
        return new SystemInfo(activity).toJsonString();
    }
}
