/*
 * Joins a product key and a device name with a slash, so "a" and "b" give "a/b".
 */
package com.aliyun.iotx.edge.tunnel.core.common.util;

public abstract class DeviceUtils {

    private static final String SEPARATOR = "/";

    public static String pkAndDn(String productKey, String deviceName) {
        return productKey + SEPARATOR + deviceName;
    }
}
