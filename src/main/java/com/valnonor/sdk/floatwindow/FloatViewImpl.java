/*
 * Clears the static session user and role in ValnonorSDKAppService; gameid, appid, agentid and the
 * device data stay set.
 */
package com.valnonor.sdk.floatwindow;

import com.valnonor.sdk.ValnonorSDKAppService;

public class FloatViewImpl {

    /**
     * 结束当前登录会话
     */
    public static void logout() {
        ValnonorSDKAppService.userinfo = null;
        ValnonorSDKAppService.roleInfo = null;
    }
}
