/*
 * Captures the screen size and the default locale once, at construction, and serializes them as a
 * flat JSON object for the caller. On API 30 and later the size comes from the current window's
 * bounds; earlier versions read the default display's size. The values are plain fields, so they
 * do not follow later rotation or locale changes unless a new instance is built.
 */
package com.torsalio.adsdk.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
    // 屏幕高度
    public int screenHeight;
    // 屏幕宽度
    public int screenWidth;
    // 语言 (en zh)
    public String language;
    public String languageFull; // (en-US zh-CN)
    public String countryCode; // US CN

    public SystemInfo(Context context) {
        // 服务
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The two branches can report different heights on the same device, because
        // Display.getSize leaves out system decoration such as the navigation bar, while window
        // bounds cover the whole window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = wm.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            screenHeight = bounds.height();
            screenWidth = bounds.width();
        } else {
            final Display display = wm.getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            screenWidth = outSize.x;
            screenHeight = outSize.y;
        }

        // For a US English locale these give "en", "US" and "en-US"; getCountry returns an empty
        // string when the locale has no region.
        language = Locale.getDefault().getLanguage();
        countryCode = Locale.getDefault().getCountry();
        languageFull = Locale.getDefault().toLanguageTag();

    }

    private static Resources getResources(Context context) {
        return context.getResources();
    }

    /**
     * Produces an object such as {"screenHeight":2340,"screenWidth":1080,"language":"en",...}; if
     * a put throws, the stack trace is printed and the JSON of the keys added so far is returned.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screenHeight",screenHeight);
            jsonObject.put("screenWidth",screenWidth);
            jsonObject.put("language",language);
            jsonObject.put("languageFull",languageFull);
            jsonObject.put("countryCode",countryCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
