/*
 * Writes log lines under one fixed tag with a "[g] " prefix; debug and warning lines appear only
 * when GameConst.isDebug is set, while errors are always written.
 */
package com.torsalio.adsdk.common;

import android.util.Log;

import com.torsalio.adsdk.GameConst;

/**
 * 自己封装的日志相关类. 加tag等
 */
public class CustomLog {

    private static final String TAG = "fm";

    public static void d(String message) {
        if (GameConst.isDebug) {
            Log.d(TAG, "[g] " + message);
        }
    }

    public static void w(String message) {
        if (GameConst.isDebug) {
            Log.w(TAG, "[g] " + message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, "[g] " + message);
    }

}
