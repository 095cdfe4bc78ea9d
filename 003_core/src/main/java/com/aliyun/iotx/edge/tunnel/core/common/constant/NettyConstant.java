/*
 * Holds shared Netty settings: the default WebSocket path "/", a 64 KiB maximum content length, a
 * default handler name and a 640 KiB receive buffer.
 */
package com.aliyun.iotx.edge.tunnel.core.common.constant;

/**
 * Netty 常量
 */
@SuppressWarnings("WeakerAccess")
public abstract class NettyConstant {

    public static final String DEFAULT_WEB_SOCKET_PATH = "/";
    public static final int MAX_CONTENT_LENGTH = 64 * 1024;
    public static final String DEFAULT_HANDLER_NAME = "DEFAULT";
    public static final int MAX_RCVBUF = 640 * 1024;

}
