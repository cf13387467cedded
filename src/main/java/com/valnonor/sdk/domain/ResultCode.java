package com.valnonor.sdk.domain;

import org.json.JSONObject;

/**
 * 支付请求的结果：code 1 成功，11 已支付（无需再付款）
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;

    /**
     * {"code": 1, "msg": "...", "data": "提示信息或支付页地址"}
     */
    public void parsePayJson(JSONObject json) {
        code = json.optInt("code");
        msg = json.optString("msg");
        data = json.optString("data");
    }

    /**
     * {"a": 1, "b": "提示信息", "c": "支付宝订单串"}
     */
    public void parseAlipayJson(JSONObject json) {
        code = json.optInt("a");
        msg = json.optString("b");
        data = json.optString("c");
    }
}
