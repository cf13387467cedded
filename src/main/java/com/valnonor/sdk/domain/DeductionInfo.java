/*
 * Coupon record shared by CouponAdapter, CouponDialog and WindowCoupon. All fields are strings, so
 * the flag checks compare against the string "1", and coupon_money is shown unchanged after a ¥
 * sign.
 */
package com.valnonor.sdk.domain;

/**
 * 代金券：av 为 "1" 时本单可用，status 为 "1" 时已领取
 */
public class DeductionInfo {
    private String id;
    private String coupon_money;
    private String name;
    private String av;
    private String status;

    public String getId() {
        return id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getName() {
        return name;
    }

    public String getAv() {
        return av;
    }

    public String getStatus() {
        return status;
    }
}
