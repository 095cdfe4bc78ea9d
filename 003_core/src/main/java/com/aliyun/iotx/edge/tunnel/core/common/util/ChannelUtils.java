/*
 * Routes all writes to and closes of Netty channels through one place. Every write passes through
 * writeAndFlushWithLog, which trace-logs the header when one is given.
 * writeAndFlushWithFailureListener then attaches CLOSE_ON_FAILURE, so any failed write closes the
 * channel. The response overloads build either a MSG_RESPONSE WebSocket frame that echoes the
 * request's id, timestamp and token, or a raw HTTP 400 response. Handler names in the logs come
 * from the pipeline entry named "DEFAULT".
 */
package com.aliyun.iotx.edge.tunnel.core.common.util;

import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;
import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.common.constant.NettyConstant;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.nio.channels.ClosedChannelException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * channel通道统一处理
 */
public abstract class ChannelUtils {

    private static final Logger TRACE_LOGGER = LoggerFactory.getLogger(LoggerName.TRACE);

    private static final Logger CHANNEL_LOGGER = LoggerFactory.getLogger(LoggerName.CHANNEL);

    /**
     * Closes the channel whatever the write's outcome. CommunicationAssert attaches this listener
     * to exceptions when addCloseFuture is true.
     */
    public static final ChannelFutureListener CLOSE = f -> close(f.channel(), null, "close listener");

    /**
     * Does nothing on success. On failure it always closes the channel. The ClosedChannelException
     * check only picks the warning text and the close reason.
     */
    private static final ChannelFutureListener CLOSE_ON_FAILURE = future -> {
        if (!future.isSuccess()) {
            Throwable cause = future.cause();
            ChannelHandler channelHandler = getDefaultHandler(future.channel());

            // 如果由channel dispose造成，应打印warn信息
            if (cause instanceof ClosedChannelException) {
                CHANNEL_LOGGER.warn("write abnormally caused by channel closure. handler={}; channel={}; errorMsg={}",
                        channelHandler == null ? null : channelHandler.getClass().getSimpleName(), future.channel(), cause.getMessage(), cause);

                close(future.channel(), channelHandler, "write failed due to closed channel");
            } else {
                CHANNEL_LOGGER.warn("write abnormally caused by unknown reason. handler={}; channel={}; errorMsg={}",
                        channelHandler == null ? null : channelHandler.getClass().getSimpleName(), future.channel(), cause == null ? null : cause.getMessage(), cause);

                close(future.channel(), channelHandler, "write failed due to unknown error");
            }
        }
    };


    public static ChannelFuture response(Channel channel, MessageHeader originMessageHeader, CommunicationCode code) {
        // Converts the code into a Response with Response.valueOf and delegates to the overload
        // below.
        return response(channel, originMessageHeader, Response.valueOf(code));
    }

    public static ChannelFuture response(Channel channel, MessageHeader originMessageHeader, Response response) {
        ChannelHandler channelHandler = getDefaultHandler(channel);

        TRACE_LOGGER.info("write response. handler={}; channel={}; messageHeader={}; response={}",
                channelHandler == null ? null : channelHandler.getClass().getSimpleName(),
                channel,
                originMessageHeader == null ? null : originMessageHeader.toReadableJSONString(),
                response.toAbstractInfo());

        // When a request header is given, the response reuses its id, timestamp and token so the
        // peer can match the response to its request. Without one, the response gets a new random
        // UUID, the current time and no token.
        MessageHeader messageHeader = MessageHeader.builder()
                .messageType(MessageType.MSG_RESPONSE.type())
                .messageId(originMessageHeader == null ? UUID.randomUUID().toString() : originMessageHeader.getMessageId())
                .timestamp(originMessageHeader == null ? System.currentTimeMillis() : originMessageHeader.getTimestamp())
                .token(originMessageHeader == null ? null : originMessageHeader.getToken())
                .build();
        return writeAndFlushWithFailureListener(
                channel,
                messageHeader,
                Message.valueOf(
                        messageHeader,
                        response.serialize()
                ).toBinaryWebSocketFrame()
        );
    }

    public static ChannelFuture response(Channel channel, String httpResponseMessage) {
        // The status is always 400 Bad Request, whatever text is passed.
        FullHttpResponse response = new DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.BAD_REQUEST,
                Unpooled.copiedBuffer(httpResponseMessage, StandardCharsets.UTF_8)
        );
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain;charset=UTF-8");
        // With needRetain false, the encoder consumes the response, so the response must not be
        // used after this line.
        byte[] bytes = HttpConverter.convertResponse2Bytes(response, false);
        // The encoded bytes are written as a raw buffer. The header is null, so no trace line is
        // logged, but a failed write still closes the channel.
        return writeAndFlushWithFailureListener(channel, null, Unpooled.wrappedBuffer(bytes));
    }

    public static ChannelFuture writeAndFlushWithFailureListener(Channel channel, MessageHeader messageHeader, Object msg) {
        return writeAndFlushWithLog(channel, messageHeader, msg).addListener(CLOSE_ON_FAILURE);
    }

    private static ChannelFuture writeAndFlushWithLog(Channel channel, MessageHeader messageHeader, Object msg) {
        if (messageHeader != null) {
            ChannelHandler channelHandler = getDefaultHandler(channel);

            TRACE_LOGGER.info("write message. handler={}; channel={}; messageHeader={}",
                    channelHandler == null ? null : channelHandler.getClass().getSimpleName(),
                    channel,
                    messageHeader.toReadableJSONString());
        }
        // writeAndFlush returns its future at once. A failure is reported later to the listeners
        // on that future.
        return channel.writeAndFlush(msg);
    }

    public static ChannelHandler getDefaultHandler(Channel channel) {
        // Returns null when no handler was added under the name "DEFAULT". Every caller here
        // null-checks the result.
        return channel.pipeline().get(NettyConstant.DEFAULT_HANDLER_NAME);
    }

    public static String getDefaultHandlerName(Channel channel) {
        ChannelHandler channelHandler = getDefaultHandler(channel);
        if (channelHandler == null) {
            return null;
        }
        return channelHandler.getClass().getSimpleName();
    }

    public static void close(Channel channel, Object context, String closeReason) {
        // The warning is logged only while the channel is in some live state. close() is called
        // regardless, so closing an already-dead channel adds no log line.
        if (channel.isOpen() || channel.isActive() || channel.isRegistered() || channel.isWritable()) {
            ChannelHandler channelHandler = getDefaultHandler(channel);
            CHANNEL_LOGGER.warn("proactively closing channel. handler={}; channel={}; isActive={}; isRegistered={}; isOpen={}; isWritable={}; context={}; closeReason={}",
                    channelHandler == null ? null : channelHandler.getClass().getSimpleName(),
                    channel,
                    channel.isActive(),
                    channel.isRegistered(),
                    channel.isOpen(),
                    channel.isWritable(),
                    context == null ? null : context.getClass().getSimpleName(),
                    closeReason);
        }
        channel.close();
    }
}
