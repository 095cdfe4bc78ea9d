/*
 * Connects a backend agent to the tunnel server in device mode, identified by product key and
 * device name. boot() opens the channel through the inherited connect, then sends a backend
 * connection request. The request carries a random uuid, a signature built by SignUtils and the
 * service list as JSON. The channel is then registered with HeartBeat and its close future is
 * returned. The device secret only feeds the signature and is never placed in the payload itself.
 * As in the application agent, all instances share one static event loop group.
 */
package com.aliyun.iotx.edge.tunnel.core.backend.device;

import com.alibaba.fastjson.JSON;
import com.aliyun.iotx.edge.tunnel.core.backend.BackendAgentHandler;
import com.aliyun.iotx.edge.tunnel.core.base.BaseDeviceAgent;
import com.aliyun.iotx.edge.tunnel.core.base.Service;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.quartz.HeartBeat;
import com.aliyun.iotx.edge.tunnel.core.util.SignUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.util.List;
import java.util.UUID;

import static com.aliyun.iotx.edge.tunnel.core.base.AgentConstant.SIGN_METHOD;
import static com.aliyun.iotx.edge.tunnel.core.base.AgentConstant.VERSION;
import static com.aliyun.iotx.edge.tunnel.core.common.model.MessageType.MSG_BACKEND_CONN_REQ;
import static com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils.writeAndFlushWithFailureListener;

/**
 * @desc: 设备模式后端 agent 客户端
 */
public class DeviceBackendAgent extends BaseDeviceAgent {

    /**
     * Static, so every DeviceBackendAgent instance shares the same NIO threads.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup();
    private final String deviceSecret;
    private final List<Service> serviceMeta;

    public DeviceBackendAgent(String productKey, String deviceName, String deviceSecret, String serverUrl,
                              List<Service> serviceMeta) {
        super(serverUrl, productKey, deviceName);
        this.deviceSecret = deviceSecret;
        this.serviceMeta = serviceMeta;
    }

    @Override
    protected EventLoopGroup getEventLoopGroup() {
        return GROUP;
    }

    public ChannelFuture boot() throws Exception {
        Channel channel = connect(new BackendAgentHandler(), DEFAULT_IDLE_TIME);
        // This uuid is separate from the header's message id: it is both sent in the payload and
        // fed into the signature. The one timestamp likewise goes into the header and the
        // signature, so the server can rebuild the sign from values it receives.
        sendConnectMessage(channel, UUID.randomUUID().toString(), System.currentTimeMillis());
        HeartBeat.register(channel);
        return channel.closeFuture();
    }

    private void sendConnectMessage(Channel channel, String uuid, long timestamp) {
        MessageHeader messageHeader = MessageHeader.builder()
                .messageType(MSG_BACKEND_CONN_REQ.type())
                .messageId(UUID.randomUUID().toString())
                .timestamp(timestamp)
                .build();
        writeAndFlushWithFailureListener(channel, messageHeader, Message.valueOf(messageHeader,
                Connection.builder()
                        .authType(AuthType.DEVICE.getType())
                        .productKey(productKey)
                        .deviceName(deviceName)
                        .uuid(uuid)
                        .signMethod(SIGN_METHOD)
                        .sign(SignUtils.sign(uuid, productKey, deviceName, deviceSecret, timestamp))
                        .version(VERSION)
                        .serviceMeta(JSON.toJSONString(serviceMeta))
                        .build().serialize()).toBinaryWebSocketFrame());
    }

}
