/*
 * List of trumpet accounts. Each CBean holds the username and nickname that TrumpAdapter shows in
 * a row.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 小号列表
 */
public class FloatTrumpetResult {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String username;
        private String nickname;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
