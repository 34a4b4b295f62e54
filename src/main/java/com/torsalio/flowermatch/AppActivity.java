package com.torsalio.flowermatch;

import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.torsalio.adsdk.AppHelper;

/**
 * The launcher activity: the engine's activity, joined to the ad, billing and analytics helpers.
 */
public class AppActivity extends CocosActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.init(this);
    }
}
