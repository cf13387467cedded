/*
 * Stand-in for the Reyun tracking SDK (analytics, not rebuilt here): it only logs the calls.
 */
package com.reyun.tracking.sdk;

import android.util.Log;

public class Tracking {
    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i("Tracking", "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }
}
