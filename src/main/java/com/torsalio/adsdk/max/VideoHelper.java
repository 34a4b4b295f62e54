/*
 * Drives one rewarded video ad through the AppLovin MAX SDK and reports each step to the script
 * side as JSHelper events. initialize must run first; until then, preload only records the request
 * and reqShowVideo fails at once. A show request sets isReqShow, then either shows a loaded ad or
 * arms a timeout and waits for onAdLoaded to show it. The SDK callbacks below update the shared
 * state, retry failed loads after a delay, and start a new load after every close or display
 * failure.
 */
package com.torsalio.adsdk.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.torsalio.adsdk.AppHelper;
import com.torsalio.adsdk.E_AndroidEvent;
import com.torsalio.adsdk.GameConst;
import com.torsalio.adsdk.JSHelper;
import com.torsalio.adsdk.common.CustomLog;
import com.torsalio.adsdk.common.E_AdState;
import com.torsalio.adsdk.common.ErrorInfo;
import com.torsalio.adsdk.common.MainHandler;

import java.util.concurrent.TimeUnit;

public class VideoHelper implements MaxRewardedAdListener {
    /**
     * Eager singleton. initialize registers this same instance as the ad listener, so all
     * callbacks act on this shared state.
     */
    private static final VideoHelper instance = new VideoHelper();

    public static VideoHelper getInstance() {
        return instance;
    }

    /**
     * Passed to showAd when set, and reset to null after every display, failure or timeout.
     */
    public String adPlacement = null;//广告bi占位符
    private Activity activity;
    private E_AdState state = E_AdState.None;
    /**
     * True while a show request waits for a load; onAdLoaded, the timeout and load failure each
     * read it and clear it.
     */
    private boolean isReqShow = false;
    /**
     * Set by onUserRewarded and read by onAdHidden to pick the close code.
     */
    private boolean isRewarded = false;
    /**
     * Remembers a preload asked for before initialize, so initialize then loads.
     */
    private boolean isLoadOnInitialize = false;

    /**
     * Counts consecutive load failures; onAdLoadFailed keeps it at 0 or 1 between calls.
     */
    private int retryAttempt;
    private Runnable timeoutChecker;

    private MaxRewardedAd rewardedAd;
    private MyMaxAdEventListener adEventListener;


    /**
     * Sets activity, which is what isInitialized checks, so this must come before any show
     * request.
     */
    public void initialize(Activity activity) {
        this.activity = activity;

        adEventListener = new MyMaxAdEventListener(activity);

        //2.创建视频广告
        rewardedAd = MaxRewardedAd.getInstance(GameConst.videoId, activity);
        //3.设置监听
        rewardedAd.setListener(VideoHelper.getInstance());
        rewardedAd.setRevenueListener(adEventListener);

        if (isLoadOnInitialize) {
            preload();
        }

    }

    public boolean isInitialized() {
        return activity != null;
    }

    //load
    public void preload() {

        if (!isInitialized()) {
            isLoadOnInitialize = true;
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                loadAd();
            }
        });
    }

    /**
     * Marks Loading first, so a show request that arrives meanwhile only arms its timeout instead
     * of starting a second load.
     */
    protected void loadAd() {
        state = E_AdState.Loading;
        //1.Load 视频广告数据
        rewardedAd.loadAd();
    }

    //request show
    public void reqShowVideo() {

        //没load初始化
        if (!isInitialized()) {
            CustomLog.d("video show fail,not initialized");
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdLoadFailed);
            adPlacement = null;
            return;
        }

        // An ad already on screen makes the new request fail at once instead of queuing.
        if (state == E_AdState.Showing) {
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayFailed);
            CustomLog.d("video onAdDisplayFailed: showing");
            adPlacement = null;
            return;
        }

        isReqShow = true;
        if (state == E_AdState.Loaded) {
            showAd();
        } else {
            // A new request cancels the previous timer; a timer stays silent once showAd has
            // cleared isReqShow.
            MainHandler.getInstance().getMainHandler().removeCallbacks(timeoutChecker);
            timeoutChecker = new Runnable() {
                @Override
                public void run() {
                    CustomLog.d("video Time out checker");
                    if (isReqShow) {
                        isReqShow = false;
                        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdTimeout);
                        adPlacement = null;
                    }
                }
            };
            MainHandler.getInstance().getMainHandler().postDelayed(timeoutChecker, GameConst.adTimeout);

            // Loading means a load is already in flight; only the idle state starts one here.
            if (state == E_AdState.None) {
                loadAd();
            }
        }
    }

    //show video
    private void showAd() {
        // Cleared for each show, so the close code reflects only this ad.
        isRewarded = false;

        state = E_AdState.Showing;
        isReqShow = false;
        //展示在UI线程里
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The ad can become unready between load and show, so readiness is checked again.
                // If it is not ready, the request fails and a new load starts.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    if (adPlacement == null) {
                        rewardedAd.showAd(activity);
                    } else {
                        CustomLog.d("showAd video adPlacement:" + adPlacement);
                        rewardedAd.showAd(adPlacement, activity);
                        AppHelper.setMaxAdPlacement(null);
                    }
                } else {
                    JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayFailed);
                    adPlacement = null;
                    loadAd();
                    CustomLog.d("video onAdDisplayFailed: not ready");
                }
            }
        });
    }

    //check ready
    public boolean isAdReady() {
        return isInitialized() && rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        CustomLog.d("video onAdLoaded");
        retryAttempt = 0;
        state = E_AdState.Loaded;
        // With no waiting request, the ad stays cached as Loaded for a later reqShowVideo.
        if (!isReqShow) return;

        showAd();
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdLoaded);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        CustomLog.d("video onAdDisplayed");
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayed);
        adEventListener.onAdShow(maxAd);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        CustomLog.d("video onAdHidden");
        ErrorInfo err = new ErrorInfo(0, null, null);
        // Close code 0 when onUserRewarded fired for this show, 1 otherwise.
        if (isRewarded) {
            err.setErrCode(0);
        } else {
            err.setErrCode(1);
        }
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdClosed, err);
        isRewarded = false;
        adPlacement = null;
        // Starts loading the next ad at once, so a later request need not wait.
        loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        CustomLog.d("video onAdClicked");
        adEventListener.onAdClicked(maxAd);
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        retryAttempt++;
        // Every second failure resets the counter and fails a waiting request. The first failure
        // sets 1 and retries after 2^1 = 2 s; the second reaches 2, resets to 0, reports, and
        // retries after 2^0 = 1 s. Loads keep retrying without end.
        if (retryAttempt >= 2) {
            retryAttempt = 0;
            if (isReqShow) {
                JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdLoadFailed);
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
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Reports only for an ad this helper was showing; a new load starts either way.
        if (state == E_AdState.Showing) {
            isReqShow = false;
            JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdDisplayFailed);
            adPlacement = null;
        }
        loadAd();
        CustomLog.d("video onAdDisplayFailed:" + maxError.getMessage());
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        isRewarded = true;
        CustomLog.d("video onUserRewarded");
        JSHelper.dispatchMsg(E_AndroidEvent.EventID_OnRewardAdRewarded);
    }
}
