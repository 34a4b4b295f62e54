package com.torsalio.adsdk.common;

/**
 * Load cycle of the interstitial and the rewarded ad. Showing lasts until a close or a display
 * failure starts a new load.
 */
public enum E_AdState {
    None,
    Loading,
    Loaded,
    Showing,
}
