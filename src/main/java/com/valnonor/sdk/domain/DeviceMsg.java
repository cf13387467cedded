/*
 * Holds one public string field, imeil, for device data.
 */
package com.valnonor.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {
    public String imeil;
}
