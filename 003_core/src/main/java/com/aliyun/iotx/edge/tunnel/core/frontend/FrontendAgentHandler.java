/*
 * Handles the agent-side WebSocket channel for one user connection. channelRead0 dispatches
 * responses and backend-to-frontend messages, and any other message type throws
 * UnsupportedOperationException. Backend payloads are written to the user channel held in
 * frontendServiceChannel. A response carrying connectMessageId runs connectCallback, which lets
 * the creating handler start sending its queued user bytes. When the agent channel goes inactive,
 * the user channel is closed through ChannelUtils.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend;

import com.aliyun.iotx.edge.tunnel.core.common.AbstractWebSocketChannelHandler;
import com.aliyun.iotx.edge.tunnel.core.common.model.Identifier;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.NonReadableData;
import com.aliyun.iotx.edge.tunnel.core.common.model.Payload;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.util.Objects;

public class FrontendAgentHandler extends AbstractWebSocketChannelHandler {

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
    protected Payload channelRead0(ChannelHandlerContext ctx, WebSocketFrame webSocketFrame, Message message) {

        final MessageType messageType = MessageType.typeOf(message.getMessageHeader().getMessageType());
        switch (messageType) {
            case MSG_RESPONSE:
                return onResponse(message);
            case MSG_FROM_BACKEND_TO_FRONTEND:
                return onTransparent(message);
            default:
                throw new UnsupportedOperationException("unsupported messageType='" + messageType.type() + "'");
        }
    }

    /**
     * 等待连接成功， 发{@code MessageType#MSG_FRONTEND_CONN_REQ} 消息成功后回调
     *
     * @param message  {@link Message}
     * @param response {@link Response}
     */
    @Override
    protected void onResponse0(Message message, Response response) {
        // Only the response whose message id equals the connect request's id runs the callback;
        // every other response is ignored here.
        if (Objects.equals(connectMessageId, message.getMessageId())) {
            connectCallback.run();
        }
    }

    @Override
    protected Identifier getIdentifier() {
        return null;
    }

    private Payload onTransparent(Message message) {
        // forwards the backend payload to frontend service
        ChannelUtils.writeAndFlushWithFailureListener(frontendServiceChannel, message.getMessageHeader(), Unpooled.wrappedBuffer(message.getPayload()));
        return NonReadableData.RAW;
    }
}
