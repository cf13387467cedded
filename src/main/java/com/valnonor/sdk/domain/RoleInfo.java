/*
 * Immutable role data, set once in the constructor. ValnonorSDKAppService.roleInfo holds the
 * current role, and FloatViewImpl.logout clears it.
 */
package com.valnonor.sdk.domain;

/**
 * 游戏角色信息
 */
public class RoleInfo {
    private final String serverName;
    private final String name;
    private final String id;

    public RoleInfo(String serverName, String name, String id) {
        this.serverName = serverName;
        this.name = name;
        this.id = id;
    }

    public String getServerName() {
        return serverName;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
