/*
 * Drives the ad helpers through AppHelper the way the game does and checks three outputs: the
 * ordered script message ids, Adjust log lines and the banner view. MaxRewardedAd exposes static
 * hooks for a fill delay and a display failure. Each test that sets one resets it in finally,
 * since SDK and helper state outlive a test. Robolectric's main looper is idled or advanced by
 * fixed times to run the delayed load, show and timeout callbacks in a known order.
 */
package com.torsalio.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.torsalio.adsdk.max.MyMaxAdEventListener;
import com.torsalio.adsdk.max.VideoHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class AdsTest extends AppTestBase {

    /**
     * Callers pass a prefix ending in a space, so a token like "bannershow" can't also match a
     * longer token that starts with it.
     */
    private static List<String> adjustLines(String prefix) {
        return logs(Adjust.TAG).stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void bannerSitsAtTheBottomAndReportsItsImpression() {
        // Hiding before any banner exists is allowed. After loading, the container is expected to
        // stay invisible until showBanner.
        AppHelper.hideBanner();
        AppHelper.loadBanner();
        idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is taken to be the last view added to the activity's content.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);
        AppHelper.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AppHelper.showBanner(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Exactly one show event is expected from the hide and show sequence.
        assertEquals(1, adjustLines("event token=" + GameConst.adjustEvent_BANNER_Show + " ").size());
    }

    @Test
    public void interstitialIsLoadedDisplayedAndClosed() {
        AppHelper.preloadInterstitial();
        AppHelper.showInterstitial();
        idle();

        assertEquals(List.of(E_AndroidEvent.EventID_OnInterstitialLoaded, E_AndroidEvent.EventID_OnInterstitialDisplayed,
                E_AndroidEvent.EventID_OnInterstitialClosed), jsIds());
    }

    @Test
    public void rewardedVideoRewardsBeforeItCloses() {
        AppHelper.preloadVideo();
        AppHelper.showVideo();
        idle();

        assertEquals(List.of(E_AndroidEvent.EventID_OnRewardAdLoaded, E_AndroidEvent.EventID_OnRewardAdDisplayed,
                E_AndroidEvent.EventID_OnRewardAdRewarded, E_AndroidEvent.EventID_OnRewardAdClosed), jsIds());
        // errCode 0 on close marks a rewarded view; videoClosedWithoutRewardAndUnknownRevenue
        // expects 1 when no reward came.
        assertEquals("{\"errCode\":0}", jsMessage(E_AndroidEvent.EventID_OnRewardAdClosed));
        assertEquals(1, adjustLines("event token=" + GameConst.adjustEvent_REWARDED_Show + " ").size());
    }

    @Test
    public void placementGoesWithTheNextShowOnly() {
        // The placement is set on both helpers, but each revenue line should carry only the value
        // set before that show.
        AppHelper.setMaxAdPlacement("level_end");
        AppHelper.preloadVideo();
        AppHelper.showVideo();
        idle();
        AppHelper.setMaxAdPlacement("shop");
        AppHelper.preloadInterstitial();
        AppHelper.showInterstitial();
        idle();
        AppHelper.preloadVideo();
        AppHelper.showVideo();
        idle();

        String source = "adRevenue source=applovin_max_sdk revenue=0.0015 currency=USD network=StandIn unit=";
        // The third video show reports null even though "shop" was also set on the video helper,
        // because the interstitial show in between is expected to have used it.
        assertEquals(List.of(source + GameConst.videoId + " placement=level_end",
                source + GameConst.interstitialId + " placement=shop",
                source + GameConst.videoId + " placement=null"), adjustLines("adRevenue"));
    }

    @Test
    public void showFailsBeforeInitializeWhileShowingAndWhenTheSdkCannotDisplay() {
        // A helper built directly and never initialized can't load, so a show request fails with
        // LoadFailed.
        new VideoHelper().reqShowVideo();
        idle();
        assertEquals(List.of(E_AndroidEvent.EventID_OnRewardAdLoadFailed), jsIds());

        AppHelper.preloadVideo();
        idle();
        AppHelper.showVideo();
        // The second show comes while the first is still pending. It fails at once with
        // DisplayFailed, which lands ahead of the first show's Displayed, Rewarded and Closed that
        // run on idle.
        AppHelper.showVideo();
        idle();
        assertEquals(List.of(E_AndroidEvent.EventID_OnRewardAdLoadFailed, E_AndroidEvent.EventID_OnRewardAdDisplayFailed,
                E_AndroidEvent.EventID_OnRewardAdDisplayed, E_AndroidEvent.EventID_OnRewardAdRewarded,
                E_AndroidEvent.EventID_OnRewardAdClosed), jsIds());

        ShadowLog.clear();
        // With display failure forced, a ready ad's show must report only DisplayFailed.
        MaxRewardedAd.setTestDisplayFailure(true);
        try {
            AppHelper.showVideo();
            idle();
        } finally {
            MaxRewardedAd.setTestDisplayFailure(false);
        }
        assertEquals(List.of(E_AndroidEvent.EventID_OnRewardAdDisplayFailed), jsIds());
    }

    @Test
    public void pendingShowFailsOnTheSecondLoadFailure() {
        // A fill delay of 10 x 10000 ms keeps any real load from arriving. idle() runs only tasks
        // already due, so the show's timeout doesn't fire either, and only the two manual failures
        // act.
        MaxRewardedAd.setTestFillDelay(10 * GameConst.adTimeout);
        try {
            AppHelper.preloadVideo();
            AppHelper.showVideo();
            VideoHelper.getInstance().onAdLoadFailed(GameConst.videoId, new MaxError("no fill"));
            idle();
            // One load failure keeps the pending show waiting; the second ends it with LoadFailed.
            assertEquals(List.of(), jsIds());
            VideoHelper.getInstance().onAdLoadFailed(GameConst.videoId, new MaxError("no fill"));
            idle();
            assertEquals(List.of(E_AndroidEvent.EventID_OnRewardAdLoadFailed), jsIds());
        } finally {
            MaxRewardedAd.setTestFillDelay(0);
        }
    }

    @Test
    public void pendingShowTimesOutOnItsOwnDeadlineAndTheLateAdStaysReady() {
        AppHelper.preloadVideo();
        // The delay is set after preloading, so the first load is quick and only the reload that
        // follows the first show takes 2 x 10000 ms.
        MaxRewardedAd.setTestFillDelay(2 * GameConst.adTimeout);
        try {
            // The first show waits for the quick load and ends at once; the reload after it is slow.
            AppHelper.showVideo();
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameConst.adTimeout / 2));
            ShadowLog.clear();
            // With adTimeout 10000, this show is requested at t=5000, after the reload began at
            // t=0. At t=10000 nothing is expected, so the deadline isn't counted from the reload.
            // At t=15000, 10000 ms after the request, the Timeout arrives.
            AppHelper.showVideo();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameConst.adTimeout / 2));
            assertEquals(List.of(), jsIds());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameConst.adTimeout / 2));
            assertEquals(List.of(E_AndroidEvent.EventID_OnRewardAdTimeout), jsIds());
            // Runs to t=25000, past the ad's arrival at t=20000. No further message may follow the
            // timeout, yet the late ad must count as ready.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameConst.adTimeout));
        } finally {
            MaxRewardedAd.setTestFillDelay(0);
        }
        assertEquals(List.of(E_AndroidEvent.EventID_OnRewardAdTimeout), jsIds());
        assertTrue(AppHelper.isVideoReady());
    }

    @Test
    public void videoClosedWithoutRewardAndUnknownRevenue() {
        // A revenue of -1 stands for unknown revenue; onAdRevenuePaid is expected to send no
        // adRevenue line for it.
        MaxAd ad = new MaxAd(MaxAdFormat.REWARDED, GameConst.videoId, null) {
            @Override
            public double getRevenue() {
                return -1;
            }
        };
        new MyMaxAdEventListener(activity).onAdRevenuePaid(ad);
        // Hiding an ad with no reward before it must close with errCode 1.
        VideoHelper.getInstance().onAdHidden(ad);
        idle();

        assertEquals("{\"errCode\":1}", jsMessage(E_AndroidEvent.EventID_OnRewardAdClosed));
        assertEquals(List.of(), adjustLines("adRevenue"));
    }
}
