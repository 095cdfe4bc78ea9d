/*
 * Shared constants: the sign method and protocol version sent in connection requests, default
 * secure WebSocket endpoints, and defaults for delegate host and domain.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

public class AgentConstant {

    public static final String SIGN_METHOD = "hmacsha256";

    public static final String VERSION = "2.0";

    public static final String ONLINE_FRONTEND_URL = "wss://frontend-iotx-remote-debug.aliyun.com:443";

    public static final String ONLINE_BACKEND_URL = "wss://backend-iotx-remote-debug.aliyun.com:443";

    public static final String DEFAULT_DELEGATE_HOST = "localhost";

    public static final String DEFAULT_DOMAIN = "iot.cn-shanghai.aliyuncs.com";

}
