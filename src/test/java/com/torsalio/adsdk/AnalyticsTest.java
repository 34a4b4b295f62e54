/*
 * Checks the analytics calls through the records TDAnalytics writes to the log, one JSON line per
 * event or profile change; setting super properties writes no record of its own.
 */
package com.torsalio.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AnalyticsTest extends AppTestBase {

    @Test
    public void superPropertiesGoWithEachEvent() throws Exception {
        AppHelper.setSuperProperties("{\"level\":3}");
        AppHelper.track("level_end", "{\"score\":120}");

        // One record only: setSuperProperties writes none, and the track merges level 3 with score
        // 120.
        List<String> records = logs(TDAnalytics.TAG);
        assertEquals(1, records.size());
        JSONObject record = new JSONObject(records.get(0));
        assertEquals("level_end", record.getString("event"));
        assertEquals(3, record.getJSONObject("properties").getInt("level"));
        assertEquals(120, record.getJSONObject("properties").getInt("score"));
        assertEquals(AppHelper.getDeviceId(), record.getString("distinctId"));
        assertEquals(AppHelper.getDeviceId(), AppHelper.getDistinctId());
        assertFalse(AppHelper.getDeviceId().isEmpty());
    }

    @Test
    public void textThatIsNotJsonIsDropped() throws Exception {
        AppHelper.setSuperProperties("{\"level\":3}");
        // The non-JSON text is dropped, so level stays 3. The non-JSON track on the next line
        // writes nothing, which leaves three records: two userSetOnce and level_start.
        AppHelper.setSuperProperties("level 4");
        AppHelper.track("level_end", "score 120");
        AppHelper.userSetOnce("{\"first_level\":1}");
        AppHelper.userSetOnce("{\"first_level\":2}");
        AppHelper.track("level_start");

        List<String> records = logs(TDAnalytics.TAG);
        assertEquals(3, records.size());
        // Record 1 is the second userSetOnce; the profile still holds the first value.
        assertEquals(1, new JSONObject(records.get(1)).getJSONObject("properties").getInt("first_level"));
        JSONObject event = new JSONObject(records.get(2));
        assertEquals("level_start", event.getString("event"));
        assertEquals(3, event.getJSONObject("properties").getInt("level"));
    }
}
