/*
 * Holds the login session as static fields that other SDK classes read and write directly.
 * WindowRebate builds its URL from userinfo, appid and agentid, and FloatViewImpl.logout clears
 * userinfo and roleInfo. onBind returns null, so no client can bind to it.
 */
package com.valnonor.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.domain.UserInfo;

/**
 * 保存当前登录会话；登录由游戏一方完成并填入这些字段
 */
public class ValnonorSDKAppService extends Service {
    public static UserInfo userinfo;
    public static DeviceMsg dm;
    public static RoleInfo roleInfo;
    public static String gameid;
    public static String appid;
    public static String agentid;
    public static boolean isCloseQuick;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
