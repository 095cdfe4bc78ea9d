/*
 * Netty settings: the WebSocket path, a content limit of 65536 bytes (64 KiB) and a default
 * handler name.
 */
package com.aliyun.iotx.remotedebug.common.constant;

public abstract class NettyConstant {
    public static final String DEFAULT_WEB_SOCKET_PATH = "/";
    public static final int MAX_CONTENT_LENGTH = 65536;
    public static final String DEFAULT_HANDLER_NAME = "DEFAULT";
}
