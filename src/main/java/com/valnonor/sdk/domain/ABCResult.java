/*
 * Read-only result with three string fields. The shown callers toast getB and treat getA equal to
 * "1" as success.
 */
package com.valnonor.sdk.domain;

/**
 * A 为结果（"1" 成功），B 为提示信息，C 为附带数据
 */
public class ABCResult {
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
