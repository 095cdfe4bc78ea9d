/*
 * Turns incoming WebSocket frames into parsed messages for subclasses, and matches response
 * messages to the callbacks registered for messages sent earlier. channelRead0 first joins
 * fragmented frames into one byte array. It then parses a Message and passes it to the abstract
 * per-message hook; on failure it writes an error response carrying the error code, and every
 * handled frame is trace-logged with its elapsed time. Each callback sits in a concurrent map
 * keyed by message id and also has a timeout scheduled. Whichever of onResponse or the timeout
 * removes the map entry first wins, so one callback gets either one success/failure call or one
 * timeout. Success and failure callbacks run on a thread pool shared by all instances.
 */
package com.aliyun.iotx.edge.tunnel.core.common;

import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;
import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCodes;
import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.common.constant.NettyConstant;
import com.aliyun.iotx.edge.tunnel.core.common.exception.CommunicationException;
import com.aliyun.iotx.edge.tunnel.core.common.model.Identifier;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Payload;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;
import com.aliyun.iotx.edge.tunnel.core.common.quartz.MessageCallbackScheduler;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;
import com.aliyun.iotx.edge.tunnel.core.common.util.CommunicationAssert;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.TooLongFrameException;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.ContinuationWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWebSocketChannelHandler extends AbstractChannelHandler<WebSocketFrame> {

    private static final ThreadFactory NAMED_THREAD_FACTORY = new ThreadFactoryBuilder().setNameFormat(
            "MESSAGE-CALLBACK-ASYNC-t-%d").build();
    /**
     * Shared by every handler instance: 8 core threads, up to 128, and a queue of 64. Once all are
     * full, CallerRunsPolicy runs the callback on the thread that called execute, which in
     * onResponse is the thread reading the channel.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(8, 128, 60L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(64), NAMED_THREAD_FACTORY, new ThreadPoolExecutor.CallerRunsPolicy());
    private static final Logger TRACE_LOGGER = LoggerFactory.getLogger(LoggerName.TRACE);
    /**
     * Bumped once per instance, only to number the scheduler group names.
     */
    @SuppressWarnings("InstanceVariableNamingConvention")
    private static int count = 0;

    /**
     * For example, the first instance of a subclass named FooHandler gets "FooHandler#0". dispatch
     * and unDispatch must use the same group to refer to the same timeout.
     */
    private final String schedulerGroup = getClass().getSimpleName() + '#' + (count++);
    /**
     * Bytes of the non-final fragments of the message being reassembled, in arrival order;
     * fragmentCacheLength is their running total, checked against the size limit.
     */
    private final List<byte[]> fragmentCache = Lists.newArrayList();
    private int fragmentCacheLength = 0;
    private final Map<String/* messageId */, MessageCallback> callbacks = Maps.newConcurrentMap();

    /**
     * Registering a second callback under the same messageId replaces the first in the map. The
     * scheduled wrapper fires the timeout only if its removal still finds an entry for that id, so
     * a response that arrived first suppresses it.
     */
    public final void addMessageCallback(String messageId, MessageCallback callback) {
        callbacks.put(messageId, callback);

        // 超时后移除该消息的回调，仍在时才执行超时回调
        MessageCallbackScheduler.dispatch(messageId, schedulerGroup, new SchedulerMessageCallBack(callback,
                () -> callbacks.remove(messageId) != null));
    }

    @Override
    protected final void channelRead0(ChannelHandlerContext ctx, WebSocketFrame msg) {
        // A null result means a control frame or a non-final fragment, which leaves nothing to
        // parse yet.
        final Pair<WebSocketFrame, byte[]> pair = readIntactWebSocketFrame(msg);

        if (pair == null) {
            return;
        }

        Message message = null;
        MessageHeader messageHeader = null;
        String messageHeaderJson = null;
        String payloadAbstract = null;
        Throwable error = null;
        final long start = System.nanoTime();

        try {
            // A malformed frame fails here and reaches a catch block while messageHeader is still
            // null, so the error response is written without a header.
            message = CommunicationAssert.assertSuccess(() -> Message.parse(pair.getValue()),
                    CommunicationCodes.MESSAGE_FORMAT_ILLEGAL, true);
            messageHeader = message.getMessageHeader();
            messageHeaderJson = messageHeader.toReadableJSONString();
            // The subclass gets the reassembled frame when fragments were joined, otherwise the
            // original frame.
            Payload payload = channelRead0(ctx, pair.getKey(), message);
            payloadAbstract = payload.toAbstractInfo();
        } catch (CommunicationException e) {
            error = e;
            TRACE_LOGGER.warn(
                    "communication error. handler={}; channel={}; authType={}; identifierId={}; "
                            + "messageHeader={}; errorMsg={}",
                    getHandlerName(), getChannel(), getAuthType(), getIdentifierId(), messageHeaderJson,
                    e.getMessage(), e);
            // A listener carried by the exception is attached to the write of the error response.
            if (e.getChannelFutureListener() != null) {
                ChannelUtils.response(ctx.channel(), messageHeader, e.getCode()).addListener(
                        e.getChannelFutureListener());
            } else {
                ChannelUtils.response(ctx.channel(), messageHeader, e.getCode());
            }
        } catch (Throwable e) {
            error = e;
            TRACE_LOGGER.error(
                    "unexpected error. handler={}; channel={}; authType={}; identifierId={}; "
                            + "messageHeader={}; errorMsg={}",
                    getHandlerName(), getChannel(), getAuthType(), getIdentifierId(), messageHeaderJson,
                    e.getMessage(), e);
            // Unexpected errors send a server-error response built from the exception message and
            // attach ChannelUtils.CLOSE to that write.
            ChannelUtils.response(ctx.channel(), messageHeader,
                    CommunicationCode.serverErrorOf(e.getMessage())).addListener(ChannelUtils.CLOSE);
        } finally {
            // A reassembled frame is a new buffer created by this handler, so it is released here.
            // The incoming msg is not released here.
            if (pair.getKey() != msg) {
                ReferenceCountUtil.release(pair.getKey());
            }

            // On failure the abstract is rebuilt from the raw payload, and only for some message
            // types.
            if (payloadAbstract == null) {
                payloadAbstract = getPayloadIfFailed(messageHeader, message);
            }

            TRACE_LOGGER.info(
                    "receive message. handler={}; channel={}; authType={}; identifierId={}; "
                            + "timestamp={}; messageHeader={}; payloadAbstract={}; errorMsg={}; useTime={}",
                    getHandlerName(), getChannel(), getAuthType(), getIdentifierId(),
                    System.currentTimeMillis(), messageHeaderJson, payloadAbstract,
                    error == null ? "success" : error.getMessage(), getUseTime(System.nanoTime() - start));
        }
    }

    protected abstract Payload channelRead0(ChannelHandlerContext ctx, WebSocketFrame webSocketFrame,
                                            Message message) throws Exception;

    protected abstract Identifier getIdentifier();

    /**
     * Parses the payload as a Response, then claims the pending callback by removing it from the
     * map. Without a callback only onResponse0 runs. With one, the timeout is cancelled and
     * onSuccess or onFailure is queued according to response.isSuccess().
     */
    protected final Payload onResponse(Message message) {
        String messageId = message.getMessageId();
        final Response response = CommunicationAssert.assertSuccess(() -> Response.parse(message.getPayload()),
                CommunicationCodes.MESSAGE_PAYLOAD_FORMAT_ILLEGAL, true);
        String messageHeaderJson = message.getMessageHeader().toReadableJSONString();

        if (!response.isSuccess()) {
            TRACE_LOGGER.warn("receive failed response. handler={}; channel={}; messageHeader={}; response={}",
                    getHandlerName(), getChannel(), messageHeaderJson, response.toAbstractInfo());
        }

        // This removal races with the timeout wrapper's removal; only the side that gets a
        // non-null value invokes the callback.
        MessageCallback messageCallBack = callbacks.remove(messageId);

        if (messageCallBack == null) {
            TRACE_LOGGER.debug("message miss callback. handler={}; channel={}; messageHeader={}; response={}",
                    getHandlerName(), getChannel(), messageHeaderJson, response.toAbstractInfo());
            onResponse0(message, response);
            return response;
        }

        // Cancels the scheduled timeout; even if it fires anyway, its removal finds nothing and it
        // stays silent.
        MessageCallbackScheduler.unDispatch(messageId, schedulerGroup);

        if (response.isSuccess()) {
            EXECUTOR.execute(() -> {
                try {
                    // Exceptions thrown by the callback are logged and swallowed, as the
                    // MessageCallback contract states.
                    messageCallBack.onSuccess(message, response);
                } catch (Throwable e) {
                    TRACE_LOGGER.error(
                            "message callback 'onSuccess' catch exception. handler={}; channel={}; "
                                    + "messageHeader={}; errorMsg={}",
                            getHandlerName(), getChannel(), messageHeaderJson, e.getMessage(), e);
                }
            });
        } else {
            EXECUTOR.execute(() -> {
                try {
                    messageCallBack.onFailure(message, response);
                } catch (Throwable e) {
                    TRACE_LOGGER.error(
                            "message callback 'onFailure' catch exception. handler={}; channel={}; "
                                    + "messageHeader={}; errorMsg={}",
                            getHandlerName(), getChannel(), messageHeaderJson, e.getMessage(), e);
                }
            });
        }

        // Called whether or not a callback was found. It may run before or after the queued
        // callback, since that callback runs on another thread.
        onResponse0(message, response);
        return response;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onResponse0(Message message, Response response) {}

    /**
     * Copies the frame's content from absolute index 0 without moving the reader index. It returns
     * the complete frame with its bytes, or null while fragments are still missing or when the
     * frame is ping, pong or close.
     */
    private Pair<WebSocketFrame, byte[]> readIntactWebSocketFrame(WebSocketFrame webSocketFrame) {
        byte[] curFragmentBytes;

        if (webSocketFrame instanceof TextWebSocketFrame) {
            ByteBuf content = webSocketFrame.content();
            curFragmentBytes = new byte[content.readableBytes()];
            content.getBytes(0, curFragmentBytes);
        } else if (webSocketFrame instanceof BinaryWebSocketFrame) {
            ByteBuf content = webSocketFrame.content();
            curFragmentBytes = new byte[content.readableBytes()];
            content.getBytes(0, curFragmentBytes);
        } else if (webSocketFrame instanceof ContinuationWebSocketFrame) {
            ByteBuf content = webSocketFrame.content();
            curFragmentBytes = new byte[content.readableBytes()];
            content.getBytes(0, curFragmentBytes);
        } else if (webSocketFrame instanceof PingWebSocketFrame) {
            TRACE_LOGGER.info("receive 'PingWebSocketFrame'. handler={}; channel={}",
                    getHandlerName(), getChannel());
            return null;
        } else if (webSocketFrame instanceof PongWebSocketFrame) {
            TRACE_LOGGER.info("receive 'PongWebSocketFrame'. handler={}; channel={}",
                    getHandlerName(), getChannel());
            return null;
        } else if (webSocketFrame instanceof CloseWebSocketFrame) {
            TRACE_LOGGER.info("receive webSocket 'CloseWebSocketFrame'. handler={}; channel={}",
                    getHandlerName(), getChannel());
            return null;
        } else {
            // Runs before channelRead0's try block, so this exception escapes to the pipeline and
            // no error response is written.
            throw new UnsupportedOperationException("unsupported WebSocketFrame's type. type='"
                    + webSocketFrame.getClass() + '\'');
        }

        // An unfragmented frame is returned as is, so the finally block in channelRead0 does not
        // release it.
        if (webSocketFrame.isFinalFragment() && fragmentCache.isEmpty()) {
            return new ImmutablePair<>(webSocketFrame, curFragmentBytes);
        }

        // Last fragment: the cached pieces and this one are joined. With cached lengths 3 and 5
        // and a final length of 2, allLength is 10 and the copies start at offsets 0, 3 and 8.
        if (webSocketFrame.isFinalFragment()) {
            int allLength = 0;

            for (byte[] bytes : fragmentCache) {
                allLength += bytes.length;
            }

            allLength += curFragmentBytes.length;

            byte[] bytes = new byte[allLength];
            int startPos = 0;

            for (byte[] fragmentBytes : fragmentCache) {
                System.arraycopy(fragmentBytes, 0, bytes, startPos, fragmentBytes.length);
                startPos += fragmentBytes.length;
            }

            System.arraycopy(curFragmentBytes, 0, bytes, startPos, curFragmentBytes.length);
            // Resetting the cache here lets the next message start a fresh reassembly.
            fragmentCache.clear();
            fragmentCacheLength = 0;

            ByteBuf byteBuf = Unpooled.buffer();
            byteBuf.writeBytes(bytes);

            // The joined message is always wrapped as a binary frame, even if the first fragment
            // was text.
            return new ImmutablePair<>(new BinaryWebSocketFrame(byteBuf), bytes);
        }

        TRACE_LOGGER.info("receive fragments webSocketFrame. handler={}; channel={}",
                getHandlerName(), getChannel());
        fragmentCache.add(curFragmentBytes);
        fragmentCacheLength += curFragmentBytes.length;
        // Only the cached non-final fragments count toward the limit; the final fragment's bytes
        // are not added before this check.
        if (fragmentCacheLength > NettyConstant.MAX_CONTENT_LENGTH) {
            // The partial message is dropped before throwing, so later frames do not add to an
            // oversized cache.
            fragmentCache.clear();
            fragmentCacheLength = 0;
            throw new TooLongFrameException("fragmented message exceeds " + NettyConstant.MAX_CONTENT_LENGTH + " bytes");
        }
        return null;
    }

    /**
     * Returns null when parsing never succeeded. For login and connection-request types it returns
     * the whole payload decoded with the platform default charset; for every other type it returns
     * null.
     */
    private String getPayloadIfFailed(MessageHeader messageHeader, Message message) {
        if (messageHeader == null || message == null) {
            return null;
        }

        MessageType messageType = MessageType.typeOf(message.getMessageHeader().getMessageType());
        byte[] payload = message.getPayload();

        switch (messageType) {
            case MSG_LOGIN:
            case MSG_FRONTEND_CONN_REQ:
            case MSG_BACKEND_CONN_REQ:
                return new String(payload, Charset.defaultCharset());
        }

        return null;
    }

    /**
     * Null-safe accessor used only for logging; the authenticated identifier may still be absent.
     */
    private String getIdentifierId() {
        if (getIdentifier() == null) {
            return null;
        }

        return getIdentifier().getId();
    }

    private String getAuthType() {
        if (getIdentifier() == null) {
            return null;
        }

        return getIdentifier().getType().getType();
    }

    /**
     * The wrapper is scheduled instead of the real callback. Responses reach the real callback
     * through the callbacks map, so only onTimeout is meant to be called on it.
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
        public void onTimeout() throws Exception {
            // The supplier removes the map entry and reports whether one was there, so the timeout
            // fires only if no response claimed it first.
            if (removeIfPending.getAsBoolean()) {
                target.onTimeout();
            }
        }
    }
}
