/*
 * Helpers for writing to and closing Netty channels with logging. response builds a response
 * header that copies messageId, timestamp and token from the request header, then wraps the
 * serialized response in a binary WebSocket frame. It sends the frame through
 * writeAndFlushWithFailureListener, which logs the header, writes and flushes, and attaches
 * CLOSE_ON_FAILURE so that a failed write closes the channel. Handler names in the logs come from
 * the pipeline entry registered under the default handler name. close logs the channel state and
 * closes the channel only while it still looks alive in some way.
 */
package com.aliyun.iotx.remotedebug.common.util;

import com.aliyun.iotx.remotedebug.common.constant.CommunicationCode;
import com.aliyun.iotx.remotedebug.common.constant.LoggerName;
import com.aliyun.iotx.remotedebug.common.constant.NettyConstant;
import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageHeader;
import com.aliyun.iotx.remotedebug.common.model.MessageType;
import com.aliyun.iotx.remotedebug.common.model.Response;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;

import java.nio.channels.ClosedChannelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * channels utils
 */
public class ChannelUtils {

    private static final Logger TRACE_LOGGER = LoggerFactory.getLogger(LoggerName.TRACE);

    private static final Logger CHANNEL_LOGGER = LoggerFactory.getLogger(LoggerName.CHANNEL);

    /**
     * Closes the future's channel whatever the outcome; CommunicationAssert passes this listener
     * into CommunicationException when addCloseFuture is true.
     */
    public static final ChannelFutureListener CLOSE = (future -> close(future.channel(), null, "close listener"));

    /**
     * Does nothing on success. On failure it separates a write to an already closed channel from
     * any other cause only in the log text; both branches close the channel, and a null cause is
     * tolerated in the log call.
     */
    private static final ChannelFutureListener CLOSE_ON_FAILURE = (future -> {
        if (!future.isSuccess()) {
            Throwable cause = future.cause();
            ChannelHandler channelHandler = getDefaultHandler(future.channel());
            if (cause instanceof ClosedChannelException) {
                CHANNEL_LOGGER.warn("write abnormally caused by channel closure. handler={}; channel={}; errorMsg={}", channelHandler == null ? null : channelHandler.getClass().getSimpleName(), future.channel(), cause.getMessage(), cause);
                close(future.channel(), channelHandler, "write failed due to closed channel");
            } else {
                CHANNEL_LOGGER.warn("write abnormally caused by unknown reason. handler={}; channel={}; errorMsg={}", channelHandler == null ? null : channelHandler.getClass().getSimpleName(), future.channel(), cause == null ? null : cause.getMessage(), cause);
                close(future.channel(), channelHandler, "write failed due to unknown error");
            }
        }
    });

    /**
     * Turns the code into a Response through Response.valueOf and delegates to the overload below.
     */
    public static ChannelFuture response(Channel channel, MessageHeader originMessageHeader, CommunicationCode code) {
        return response(channel, originMessageHeader, Response.valueOf(code));
    }

    public static ChannelFuture response(Channel channel, MessageHeader originMessageHeader, Response response) {
        // A null request header still yields a response, with null messageId and token and
        // timestamp 0, so this can answer even when no request header is available.
        MessageHeader messageHeader = MessageHeader.builder()
                .messageType(MessageType.MSG_RESPONSE.type())
                .messageId(originMessageHeader == null ? null : originMessageHeader.getMessageId())
                .timestamp(originMessageHeader == null ? 0L : originMessageHeader.getTimestamp())
                .token(originMessageHeader == null ? null : originMessageHeader.getToken())
                .build();
        return writeAndFlushWithFailureListener(channel, messageHeader, Message.valueOf(messageHeader, response.serialize()).toBinaryWebSocketFrame());
    }

    /**
     * Returns the write future with the failure listener already added; callers may attach further
     * listeners to it.
     */
    public static ChannelFuture writeAndFlushWithFailureListener(Channel channel, MessageHeader messageHeader, Object msg) {
        return writeAndFlushWithLog(channel, messageHeader, msg).addListener(CLOSE_ON_FAILURE);
    }

    private static ChannelFuture writeAndFlushWithLog(Channel channel, MessageHeader messageHeader, Object msg) {
        // Only writes that carry a header are traced; with a null header the message is written
        // without a log line.
        if (messageHeader != null) {
            ChannelHandler channelHandler = getDefaultHandler(channel);
            TRACE_LOGGER.info("write message. handler={}; channel={}; messageHeader={}", channelHandler == null ? null : channelHandler.getClass().getSimpleName(), channel, messageHeader.toJSONString());
        }
        return channel.writeAndFlush(msg);
    }

    public static ChannelHandler getDefaultHandler(Channel channel) {
        // Returns null when no handler is registered under that name; every caller in this class
        // checks for null before using the result.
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
        // Closing is skipped only when the channel is not open, not active, not registered and not
        // writable, so repeated calls from CLOSE and CLOSE_ON_FAILURE on a channel already closed
        // log nothing. context appears in the log only as its class name: CLOSE passes null, and
        // CLOSE_ON_FAILURE passes the default handler.
        if (channel.isOpen() || channel.isActive() || channel.isRegistered() || channel.isWritable()) {
            ChannelHandler channelHandler = getDefaultHandler(channel);
            CHANNEL_LOGGER.warn("proactively closing channel. handler={}; channel={}; isActive={}; isRegistered={}; isOpen={}; isWritable={}; context={}; closeReason={}", channelHandler == null ? null : channelHandler.getClass().getSimpleName(), channel, channel.isActive(), channel.isRegistered(), channel.isOpen(), channel.isWritable(), context == null ? null : context.getClass().getSimpleName(), closeReason);
            channel.close();
        }
    }
}
