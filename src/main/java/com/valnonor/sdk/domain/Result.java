/*
 * Read-only pair of a code and a message; it has getters only.
 */
package com.valnonor.sdk.domain;

public class Result {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
