/*
 * Returns the part of the host before its first dot, so "tok.host.local" gives "tok".
 */
package com.aliyun.iotx.edge.tunnel.core.common.util;

public abstract class HostUtils {

    public static String getToken(String host) {
        String[] segments = host.split("\\.");
        return segments[0];
    }
}
