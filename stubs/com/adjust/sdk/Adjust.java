package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK. Nothing is sent anywhere: each report is written as one line to the
 * Android log under the tag "Adjust", with every field it was given.
 */
public class Adjust {
    public static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, event.toString());
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, adRevenue.toString());
    }
}
