package com.torsalio.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.torsalio.flowermatch.AppActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its users do; reads what reached JS and the outside SDKs from the log. The
 * helpers are singletons that outlive a test, so each test sets up the state it relies on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final String DISPATCH = "[\"dispatchMsgId\"](";

    protected AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        ShadowLog.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> lines.add(item.msg));
        return lines;
    }

    /**
     * The arguments of each dispatchMsgId call that JS evaluated, in order: "id" or "id,'msg'".
     */
    protected static List<String> jsMessages() {
        List<String> messages = new ArrayList<>();
        for (String call : logs(CocosJavascriptJavaBridge.TAG)) {
            int start = call.lastIndexOf(DISPATCH) + DISPATCH.length();
            messages.add(call.substring(start, call.length() - 1));
        }
        return messages;
    }

    protected static List<Integer> jsIds() {
        List<Integer> ids = new ArrayList<>();
        for (String message : jsMessages()) {
            ids.add(Integer.parseInt(message.split(",", 2)[0]));
        }
        return ids;
    }

    /**
     * The message of the one JS call with this id, without its quotes.
     */
    protected static String jsMessage(int id) {
        String found = null;
        for (String message : jsMessages()) {
            if (message.startsWith(id + ",")) {
                if (found != null) throw new AssertionError("more than one message " + id);
                found = message.substring(message.indexOf(',') + 2, message.length() - 1);
            }
        }
        if (found == null) throw new AssertionError("no message " + id + " in " + jsMessages());
        return found;
    }
}
