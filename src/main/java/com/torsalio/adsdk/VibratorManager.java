/*
 * Lazily creates one shared wrapper around the system vibrator, which offers a long pulse, a short
 * burst and cancel. On Android 12 (S) and later, the default vibrator comes from the
 * VibratorManager service; on earlier versions it comes from VIBRATOR_SERVICE. Each action does
 * nothing when the vibrator is null or the hardware cannot vibrate.
 */
package com.torsalio.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorManager {

    /**
     * volatile so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private volatile static VibratorManager instance;
    private final Vibrator vibrator;

    private VibratorManager(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 检查API版本
            android.os.VibratorManager vibratorManager = (android.os.VibratorManager) activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            this.vibrator = vibratorManager.getDefaultVibrator();
        } else {
            this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Only the Activity passed on the first call is used; arguments to later calls are ignored.
     */
    public static VibratorManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (VibratorManager.class) {
                if (instance == null) {
                    instance = new VibratorManager(activity);
                }
            }
        }
        return instance;
    }

    public void vibrateWithLongDuration() {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 400 ms at amplitude 100 on the 1 to 255 scale; before API 26 the legacy call
                // runs 400 ms at the device's default strength.
                VibrationEffect effect = VibrationEffect.createOneShot(400, 100);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(400);
            }
        }
    }

    public void vibrateWithShortDuration() {
        if (vibrator != null && vibrator.hasVibrator()) {
            long[] pattern = {0, 15, 0, 15, 0, 15}; // 启动延迟为0ms，震动时间为15ms，停止震动为0ms，重复震动两次
            // Repeat index -1 plays the pattern once; with 0 ms gaps, the three 15 ms on-segments
            // run back to back.
            vibrator.vibrate(pattern, -1);
        }
    }

    public void cancelVibration() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }
}
