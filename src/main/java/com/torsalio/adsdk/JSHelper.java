/*
 * Builds JavaScript call strings and runs them through the Cocos bridge on the game thread, so
 * native code can push an event id, with or without a text payload, to the page's
 * appClient.dispatchMsgId handler.
 */
package com.torsalio.adsdk;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.torsalio.adsdk.common.CustomLog;
import com.torsalio.adsdk.common.ErrorInfo;

public class JSHelper {

    /**
     * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled
     * again: it's becomes it\'s. A null msg is formatted as the literal text null inside the
     * quotes.
     */
    public static void dispatchMsg(final int msgId, final String msg) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // escape so the message stays inside the single-quoted JS string literal
                String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\r", "\\r").replace("\n", "\\n");
                // The guard checks window.appClient and its dispatchMsgId first, so events sent
                // before the JS side registers its handler are dropped.
                String call = String.format("if(window[\"appClient\"]&&window[\"appClient\"][\"dispatchMsgId\"])window[\"appClient\"][\"dispatchMsgId\"](%s,'%s')", msgId, safeMsg);
                CustomLog.d(call);
                CocosJavascriptJavaBridge.evalString(call);
            }
        });
    }

    /**
     * Sends the JSON from info.toJsonString as the payload; info must be non-null.
     */
    public static void dispatchMsg(final int msgId, ErrorInfo info)
    {
        dispatchMsg(msgId, info.toJsonString());
    }

    public static void dispatchMsg(final int msgId) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                String call = String.format("if(window[\"appClient\"]&&window[\"appClient\"][\"dispatchMsgId\"])window[\"appClient\"][\"dispatchMsgId\"](%s)", msgId);
                CustomLog.d(call);
                CocosJavascriptJavaBridge.evalString(call);
            }
        });
    }
}
