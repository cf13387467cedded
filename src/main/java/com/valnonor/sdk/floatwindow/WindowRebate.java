/*
 * Opens the rebate page for the current user in a WindowWeb. The URL carries the URL-encoded
 * username plus appid and agentid, so ValnonorSDKAppService.userinfo must be non-null when this is
 * constructed.
 */
package com.valnonor.sdk.floatwindow;

import android.net.Uri;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.GetDataImpl;

/**
 * 当前用户的返利页面
 */
public class WindowRebate extends WindowWeb {

    public WindowRebate(ValnonorWindow window) {
        super(window, "返利", GetDataImpl.url("/float/rebate?username=" + Uri.encode(ValnonorSDKAppService.userinfo.username)
                + "&appid=" + ValnonorSDKAppService.appid + "&cpsId=" + ValnonorSDKAppService.agentid));
    }
}
