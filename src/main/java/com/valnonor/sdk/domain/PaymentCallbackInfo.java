/*
 * Success payload for PaymentListener.paymentSuccess: an amount and a message.
 */
package com.valnonor.sdk.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;
}
