package com.cocos.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos engine's activity. The engine's own starts the game's renderer; this one
 * is a plain activity and starts nothing.
 */
public class CocosActivity extends Activity {
}
