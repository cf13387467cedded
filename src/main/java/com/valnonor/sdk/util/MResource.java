/*
 * Finds a resource id by type and name in the app's own package at run time; getIdentifier returns
 * 0 when no such resource exists.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id，使 SDK 的资源合并进游戏后仍能找到
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
