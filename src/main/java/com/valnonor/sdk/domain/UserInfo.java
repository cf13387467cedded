/*
 * Two public strings, username and trumpetusername; WindowRebate URL-encodes username into its
 * address.
 */
package com.valnonor.sdk.domain;

/**
 * 当前登录的用户，由游戏的登录流程填入
 */
public class UserInfo {
    public String username;
    public String trumpetusername;
}
