/*
 * Holds one purchased item as copied by billingInfo2Result; Gson serializes it inside
 * PurchaseRspObj. toJson builds the same field names with org.json instead.
 */
package com.torsalio.adsdk.billing;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResult {
    public int quantity = 0;
    public long purchaseTime = 0;
    public String orderId = "";
    public String token = "";
    public String signature = "";

    public List<String> productIds = null;

    /**
     * productIds is written as an array only when non-null, so otherwise the key is absent; unset
     * fields keep their defaults of 0 and empty strings.
     */
    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("quantity", quantity);
        jsonObject.put("purchaseTime", purchaseTime);
        jsonObject.put("orderId", orderId);
        jsonObject.put("token", token);
        jsonObject.put("signature", signature);
        if (productIds != null) {
            JSONArray array = new JSONArray();
            for (String productId : productIds) {
                array.put(productId);
            }
            jsonObject.put("productIds", array);
        }
        return jsonObject.toString();
    }
}
