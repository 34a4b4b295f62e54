package com.torsalio.adsdk.billing;

/**
 * Connection state of the billing client, read through getState().
 */
public enum E_BillingHelperState {
    None,           //初始态，出错等
    Connecting,     //正在建立连接
    Connected,      //已连接
}
