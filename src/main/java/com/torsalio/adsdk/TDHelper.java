/*
 * Forwards analytics calls to the ThinkingData TDAnalytics API through one eagerly created
 * instance. Property arguments arrive as JSON text and are parsed into a JSONObject before
 * forwarding. If parsing fails, the exception is printed and the call is dropped, so nothing
 * reaches the analytics API for that event or profile update.
 */
package com.torsalio.adsdk;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class TDHelper {
    private static final TDHelper inst = new TDHelper();

    public static TDHelper getInstance() {
        return inst;
    }

    private TDHelper(){}

    public void timeEvent(String eventName) {
        TDAnalytics.timeEvent(eventName);
    }

    public void track(String eventName) {
        TDAnalytics.track(eventName);
    }

    public void track(String eventName, String properties) {
        try {
            TDAnalytics.track(eventName, new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Super properties are attached by the analytics library to every event tracked after this
     * call.
     */
    public void setSuperProperties(String superProperties) {
        try {
            TDAnalytics.setSuperProperties(new JSONObject(superProperties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void userSet(String properties) {
        try {
            TDAnalytics.userSet(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike userSet, this only writes properties that the user profile does not already have.
     */
    public void userSetOnce(String properties) {
        try {
            TDAnalytics.userSetOnce(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds the given numeric values onto the existing user properties instead of replacing them.
     */
    public void userAdd(String properties) {
        try {
            TDAnalytics.userAdd(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return TDAnalytics.getDeviceId();
    }


    public String getDistinctId() {
        return TDAnalytics.getDistinctId();
    }
}
