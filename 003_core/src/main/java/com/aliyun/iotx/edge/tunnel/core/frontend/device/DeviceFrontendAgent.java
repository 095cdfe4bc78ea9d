/*
 * Device-side agent whose only customisation is the Netty event loop group it hands to
 * BaseDeviceAgent.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend.device;

import com.aliyun.iotx.edge.tunnel.core.base.BaseDeviceAgent;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

class DeviceFrontendAgent extends BaseDeviceAgent {


    /**
     * Static, so every agent created by every handler shares one thread pool.
     */
    private final static EventLoopGroup GROUP = new NioEventLoopGroup();

    DeviceFrontendAgent(String serverUrl, String productKey, String deviceName) {
        super(serverUrl, productKey, deviceName);
    }


    @Override
    protected EventLoopGroup getEventLoopGroup() {
        return GROUP;
    }
}
