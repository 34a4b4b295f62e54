package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JS bridge. There is no JS engine here: each script that the game
 * would evaluate is written whole, as one line, to the Android log under the tag "CocosJS".
 */
public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJS";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
