/*
 * Runs the device-side agent that opens a WebSocket link to the remote-debug server and logs in
 * with a signed connect request. boot connects through the inherited connect with a
 * BackendAgentHandler, which handles every later server message. It then sends the connect request
 * and registers heartbeats on that channel. Finally it returns the channel's close future, so the
 * caller can block until the link drops.
 */
package com.aliyun.iotx.remotedebug.agent.backend;

import com.aliyun.iotx.remotedebug.agent.base.AgentConstant;
import com.aliyun.iotx.remotedebug.agent.base.BaseAgent;
import com.aliyun.iotx.remotedebug.agent.base.HeartBeat;
import com.aliyun.iotx.remotedebug.agent.util.SignUtils;
import com.aliyun.iotx.remotedebug.common.model.Connection;
import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageHeader;
import com.aliyun.iotx.remotedebug.common.model.MessageType;
import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.UUID;

class BackendAgent extends BaseAgent {
    /**
     * Kept only to sign the connect request. It is never sent over the wire itself.
     */
    private final String deviceSecret;

    BackendAgent(String serverUrl,
        String productKey,
        String deviceName,
        String deviceSecret) {
        super(serverUrl, productKey, deviceName);
        this.deviceSecret = deviceSecret;
    }

    BackendAgent(String productKey,
        String deviceName,
        String deviceSecret) {
        // Used when no server URL is given; BackendBootstrap.start picks this constructor when
        // serverUrl is null.
        this(AgentConstant.ONLINE_BACKEND_URL, productKey, deviceName, deviceSecret);
    }

    ChannelFuture boot() throws Exception {
        Channel channel = connect(new BackendAgentHandler());
        // A fresh uuid and current time are drawn on every boot, so each reconnect signs a new
        // request.
        sendConnectMessage(channel, UUID.randomUUID().toString(), System.currentTimeMillis());

        // Registered after the connect request is written, on the same channel.
        HeartBeat.register(channel);

        return channel.closeFuture();
    }

    /**
     * The same timestamp goes into the header and into SignUtils.sign, so the server can check the
     * signature against the header time. The header's messageId is a separate random UUID, not the
     * signed uuid.
     */
    private void sendConnectMessage(Channel channel, String uuid, long timestamp) {
        MessageHeader messageHeader = MessageHeader.builder()
            .messageType(MessageType.MSG_BACKEND_CONN_REQ.type())
            .messageId(UUID.randomUUID().toString())
            .timestamp(timestamp)
            .build();

        ChannelUtils.writeAndFlushWithFailureListener(channel,
            messageHeader,
            Message.valueOf(messageHeader,
                Connection.builder()
                    .productKey(productKey)
                    .deviceName(deviceName)
                    .uuid(uuid)
                    .signMethod(AgentConstant.SIGN_METHOD)
                    .sign(SignUtils.sign(uuid, productKey, deviceName, deviceSecret, timestamp))
                    .version(AgentConstant.VERSION)
                    .build().serialize()
            ).toBinaryWebSocketFrame());
    }
}
