package com.torsalio.adsdk.common;

/**
 * Interstitial load cycle. Showing lasts until a close or a display failure starts a new load.
 */
public enum E_AdState {
    None,
    Loading,
    Loaded,
    Showing,
}
