package com.torsalio.adsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result code, message and optional data sent to JS as one JSON object. Null fields are left out
 * of the JSON.
 */
public class ErrorInfo {
    public int errCode;
    public String errMsg;
    public String data;

    public ErrorInfo(int errCode, String errMsg, String data) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
