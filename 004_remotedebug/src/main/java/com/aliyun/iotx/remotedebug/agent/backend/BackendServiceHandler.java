/*
 * Sends bytes read from a local service socket to the server over the agent's WebSocket channel.
 * Each read is split into frames of at most MAX_BYTES payload bytes. Every frame is tagged with
 * the session id as its token, so the frontend can route it. BackendAgentHandler.connect creates
 * one instance per local connection, and the frames always carry the SSH service type.
 */
package com.aliyun.iotx.remotedebug.agent.backend;

import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageHeader;
import com.aliyun.iotx.remotedebug.common.model.MessageType;
import com.aliyun.iotx.remotedebug.common.model.ServiceType;
import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.UUID;

class BackendServiceHandler extends SimpleChannelInboundHandler<Object> {
    // max payload bytes sent in one websocket binary frame
    private static final int MAX_BYTES = 50000;
    /**
     * The agent's WebSocket channel to the server, shared by all sessions. It is not the local
     * socket this handler reads.
     */
    private final Channel backendAgentChannel;
    private final String sessionId;

    BackendServiceHandler(Channel backendAgentChannel, String sessionId) {
        this.backendAgentChannel = backendAgentChannel;
        this.sessionId = sessionId;
    }

    String getSessionId() {
        return sessionId;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        // The bytes are copied out because SimpleChannelInboundHandler releases the message once
        // channelRead0 returns.
        ByteBuf byteBuf = (ByteBuf)msg;
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);

        syncMessage(bytes);
    }

    /**
     * Worked example: 120000 bytes yield frames of 50000, 50000 and 20000, copied from offsets 0,
     * 50000 and 100000. An empty array sends no frame.
     */
    private void syncMessage(byte[] bytes) {
        byte[] frameBytes;
        int remainBytes = bytes.length;

        while (remainBytes > 0) {
            int pieceSize = remainBytes > MAX_BYTES ? MAX_BYTES : remainBytes;
            frameBytes = new byte[pieceSize];
            // The offset bytes.length - remainBytes is the start of the part not yet sent.
            System.arraycopy(bytes, bytes.length - remainBytes, frameBytes, 0, pieceSize);
            remainBytes -= pieceSize;

            MessageHeader messageHeader = MessageHeader.builder()
                .messageType(MessageType.MSG_FROM_BACKEND_TO_FRONTEND.type())
                .serviceType(ServiceType.SSH.type())
                .messageId(UUID.randomUUID().toString())
                .timestamp(System.currentTimeMillis())
                .token(sessionId)
                .build();

            // Each frame gets its own random messageId and timestamp, but all frames share the
            // same session token.
            ChannelUtils.writeAndFlushWithFailureListener(backendAgentChannel,
                messageHeader,
                Message.valueOf(messageHeader, frameBytes).toBinaryWebSocketFrame());
        }
    }
}
