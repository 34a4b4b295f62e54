/*
 * Keeps a single AppLovin MAX banner pinned at the bottom centre of the host activity and switches
 * its visibility for the game. Calls made before initialize are remembered: a load request sets a
 * flag that initialize honours, and show or hide record the wanted visibility, which the next
 * container built by doLoadBanner adopts. All view work is posted to the UI thread. Banner
 * impressions and clicks are forwarded to the shared listener for Adjust reporting.
 */
package com.torsalio.adsdk.max;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.torsalio.adsdk.GameConst;
import com.torsalio.adsdk.common.CustomLog;

public class BannerHelper implements MaxAdViewAdListener {

    private static final BannerHelper instance = new BannerHelper();

    public static BannerHelper getInstance() {
        return instance;
    }

    private Activity activity;
    private MaxAdView mAdView;
    private LinearLayout bannerLayout;

    /**
     * Wanted visibility, written by showBanner and hideBanner; applied at once to an existing
     * container and again to every new container, so a show before the first load is not lost.
     * Starts hidden.
     */
    private int visibility = View.INVISIBLE;
    private MyMaxAdEventListener adEventListener;

    /**
     * Set when startLoadBanner runs before initialize and never cleared, so every later initialize
     * call also starts a load.
     */
    private boolean isLoadOnInitialize = false;

    public void initialize(Activity activity) {
        this.activity = activity;
        adEventListener = new MyMaxAdEventListener(activity);
        if (isLoadOnInitialize) startLoadBanner();
    }

    /**
     * Initialization means only that an activity has been stored.
     */
    public boolean isInitialized() {
        return this.activity != null;
    }

    public void startLoadBanner() {
        if (!isInitialized()) {
            isLoadOnInitialize = true;
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadBanner();
            }
        });
    }

    /**
     * Must run on the UI thread. Any previous banner is destroyed and it and its container are
     * detached first, so repeated loads replace the views rather than stack them.
     */
    protected void doLoadBanner() {
        if (mAdView != null) {
            bannerLayout.removeView(mAdView);
            mAdView.destroy();
        }
        if (bannerLayout != null) {
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
        }

        // The ad view gets this helper for load and display callbacks and the shared listener for
        // revenue, so both must be set before loadAd.
        mAdView = new MaxAdView(GameConst.bannerId,activity);
        mAdView.setListener(this);
        mAdView.setRevenueListener(adEventListener);
        mAdView.setExtraParameter("adaptive_banner","false");
        mAdView.setExtraParameter("ad_refresh_seconds","15");
        bannerLayout = new LinearLayout(activity);
        bannerLayout.setOrientation(LinearLayout.VERTICAL);
        bannerLayout.setVisibility(visibility);

        // The ad view is 50dp high and fills the container's width.
        final int heightPx = AppLovinSdkUtils.dpToPx(activity, 50);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        bannerLayout.addView(mAdView);

        // The WRAP_CONTENT sizes passed here are overwritten just below with fixed pixel sizes.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        float density = activity.getResources().getDisplayMetrics().density;
        // A fixed container of about 320 by 50 dp: at density 3.0, height is (int)(150 + 0.5 + 1)
        // = 151 px and width (int)(960 + 1.5) = 961 px, so the +0.5 rounds and the +1 adds one
        // pixel.
        params.height = (int) (50 * density + 0.5f + 1);
        params.width = (int) (320 * density + 0.5f + 1);
        // This margin is in raw pixels, not dp, so it shrinks visually on denser screens.
        params.bottomMargin = 21;
        // The container is laid on top of the activity's existing content, hence the FrameLayout
        // parameters with bottom gravity.
        activity.addContentView(bannerLayout, params);
        // The load starts only after the view is attached.
        mAdView.loadAd();
    }

    public void showBanner(int adPosition) {
        // Recorded before the initialization check, so the wish survives an early call and is
        // applied when a container is later created.
        visibility = View.VISIBLE;
        if (!isInitialized()) {
            CustomLog.w("showBanner fail not isInitialized");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(visibility);
                }
            }
        });

    }

    public void hideBanner() {
        visibility = View.INVISIBLE;
        if (!isInitialized()) {
            CustomLog.w("showBanner fail not isInitialized");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(visibility);
                }
            }
        });

    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        CustomLog.d("[banner] onAdExpanded");

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        CustomLog.d("[banner] onAdCollapsed");

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        CustomLog.d("[banner] onAdLoaded");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        CustomLog.d("[banner] onAdDisplayed");
        // Impressions are reported to Adjust; load results are only logged.
        adEventListener.onAdShow(ad);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        CustomLog.d("[banner] onAdHidden");

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        CustomLog.d("[banner] onAdClicked");
        adEventListener.onAdClicked(ad);

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Failures are only logged; nothing in this class reloads the banner afterwards.
        CustomLog.e("[banner] onAdLoadFailed");
        CustomLog.e(adUnitId);
        CustomLog.e(error.getMessage());

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        CustomLog.e("[banner] onAdDisplayFailed");
        CustomLog.e(error.getMessage());

    }

}
