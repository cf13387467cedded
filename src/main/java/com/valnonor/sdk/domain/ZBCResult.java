/*
 * Read-only pair of an int z and a string d, exposed through getters.
 */
package com.valnonor.sdk.domain;

/**
 * Z 为结果（1 成功），D 为提示信息
 */
public class ZBCResult {
    private int z;
    private String d;

    public int getZ() {
        return z;
    }

    public String getD() {
        return d;
    }
}
