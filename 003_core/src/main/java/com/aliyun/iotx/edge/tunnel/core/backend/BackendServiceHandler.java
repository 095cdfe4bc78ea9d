/*
 * Forwards bytes read from a local TCP service back over the tunnel's WebSocket channel as
 * MSG_FROM_BACKEND_TO_FRONTEND messages tagged with one session id. Incoming reads are copied out
 * and split into frames of at most MAX_BYTES. When the TCP connection goes inactive, a
 * MSG_RELEASE_SESSION message is sent on the same channel so the session is ended there too.
 */
package com.aliyun.iotx.edge.tunnel.core.backend;

import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.ServiceType;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.UUID;

public class BackendServiceHandler extends SimpleChannelInboundHandler<Object> {
    /**
     * Largest payload per frame: 50,000 bytes.
     */
    private static final int MAX_BYTES = 50 * 1000;
    /**
     * The WebSocket channel to which all forwarded frames and the release message are written.
     */
    private final Channel backendAgentChannel;
    private final String sessionId;

    public BackendServiceHandler(Channel backendAgentChannel, String sessionId) {
        this.backendAgentChannel = backendAgentChannel;
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        // The bytes are copied into an array because SimpleChannelInboundHandler releases the
        // buffer after channelRead0 returns by default.
        ByteBuf byteBuf = (ByteBuf) msg;
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        syncMessage(bytes);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        MessageHeader messageHeader = MessageHeader.builder()
            .messageType(MessageType.MSG_RELEASE_SESSION.type())
            .serviceType(ServiceType.DEFAULT.type())
            .messageId(UUID.randomUUID().toString())
            .timestamp(System.currentTimeMillis())
            .token(sessionId)
            .build();
        ChannelUtils.writeAndFlushWithFailureListener(backendAgentChannel, messageHeader,
            Message.valueOf(messageHeader).toBinaryWebSocketFrame());
    }

    /**
     * Splits the array into consecutive chunks and writes one frame per chunk, in order. Example:
     * 120,000 bytes gives frames of 50,000, 50,000 and 20,000 bytes. An empty array sends nothing.
     */
    private void syncMessage(byte[] bytes) {
        int remainBytes = bytes.length;
        while (remainBytes > 0) {
            int readBytes;
            if (remainBytes > MAX_BYTES) {
                readBytes = MAX_BYTES;
            } else {
                readBytes = remainBytes;
            }

            byte[] frameBytes = new byte[readBytes];

            // The source offset is the count already sent. In the example above the chunks start
            // at offsets 0, 50,000 and 100,000.
            System.arraycopy(bytes, bytes.length - remainBytes, frameBytes, 0, readBytes);
            MessageHeader messageHeader = MessageHeader.builder()
                .messageType(MessageType.MSG_FROM_BACKEND_TO_FRONTEND.type())
                .serviceType(ServiceType.DEFAULT.type())
                .messageId(UUID.randomUUID().toString())
                .timestamp(System.currentTimeMillis())
                .token(sessionId)
                .build();
            ChannelUtils.writeAndFlushWithFailureListener(backendAgentChannel, messageHeader,
                Message.valueOf(messageHeader, frameBytes).toBinaryWebSocketFrame());
            remainBytes = remainBytes - readBytes;
        }
    }
}
