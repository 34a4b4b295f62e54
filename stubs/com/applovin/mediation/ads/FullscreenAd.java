package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Part of the MAX SDK stand-in: the load and show cycle that its interstitial and rewarded ads
 * share. There is no ad network: a load always fills, at once unless a test sets a delay, and a
 * shown ad is closed at once. Every callback is posted to the main looper.
 */
abstract class FullscreenAd {
    private static long testFillDelayMillis = 0;
    private static boolean testDisplayFails = false;

    private final MaxAdFormat format;
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready = false;

    FullscreenAd(MaxAdFormat format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    /**
     * For tests only: how long a load takes to fill, in milliseconds; 0 at start.
     */
    public static void setTestFillDelay(long millis) {
        testFillDelayMillis = millis;
    }

    /**
     * For tests only: whether a ready ad fails to display; false at start.
     */
    public static void setTestDisplayFailure(boolean fails) {
        testDisplayFails = fails;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ready = true;
            listener.onAdLoaded(new MaxAd(format, adUnitId, null));
        }, testFillDelayMillis);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        showAd(null, activity);
    }

    /**
     * A ready ad is used up: displayed, paid, then hidden. One that is not ready, or any while a test asks for it, fails to display.
     */
    public void showAd(String placement, Activity activity) {
        final MaxAd ad = new MaxAd(format, adUnitId, placement);
        if (!ready || testDisplayFails) {
            post(() -> listener.onAdDisplayFailed(ad, new MaxError("ad not ready")));
            return;
        }
        ready = false;
        post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onWatched(ad);
            listener.onAdHidden(ad);
        });
    }

    /**
     * Called between the payment and the close of a shown ad.
     */
    void onWatched(MaxAd ad) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
