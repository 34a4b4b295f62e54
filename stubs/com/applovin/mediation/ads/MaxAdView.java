package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Stand-in for the MAX SDK's banner view. There is no ad network: a load always fills and the
 * banner shows at once (loaded, displayed, paid, posted to the main looper); a click on the view
 * is the ad's click.
 */
public class MaxAdView extends FrameLayout {
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed = false;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new MaxAd(MaxAdFormat.BANNER, adUnitId, null);
        setOnClickListener(v -> listener.onAdClicked(ad));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * The stand-in has no server to pass settings to.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    /**
     * A destroyed view delivers no more callbacks.
     */
    public void destroy() {
        destroyed = true;
    }
}
