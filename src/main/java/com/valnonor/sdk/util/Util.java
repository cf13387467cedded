/*
 * Small helpers. copy puts plain text on the clipboard. skipToBox launches the box app, whose
 * package name comes from a string resource, and passes an optional Bundle as extras.
 */
package com.valnonor.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class Util {

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("simple text", text));
    }

    public static void skipToBox(Context context) {
        skipToBox(context, null);
    }

    /**
     * 打开平台盒子，bundle 作为 extras 传入；未安装时提示
     */
    public static void skipToBox(Context context, Bundle bundle) {
        // If the valnonor_box_package resource is missing, the id is 0 and getString throws.
        String pkg = context.getString(MResource.getIdByName(context, "string", "valnonor_box_package"));
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; that is the toast case.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            Toast.makeText(context, "请先安装盒子", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // NEW_TASK is required, because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
