/*
 * Checks vibration durations and patterns through Robolectric's vibrator shadow, and the system
 * info JSON, under fixed screen qualifiers and a temporarily set default locale.
 */
package com.torsalio.adsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Locale;

/**
 * 360x640 dp at xhdpi, a scale of 2, gives the 720x1280 pixels expected below.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceTest extends AppTestBase {

    @Test
    public void vibratesLongShortAndStops() {
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        AppHelper.vibrateLong();
        assertTrue(vibrator.isVibrating());
        assertEquals(400, vibrator.getMilliseconds());

        AppHelper.vibrateShort();
        // Three 15 ms pulses with no gap before each.
        assertArrayEquals(new long[] {0, 15, 0, 15, 0, 15}, vibrator.getPattern());

        AppHelper.cancelVibration();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void systemInfoGivesScreenAndLocale() throws Exception {
        // The default locale is JVM-wide, so it is restored in finally.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("pt-BR"));
        try {
            JSONObject info = new JSONObject(AppHelper.getSystemInfo());
            assertEquals(720, info.getInt("screenWidth"));
            assertEquals(1280, info.getInt("screenHeight"));
            assertEquals("pt", info.getString("language"));
            assertEquals("BR", info.getString("countryCode"));
            assertEquals("pt-BR", info.getString("languageFull"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
