/*
 * Starts AppActivity without the shared test base and checks that the banner, interstitial and
 * video helpers report initialized, and that billing sent its connect response with errCode 0 to
 * the script.
 */
package com.torsalio.flowermatch;

import static org.junit.Assert.assertTrue;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.torsalio.adsdk.E_AndroidEvent;
import com.torsalio.adsdk.max.BannerHelper;
import com.torsalio.adsdk.max.InterstitialHelper;
import com.torsalio.adsdk.max.VideoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, as the README runs it: AppActivity joins the helpers and billing connects.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startJoinsHelpersAndConnectsBilling() {
        Robolectric.buildActivity(AppActivity.class).setup();

        assertTrue(BannerHelper.getInstance().isInitialized());
        assertTrue(InterstitialHelper.getInstance().isInitialized());
        assertTrue(VideoHelper.getInstance().isInitialized());
        // A prefix match through contains, so fields after errCode don't matter.
        String expected = "[\"dispatchMsgId\"](" + E_AndroidEvent.EventID_BillingConnectRsp + ",'{\"errCode\":0";
        assertTrue(ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).stream()
                .anyMatch(item -> item.msg.contains(expected)));
    }
}
