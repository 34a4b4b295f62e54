package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the MAX SDK's utilities.
 */
public class AppLovinSdkUtils {
    /**
     * dp to whole pixels at the display's density, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
