/*
 * Base for WebSocket handlers that turn each frame into a Message, hand it to the subclass through
 * doChannelRead0, and match incoming responses to pending request callbacks. addMessageCallback
 * stores a callback under its message id and registers a timeout with MessageCallbackScheduler.
 * onResponse and the timeout both remove that entry from the shared concurrent map, and only the
 * one whose removal succeeds invokes the callback. Success and failure callbacks run on a shared
 * pool, not the event loop. Read errors are answered on the channel with a response code, and
 * every frame is trace-logged.
 */
package com.aliyun.iotx.remotedebug.common;

import com.aliyun.iotx.remotedebug.common.constant.CommunicationCode;
import com.aliyun.iotx.remotedebug.common.constant.CommunicationCodes;
import com.aliyun.iotx.remotedebug.common.constant.LoggerName;
import com.aliyun.iotx.remotedebug.common.exception.CommunicationException;
import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageHeader;
import com.aliyun.iotx.remotedebug.common.model.Payload;
import com.aliyun.iotx.remotedebug.common.model.Response;
import com.aliyun.iotx.remotedebug.common.quartz.MessageCallbackScheduler;
import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;
import com.aliyun.iotx.remotedebug.common.util.CommunicationAssert;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWebSocketChannelHandler extends AbstractChannelHandler<WebSocketFrame> {
    private static final ThreadFactory NAMED_THREAD_FACTORY
        = new ThreadFactoryBuilder().setNameFormat("MESSAGE-CALLBACK-ASYNC-t-%d").build();

    /**
     * No core threads, unbounded maximum and a SynchronousQueue: each task is handed straight to
     * an idle thread or a new one, never queued, and idle threads end after 60 seconds.
     */
    private static final ThreadPoolExecutor EXECUTOR
        = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                                 NAMED_THREAD_FACTORY);

    private static final Logger TRACE_LOGGER = LoggerFactory.getLogger(LoggerName.TRACE);

    /**
     * Shared by all subclasses; instances of handlers A then B get groups "A#0" and "B#1".
     */
    private static int count = 0;

    /**
     * Groups this instance's timeouts in the scheduler so unDispatch targets only its own entries.
     */
    private final String schedulerGroup = getClass().getSimpleName() + "#" + (count++);

    private final Map<String, MessageCallback> callbacks = Maps.newConcurrentMap();

    public final void addMessageCallback(String messageId, MessageCallback callback) {
        // Put happens before dispatch so that a timeout firing at once still finds the entry; a
        // repeated messageId replaces the earlier callback.
        this.callbacks.put(messageId, callback);

        // The wrapped timeout calls onTimeout only when its own remove finds the entry still
        // pending.
        MessageCallbackScheduler.dispatch(messageId, schedulerGroup, new SchedulerMessageCallBack(callback,
            () -> callbacks.remove(messageId) != null));
    }

    @Override
    protected final void channelRead0(ChannelHandlerContext ctx, WebSocketFrame msg) {
        // Declared outside the try so catch and finally can use them; they stay null if parsing
        // fails first, and the error response is then sent with a null header.
        MessageHeader messageHeader = null;
        String messageHeaderJson = null;
        String payloadAbstract = null;
        Throwable error = null;

        try {
            // A parse failure becomes a CommunicationException with MESSAGE_FORMAT_ILLEGAL,
            // handled by the first catch.
            Message message = CommunicationAssert.assertSuccess(() -> Message.parse(getBytesOfWebSocketFrame(msg)),
                                            CommunicationCodes.MESSAGE_FORMAT_ILLEGAL, true);
            messageHeader = message.getMessageHeader();
            messageHeaderJson = messageHeader.toJSONString();

            Payload payload = doChannelRead0(ctx, msg, message);
            payloadAbstract = payload.toAbstractInfo();

        } catch (CommunicationException e) {
            error = e;

            TRACE_LOGGER.error("communication error. handler={}; channel={}; messageHeader={}; errorMsg={}",
                               getHandlerName(), getChannel(), messageHeaderJson, e.getMessage(), e);

            // An exception may carry its own listener, which is attached to the future of the
            // error response write.
            if (e.getChannelFutureListener() != null) {
                ChannelUtils.response(ctx.channel(), messageHeader, e.getCode()).addListener(e.getChannelFutureListener());
            } else {
                ChannelUtils.response(ctx.channel(), messageHeader, e.getCode());
            }
        } catch (Throwable e) {
            error = e;

            TRACE_LOGGER.error("unexpected error. handler={}; channel={}; messageHeader={}; errorMsg={}",
                               getHandlerName(), getChannel(), messageHeaderJson, e.getMessage(), e);

            // Any other error is answered with a server-error code built from its message, with
            // ChannelUtils.CLOSE attached to the write.
            ChannelUtils.response(ctx.channel(), messageHeader, CommunicationCode.serverErrorOf(e.getMessage()))
                .addListener(ChannelUtils.CLOSE);
        } finally {
            // Runs for every frame, logging either "success" or the error message.
            TRACE_LOGGER.info("receive message. handler={}; channel={}; timestamp={}; messageHeader={}; "
                              + "payloadAbstract={}; errorMsg={}",
                              getHandlerName(), getChannel(), System.currentTimeMillis(), messageHeaderJson,
                              payloadAbstract, error == null ? "success" : error.getMessage());
        }
    }

    protected abstract Payload doChannelRead0(ChannelHandlerContext ctx, WebSocketFrame msg, Message message)
        throws Exception;

    /**
     * Parses the payload as a Response and routes it to the callback registered under the message
     * id; failed responses are logged but still routed.
     */
    protected final Payload onResponse(Message message) {
        final String messageId = message.getMessageId();

        Response response = CommunicationAssert.assertSuccess(() -> Response.parse(message.getPayload()),
                                          CommunicationCodes.MESSAGE_PAYLOAD_FORMAT_ILLEGAL, true);
        if (!response.isSuccess()) {
            TRACE_LOGGER.warn("receive failed response. handler={}; channel={}; messageHeader={}; response={}",
                              getHandlerName(), getChannel(), message.getMessageHeader().toJSONString(),
                              response.toAbstractInfo());
        }

        // The atomic remove claims the callback; null means it timed out, was never registered, or
        // was already answered.
        MessageCallback messageCallBack = this.callbacks.remove(messageId);

        if (messageCallBack == null) {
            TRACE_LOGGER.warn("message miss callback. handler={}; channel={}; messageHeader={}; response={}",
                              getHandlerName(), getChannel(), message.getMessageHeader().toJSONString(),
                              response.toAbstractInfo());

            // The subclass hook still sees responses that have no callback.
            onResponse0(message, response);

            return response;
        }

        // Cancels the scheduled timeout; if it fires anyway, its remove returns false and
        // onTimeout is skipped.
        MessageCallbackScheduler.unDispatch(messageId, schedulerGroup);

        /*
         * 回调客户端代码尽量不要在 EventLoop 线程中执行, 最好是异步执行
         */
        if (response.isSuccess()) {
            // Callback exceptions are logged here so they do not escape into the pool thread.
            EXECUTOR.execute(() -> {
                try {
                    messageCallBack.onSuccess(message, response);
                } catch (Throwable e) {
                    TRACE_LOGGER.error("message callback 'onSuccess' catch exception. handler={}; channel={}; "
                                       + "messageHeader={}; errorMsg={}",
                                       getHandlerName(), getChannel(), message.getMessageHeader().toJSONString(),
                                       e.getMessage(), e);
                }
            });
        } else {
            EXECUTOR.execute(() -> {
                try {
                    messageCallBack.onFailure(message, response);
                } catch (Throwable e) {
                    TRACE_LOGGER.error("message callback 'onFailure' catch exception. handler={}; channel={}; "
                                       + "messageHeader={}; errorMsg={}",
                                       getHandlerName(), getChannel(), message.getMessageHeader().toJSONString(),
                                       e.getMessage(), e);
                }
            });
        }

        // Runs on the calling thread right after the callback is queued, so it may overlap the
        // callback.
        onResponse0(message, response);

        return response;
    }

    protected void onResponse0(Message message, Response response) {
    }

    /**
     * Text frames are encoded as UTF-8; binary frames copy readableBytes bytes from absolute index
     * 0 without moving the reader index; any other frame type throws, which channelRead0 reports
     * as an unexpected error.
     */
    private byte[] getBytesOfWebSocketFrame(WebSocketFrame webSocketFrame) {
        byte[] bytes;
        if (webSocketFrame instanceof TextWebSocketFrame) {
            TextWebSocketFrame textWebSocketFrame = (TextWebSocketFrame)webSocketFrame;
            bytes = textWebSocketFrame.text().getBytes(StandardCharsets.UTF_8);
        } else if (webSocketFrame instanceof BinaryWebSocketFrame) {
            ByteBuf content = webSocketFrame.content();
            bytes = new byte[content.readableBytes()];
            content.getBytes(0, bytes);
        } else {
            throw new UnsupportedOperationException("unsupported WebSocketFrame's type. type='"
                + webSocketFrame.getClass() + "'");
        }
        return bytes;
    }

    /**
     * Only used as the scheduler's timeout hook: onSuccess and onFailure always throw, and
     * onTimeout is forwarded only when the entry was still pending.
     */
    private static final class SchedulerMessageCallBack implements MessageCallback {
        private final MessageCallback target;
        private final BooleanSupplier removeIfPending;

        private SchedulerMessageCallBack(MessageCallback target, BooleanSupplier removeIfPending) {
            this.target = target;
            this.removeIfPending = removeIfPending;
        }

        @Override
        public void onSuccess(Message message, Response response) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onFailure(Message message, Response response) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onTimeout() {
            // True only when this call removed the map entry, so a response received first
            // suppresses the timeout.
            if (removeIfPending.getAsBoolean()) {
                target.onTimeout();
            }
        }
    }
}
