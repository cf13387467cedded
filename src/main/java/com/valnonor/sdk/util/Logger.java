/*
 * Writes debug messages under one log tag; String.valueOf turns a null message into the text null.
 */
package com.valnonor.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Valnonor";

    public static void msg(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
