/*
 * Read-only nested data: getC returns a CBean holding gamename and a UinfoBean with nicename and
 * avatar, and getD returns an int. Object fields that were never set stay null, so callers
 * chaining getC().getUinfo() should check each step.
 */
package com.valnonor.sdk.domain;

/**
 * 个人中心数据
 */
public class UserCencerResult {
    private CBean c;
    private int d;

    public CBean getC() {
        return c;
    }

    public int getD() {
        return d;
    }

    public static class CBean {
        private String gamename;
        private UinfoBean uinfo;

        public String getGamename() {
            return gamename;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }
    }

    public static class UinfoBean {
        private String nicename;
        private String avatar;

        public String getNicename() {
            return nicename;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
