/*
 * Payment methods with several balance totals. data holds the rows PayAdapter shows: each
 * DataBean's b is the row name and balance is the balance label.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 支付方式及各项余额
 */
public class PayListResult {
    private int by_coupon;
    private double flb;
    private double ttb;
    private double djq;
    private double starcoin;
    private List<DataBean> data;

    public int getBy_coupon() {
        return by_coupon;
    }

    public double getFlb() {
        return flb;
    }

    public double getTtb() {
        return ttb;
    }

    public double getDjq() {
        return djq;
    }

    public double getStarcoin() {
        return starcoin;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int z;
        private String b;
        private int dg;
        private String balance;

        public int getZ() {
            return z;
        }

        public String getB() {
            return b;
        }

        public int getDg() {
            return dg;
        }

        public String getBalance() {
            return balance;
        }

        /**
         * balance is the only DataBean field with a setter. A null value makes PayAdapter show an
         * empty label; any other value gets a prefix.
         */
        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
