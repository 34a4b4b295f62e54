package cn.thinkingdata.analytics;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Small working replacement for the ThinkingData analytics SDK, whose collection server can't be
 * had. It keeps super properties, event timers and one user profile in memory; its upload is one
 * JSON line per event or profile change in the Android log under the tag "TDAnalytics".
 */
public class TDAnalytics {
    public static final String TAG = "TDAnalytics";

    private static final String deviceId = UUID.randomUUID().toString();
    private static final JSONObject superProperties = new JSONObject();
    private static final JSONObject userProfile = new JSONObject();
    private static final Map<String, Long> eventTimers = new HashMap<>();

    public static synchronized void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties, true);
    }

    /**
     * The next track of this event carries #duration, the seconds since this call.
     */
    public static synchronized void timeEvent(String eventName) {
        eventTimers.put(eventName, SystemClock.elapsedRealtime());
    }

    public static void track(String eventName) {
        track(eventName, null);
    }

    /**
     * The event's own properties win over super properties on a shared key.
     */
    public static synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        copy(superProperties, merged, true);
        if (properties != null) copy(properties, merged, true);
        Long start = eventTimers.remove(eventName);
        if (start != null) {
            put(merged, "#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        }
        upload("track", eventName, merged);
    }

    public static synchronized void userSet(JSONObject properties) {
        copy(properties, userProfile, true);
        upload("user_set", null, userProfile);
    }

    public static synchronized void userSetOnce(JSONObject properties) {
        copy(properties, userProfile, false);
        upload("user_setOnce", null, userProfile);
    }

    /**
     * Adds each number to the one held; a key not yet held counts as 0.
     */
    public static synchronized void userAdd(JSONObject properties) {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            put(userProfile, key, userProfile.optDouble(key, 0) + properties.optDouble(key, 0));
        }
        upload("user_add", null, userProfile);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getDistinctId() {
        return deviceId;
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            if (overwrite || !to.has(key)) put(to, key, from.opt(key));
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void upload(String type, String eventName, JSONObject properties) {
        JSONObject record = new JSONObject();
        put(record, "type", type);
        put(record, "event", eventName);
        put(record, "time", System.currentTimeMillis());
        put(record, "distinctId", getDistinctId());
        put(record, "properties", properties);
        Log.i(TAG, record.toString());
    }
}
