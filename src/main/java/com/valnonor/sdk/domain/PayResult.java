/*
 * Keeps only the resultStatus entry of the raw result map. A null map, or a map without that key,
 * gives a null status instead of throwing.
 */
package com.valnonor.sdk.domain;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
