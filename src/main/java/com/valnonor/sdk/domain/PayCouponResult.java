/*
 * Wraps a list of DeductionInfo coupons in the field data.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class PayCouponResult {
    private List<DeductionInfo> data;

    public List<DeductionInfo> getData() {
        return data;
    }
}
