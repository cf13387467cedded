/*
 * Payload of PaymentListener.paymentError; ChargeActivity stores the activity result code in code.
 */
package com.valnonor.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public double money;
}
