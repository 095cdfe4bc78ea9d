/*
 * Connects a backend agent to the tunnel server in application mode, authenticating with an app
 * key and app secret. boot() opens the channel through the inherited connect with a fresh
 * BackendAgentHandler, sends a backend connection request as the first frame, registers the
 * channel with HeartBeat and then returns its close future. The request carries the credentials,
 * the agent version and the service list as JSON. Every instance runs its channels on one static
 * event loop group.
 */
package com.aliyun.iotx.edge.tunnel.core.backend.application;

import com.alibaba.fastjson.JSON;
import com.aliyun.iotx.edge.tunnel.core.backend.BackendAgentHandler;
import com.aliyun.iotx.edge.tunnel.core.base.BaseApplicationAgent;
import com.aliyun.iotx.edge.tunnel.core.base.Service;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.quartz.HeartBeat;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.util.List;
import java.util.UUID;

import static com.aliyun.iotx.edge.tunnel.core.base.AgentConstant.VERSION;
import static com.aliyun.iotx.edge.tunnel.core.common.model.MessageType.MSG_BACKEND_CONN_REQ;
import static com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils.writeAndFlushWithFailureListener;

/**
 * @desc: 应用模式后端 agent 客户端
 */
public class ApplicationBackendAgent extends BaseApplicationAgent {

    /**
     * Static, so every ApplicationBackendAgent instance shares the same NIO threads instead of
     * creating its own group.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup();
    private final String appSecret;
    private final List<Service> serviceMeta;

    public ApplicationBackendAgent(String appKey, String appSecret, String serverUrl,
                                   List<Service> serviceMeta) {
        super(serverUrl, appKey);
        this.appSecret = appSecret;
        this.serviceMeta = serviceMeta;
    }

    @Override
    protected EventLoopGroup getEventLoopGroup() {
        // Hands the shared group to BaseAgent.connect, which installs it on the Bootstrap.
        return GROUP;
    }

    public ChannelFuture boot() throws Exception {
        // connect returns only after both the TCP connect and the WebSocket handshake succeed, and
        // throws IOException otherwise, so the request below is written to an upgraded channel.
        Channel channel = connect(new BackendAgentHandler(), DEFAULT_IDLE_TIME);
        sendConnectMessage(channel, System.currentTimeMillis());
        HeartBeat.register(channel);
        // Callers can wait on this future to block for the life of the tunnel connection.
        return channel.closeFuture();
    }

    /**
     * The header gets a fresh random UUID as its message id and the boot time in milliseconds as
     * its timestamp.
     */
    private void sendConnectMessage(Channel channel, long timestamp) {
        MessageHeader messageHeader = MessageHeader.builder()
                .messageType(MSG_BACKEND_CONN_REQ.type())
                .messageId(UUID.randomUUID().toString())
                .timestamp(timestamp)
                .build();
        // The service list is turned into a JSON string inside the Connection payload; header and
        // serialized payload are then wrapped into one binary WebSocket frame, with write failures
        // left to the listener in ChannelUtils.
        writeAndFlushWithFailureListener(channel, messageHeader, Message.valueOf(messageHeader,
                Connection.builder()
                        .authType(AuthType.APPLICATION.getType())
                        .appKey(appKey)
                        .appSecret(appSecret)
                        .version(VERSION)
                        .serviceMeta(JSON.toJSONString(serviceMeta))
                        .build().serialize()).toBinaryWebSocketFrame());
    }

}
