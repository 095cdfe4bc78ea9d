package com.aliyun.iotx.remotedebug.agent.base;

/**
 * this class is mainly used to hold some constants
 */
public class AgentConstant {

    public static final String SIGN_METHOD = "hmacsha256";

    public static final String VERSION = "2.0";

    // frontend服务地址, wss专用
    public static final String ONLINE_FRONTEND_URL = "wss://frontend-iotx-remote-debug.aliyun.com:443";

    // backend服务地址, wss专用
    public static final String ONLINE_BACKEND_URL = "wss://backend-iotx-remote-debug.aliyun.com:443";
}
