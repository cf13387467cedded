/*
 * Encodes text as the single-line Base64 of its UTF-8 bytes; this is an encoding only, with no
 * key.
 */
package com.valnonor.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 请求体编码：UTF-8 字节的 Base64，服务端按此解码
 */
public class Encrypt {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
