/*
 * Joins a product key and device name with a slash: pkAndDn("a", "b") gives "a/b".
 */
package com.aliyun.iotx.remotedebug.common.util;

/**
 * device utils
 */
public class DeviceUtils {

    private static final String SEPARATOR = "/";

    public static String pkAndDn(String productKey, String deviceName) {
        return productKey + SEPARATOR + deviceName;
    }
}
