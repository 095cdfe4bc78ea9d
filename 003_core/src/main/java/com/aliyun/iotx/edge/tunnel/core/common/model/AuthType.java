/*
 * Maps the two peer kinds, device and application, to their lowercase wire strings and back;
 * typeOf scans every constant and throws IllegalArgumentException, naming both valid strings, when
 * none matches.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import java.util.Objects;

public enum AuthType {
    DEVICE("device"),
    APPLICATION("application");

    private String type;

    AuthType(String type) {
        this.type = type;
    }

    public static boolean isDeviceType(AuthType type) {
        return Objects.equals(DEVICE, type);
    }

    /**
     * Compares against the wire string, so null or a differently cased value such as "Device"
     * returns false.
     */
    public static boolean isDeviceType(String type) {
        return Objects.equals(DEVICE.getType(), type);
    }

    public static AuthType typeOf(String type) {
        for (AuthType authType : values()) {
            if (authType.getType().equals(type)) {
                return authType;
            }
        }
        throw new IllegalArgumentException(String.format("illegal authType. optional value is '%s' and '%s'",
                                                         DEVICE.getType(), APPLICATION.getType()));
    }

    public String getType() {
        return type;
    }
}
