/*
 * HandlePurchase payload: billing response code, debug message and purchased items.
 */
package com.torsalio.adsdk.billing;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRspObj {
    public int errCode = 0;
    public String errMsg = "";

    public List<PurchaseResult> purchases = new ArrayList<>();
}
