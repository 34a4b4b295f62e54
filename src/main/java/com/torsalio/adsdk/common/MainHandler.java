/*
 * Holds one process-wide Handler bound to the main looper, so code on any thread can post or delay
 * work onto the UI thread.
 */
package com.torsalio.adsdk.common;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static final MainHandler instance = new MainHandler();

    public static MainHandler getInstance() {
        return instance;
    }

    private final Handler mainHandler;

    private MainHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
