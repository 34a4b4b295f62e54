/*
 * Drives one AppLovin MAX interstitial through the E_AdState cycle and reports each outcome to the
 * game through JSHelper events. preload, or a request made before initialize and deferred by a
 * flag, starts a load; reqShowAd shows at once when Loaded, otherwise marks a pending request
 * guarded by a timeout and lets onAdLoaded show it. Closing the ad or a failed display starts the
 * next load. Load failures retry on the main handler without limit, and every second consecutive
 * failure gives up on a pending request. State and flags are touched from both the caller's thread
 * and the UI thread without locking.
 */
package com.torsalio.adsdk.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torsalio.adsdk.AppHelper;
import com.torsalio.adsdk.E_AndroidEvent;
import com.torsalio.adsdk.GameConst;
import com.torsalio.adsdk.JSHelper;
import com.torsalio.adsdk.common.CustomLog;
import com.torsalio.adsdk.common.E_AdState;
import com.torsalio.adsdk.common.ErrorInfo;
import com.torsalio.adsdk.common.MainHandler;

import java.util.concurrent.TimeUnit;

public class InterstitialHelper implements MaxAdViewAdListener {

    private static final InterstitialHelper instance = new InterstitialHelper();

    public static InterstitialHelper getInstance() {
        return instance;
    }

    private Activity activity;
    private MyMaxAdEventListener adEventListener;

    private MaxInterstitialAd interstitialAd;

    /**
     * Placement name for the next show, set from outside; reset to null whenever a request ends by
     * failure, timeout or close.
     */
    public String adPlacement = null;
    private E_AdState state = E_AdState.None;
    /**
     * True while a show request waits for a load; cleared when the ad is shown, the timeout fires,
     * or a pending load gives up.
     */
    private boolean isReqShow = false;

    /**
     * Consecutive failed loads; reset to 0 on success and whenever it reaches 2.
     */
    private int retryAttempt;
    private Runnable timeoutChecker;
    /**
     * Set by preload before initialize and never cleared, so every later initialize call also
     * preloads.
     */
    private boolean isLoadOnInitialize = false;

    public void initialize(Activity activity) {
        this.activity = activity;
        adEventListener = new MyMaxAdEventListener(activity);

        // The ad object exists only after this, so loadAd and showAd depend on initialize having
        // run.
        interstitialAd = new MaxInterstitialAd( GameConst.interstitialId, this.activity );
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(adEventListener);
        if (isLoadOnInitialize) preload();
    }

    public boolean isInitialized() {
        return this.activity != null;
    }

    public void preload() {
        if (!isInitialized()) {
            isLoadOnInitialize = true;
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }

    protected void loadAd() {
        // loadAd does not check the current state, so a call while Loading simply asks the SDK
        // again.
        state = E_AdState.Loading;
        interstitialAd.loadAd();
        CustomLog.d("[inter] loadAd");
    }

    public void reqShowAd() {
        if (!isInitialized()) {
            CustomLog.d("[inter] EventID_InterstitialNotInitialize");
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialLoadFailed);
            adPlacement = null;
            return;
        }
        CustomLog.d("[inter] showAd");

        // A second request while an ad is on screen fails at once instead of being queued.
        if (state == E_AdState.Showing) {
            CustomLog.d("[inter] state == E_AdState.Showing");
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayFailed);
            adPlacement = null;
            return;
        }

        // Set before branching so that showAd, the timeout or a failed load can clear it.
        isReqShow = true;
        if (state == E_AdState.Loaded) {
            CustomLog.d("[inter] state == E_AdState.Loaded");
            showAd();
            return;
        }


        // If the load wins, onAdLoaded clears isReqShow and this timer does nothing. The timer
        // does not cancel the load, so a later success still leaves the ad Loaded for the next
        // request. A new request cancels the previous timer.
        MainHandler.getInstance().getMainHandler().removeCallbacks(timeoutChecker);
        timeoutChecker = new Runnable() {
            @Override
            public void run() {
                CustomLog.d("[inter] Time out checker");
                if (!isReqShow) return;
                isReqShow = false;
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialTimeout);
                adPlacement = null;
            }
        };
        // postDelayed takes milliseconds, so GameConst.adTimeout is read as a millisecond delay.
        MainHandler.getInstance().getMainHandler().postDelayed(timeoutChecker, GameConst.adTimeout);

        // 容灾
        if (state == E_AdState.None) {
            // Only None starts a load here; while Loading, the load already in flight is awaited.
            CustomLog.d("[inter] state == E_AdState.None");
            loadAd();
        }
    }

    private void showAd() {
        // Showing is set before the post, so another request arriving before the UI thread runs is
        // rejected.
        state = E_AdState.Showing;
        isReqShow = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready the game
                // gets DisplayFailed and a fresh load begins.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    if (adPlacement == null) {
                        interstitialAd.showAd(activity);
                    }else {
                        CustomLog.d("showAd Inter adPlacement:" + adPlacement);
                        interstitialAd.showAd( adPlacement, activity );
                        AppHelper.setMaxAdPlacement(null);
                    }

                }
                else {
                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayFailed);
                    adPlacement = null;
                    loadAd();
                    CustomLog.d("showAd Inter fail EventID_OnInterstitialDisplayFailed");
                }
            }
        });
    }

    /**
     * Answers without looking at the state field, straight from the SDK's readiness.
     */
    public boolean isAdReady() {
        return isInitialized() && interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        CustomLog.d("[inter] Interstitial onAdLoaded");
        retryAttempt = 0;
        // The ad is marked Loaded even with no request pending, so the next reqShowAd shows it at
        // once.
        state = E_AdState.Loaded;
        if (!isReqShow) return;
        // The Loaded event goes to the game only for a pending request, and after the show has
        // been started.
        showAd();
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialLoaded);

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        CustomLog.d("[inter] Interstitial onAdDisplayed");
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayed);
        adEventListener.onAdShow(ad);

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        CustomLog.d("[inter] Interstitial onAdHidden");
        // The close event carries an ErrorInfo payload, unlike the other events sent here.
        ErrorInfo errorInfo = new ErrorInfo(0, null, null);
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialClosed, errorInfo);
        adPlacement = null;
        // Reloading on close makes the next ad ready ahead of the next request.
        loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        adEventListener.onAdClicked(ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Trace: first failure makes retryAttempt 1 and waits 2^1 = 2 s; the second makes it 2,
        // which resets to 0, reports a pending request as failed, and waits 2^0 = 1 s. Delays
        // therefore alternate 2 s and 1 s, and the cap of 3 is never reached.
        retryAttempt ++;
        if (retryAttempt >= 2) {
            retryAttempt = 0;
            if (isReqShow) {
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialLoadFailed);
                isReqShow = false;
                adPlacement = null;
            }
        }

        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(3, retryAttempt)));
        MainHandler.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayMillis);

        CustomLog.e("[inter] onAdLoadFailed:" + adUnitId);
        CustomLog.e("[inter] onAdLoadFailed:" + error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // The game hears about the failure only if a show was in progress; a new load starts in
        // every case.
        if (state == E_AdState.Showing) {
            isReqShow = false;
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnInterstitialDisplayFailed);
            adPlacement = null;
        }
        loadAd();
        CustomLog.d("Interstitial onAdDisplayFailed" + error.getMessage());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

}
