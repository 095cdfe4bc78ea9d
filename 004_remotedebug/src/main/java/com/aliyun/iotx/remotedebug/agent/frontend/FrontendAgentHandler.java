/*
 * Handles frames arriving on the agent's WebSocket tunnel for one local client connection. Data
 * frames from the backend are written as raw bytes to the local service channel. A response whose
 * id matches the connect request runs the callback that lets the local side start forwarding.
 * Losing the tunnel closes the local channel, and other message types are rejected.
 */
package com.aliyun.iotx.remotedebug.agent.frontend;

import com.aliyun.iotx.remotedebug.common.AbstractWebSocketChannelHandler;
import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageType;
import com.aliyun.iotx.remotedebug.common.model.NonReadableData;
import com.aliyun.iotx.remotedebug.common.model.Payload;
import com.aliyun.iotx.remotedebug.common.model.Response;
import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.util.Objects;

class FrontendAgentHandler extends AbstractWebSocketChannelHandler {

    private final Channel frontendServiceChannel;

    private final String connectMessageId;

    private final Runnable connectCallback;

    FrontendAgentHandler(Channel frontendServiceChannel, String connectMessageId, Runnable connectCallback) {
        this.frontendServiceChannel = frontendServiceChannel;
        this.connectMessageId = connectMessageId;
        this.connectCallback = connectCallback;
    }

    @Override
    protected void doChannelInactive(ChannelHandlerContext ctx) {
        ChannelUtils.close(frontendServiceChannel, this, "due to frontend channel inactive");
    }

    @Override
    protected Payload doChannelRead0(ChannelHandlerContext ctx, WebSocketFrame webSocketFrame, Message message) {
        MessageType messageType = MessageType.typeOf(message.getMessageHeader().getMessageType());
        switch (messageType) {
            case MSG_RESPONSE:
                return onResponse(message);
            case MSG_FROM_BACKEND_TO_FRONTEND:
                return onTransparent(message);
            // Any other message type throws UnsupportedOperationException out of the read path.
            default:
                throw new UnsupportedOperationException("unsupported messageType='" + messageType.type() + "'");
        }
    }

    @Override
    protected void onResponse0(Message message, Response response) {
        // Only the response to this session's connect request counts; responses carrying other ids
        // are ignored here.
        if (Objects.equals(connectMessageId, message.getMessageId())) {
            connectCallback.run();
        }
    }

    private Payload onTransparent(Message message) {
        // Unpooled.wrappedBuffer wraps the payload array without copying it, and the message's own
        // header is handed to the write helper along with the bytes.
        ChannelUtils.writeAndFlushWithFailureListener(frontendServiceChannel, message.getMessageHeader(), Unpooled.wrappedBuffer(message.getPayload()));
        return NonReadableData.RAW;
    }
}
