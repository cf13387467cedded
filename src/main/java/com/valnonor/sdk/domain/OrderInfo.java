/*
 * Mutable order data sent to ChargeActivity as the Serializable intent extra named order, so every
 * field has to stay serializable. ChargeActivity reads getPrice back from that extra to fill
 * PaymentErrorMsg.money. Amounts are doubles, so values such as 0.1 are not exact in binary; code
 * that sums or compares them should round first.
 */
package com.valnonor.sdk.domain;

import java.io.Serializable;

/**
 * 订单：游戏给出商品名称、价格和折扣，支付界面填入其余各项
 */
public class OrderInfo implements Serializable {
    private String name;
    /**
     * ChargeActivity reads price back unchanged, so the money it reports is the value set here,
     * not a discounted amount.
     */
    private double price;
    private double discount;
    private double discount2;
    private int cid;
    private String type;
    private boolean billion;
    private double flb;
    private double money;
    private int payId;
    private String orderId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getDiscount2() {
        return discount2;
    }

    public void setDiscount2(double discount2) {
        this.discount2 = discount2;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBillion() {
        return billion;
    }

    public void setBillion(boolean billion) {
        this.billion = billion;
    }

    public double getFlb() {
        return flb;
    }

    public void setFlb(double flb) {
        this.flb = flb;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
