/*
 * Adapts the core BaseDeviceAgent for the remote debug agents. Constructors pass the server URL
 * and device identity through, and connect uses the default idle time. All instances of every
 * subclass share one static Netty event loop group.
 */
package com.aliyun.iotx.remotedebug.agent.base;

import com.aliyun.iotx.edge.tunnel.core.base.BaseDeviceAgent;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

/**
 * 设备代理客户端基类，websocket 连接由 edge tunnel core 的 BaseAgent 建立
 */
public abstract class BaseAgent extends BaseDeviceAgent {

    /**
     * Shared by all agents in the process, so every connection runs on the same event loop
     * threads.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup();

    protected BaseAgent(String serverUrl, String productKey, String deviceName) {
        super(serverUrl, productKey, deviceName);
    }

    /**
     * 连接服务端并等待 websocket 握手完成
     */
    public Channel connect(ChannelHandler handler) throws Exception {
        return connect(handler, DEFAULT_IDLE_TIME);
    }

    @Override
    protected EventLoopGroup getEventLoopGroup() {
        return GROUP;
    }
}
