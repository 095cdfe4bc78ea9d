/*
 * Holds the relay server URL, product key and device name shared by agent launchers, with setters
 * that return the bootstrap for chaining; subclasses check these fields and open the connection in
 * start().
 */
package com.aliyun.iotx.remotedebug.agent.base;

import io.netty.channel.ChannelFuture;

public abstract class BaseBootstrap {

    protected String serverUrl;

    protected String productKey;

    protected String deviceName;

    public BaseBootstrap serverUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public BaseBootstrap productKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    public BaseBootstrap deviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public abstract ChannelFuture start() throws Exception;
}
