/*
 * Dispatches server messages for the device agent and bridges each debug session to a local TCP
 * service. A new-session request opens a socket to localhost and stores it under a freshly
 * generated session id. The reply carries that id as its token. Frontend data for a session is
 * written raw to its local socket, and a release request closes that socket. Bytes coming back
 * from the local service are sent to the server by the BackendServiceHandler installed on each
 * local channel. backendServiceChannels is the state these handlers share, so a session must be
 * opened before data or release messages name it.
 */
package com.aliyun.iotx.remotedebug.agent.backend;

import com.alibaba.fastjson.JSON;
import com.aliyun.iotx.remotedebug.common.AbstractWebSocketChannelHandler;
import com.aliyun.iotx.remotedebug.common.constant.CommunicationCodes;
import com.aliyun.iotx.remotedebug.common.constant.LoggerName;
import com.aliyun.iotx.remotedebug.common.constant.NettyConstant;
import com.aliyun.iotx.remotedebug.common.model.Connection;
import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.MessageHeader;
import com.aliyun.iotx.remotedebug.common.model.MessageType;
import com.aliyun.iotx.remotedebug.common.model.NonReadableData;
import com.aliyun.iotx.remotedebug.common.model.Payload;
import com.aliyun.iotx.remotedebug.common.model.Response;
import com.aliyun.iotx.remotedebug.common.model.ServiceType;
import com.aliyun.iotx.remotedebug.common.util.Assert;
import com.aliyun.iotx.remotedebug.common.util.ChannelUtils;
import com.aliyun.iotx.remotedebug.common.util.CommunicationAssert;
import com.google.common.collect.Maps;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BackendAgentHandler extends AbstractWebSocketChannelHandler {
    private static final String LOCALHOST = "localhost";
    private static final Logger CONSOLE_LOGGER = LoggerFactory.getLogger(LoggerName.CONSOLE);

    /**
     * Maps session id to local service channel. onNewSession fills it, onReleaseSession removes
     * from it and onMessageFromFrontendToBackend reads from it.
     */
    private Map<String, Channel> backendServiceChannels = Maps.newHashMap();

    @Override
    protected Payload doChannelRead0(ChannelHandlerContext ctx,
        WebSocketFrame webSocketFrame,
        Message message) throws Exception {
        // Any message type outside these four ends in UnsupportedOperationException.
        MessageType messageType = MessageType.typeOf(message.getMessageHeader().getMessageType());
        switch (messageType) {
            case MSG_NEW_SESSION:
                return onNewSession(message);
            case MSG_RELEASE_SESSION:
                return onReleaseSession(message);
            case MSG_FROM_FRONTEND_TO_BACKEND:
                return onMessageFromFrontendToBackend(message);
            case MSG_RESPONSE:
                return onResponse(message);
            default:
                throw new UnsupportedOperationException("unsupported messageType='" + messageType.type() + "'");
        }
    }

    @Override
    protected void onResponse0(Message message, Response response) {
        CONSOLE_LOGGER.info(response.toAbstractInfo());
    }

    /**
     * The session id is made here, not taken from the request. The frontend learns it only from
     * the response token sent below.
     */
    private Payload onNewSession(Message message) {
        String messageId = message.getMessageId();
        String sessionId = UUID.randomUUID().toString();
        ServiceType serviceType = ServiceType.typeOf(message.getServiceType());
        Connection connection = JSON.parseObject(new String(message.getPayload(), Charset.defaultCharset()), Connection.class);
        int backendServicePort;

        // SSH and SFTP always target local port 22 and ignore the payload's port. Every other
        // service type uses connection.getServicePort(), for example 8080 if the payload says so.
        switch (serviceType) {
            case SSH:
            case SFTP:
                backendServicePort = 22;
                break;
            default:
                backendServicePort = connection.getServicePort();
        }

        // A failed or refused local connect is reported under BACKEND_SERVICE_NOT_AVAILABLE, and
        // the session is neither stored nor acknowledged.
        Channel backendServiceChannel = CommunicationAssert.assertSuccess(() -> connect(getChannel(), sessionId, backendServicePort),
            CommunicationCodes.BACKEND_SERVICE_NOT_AVAILABLE,
            false);

        // Stored before the response goes out, so frontend data that follows the acknowledgement
        // finds its channel.
        backendServiceChannels.put(sessionId, backendServiceChannel);
        // send ready message back to frontend
        response(getChannel(), messageId, sessionId, "new session successfully");

        CONSOLE_LOGGER.info("new session successfully. serviceType={}; sessionId={}",
            serviceType.type(),
            sessionId);

        // The parsed Connection is handed back to the base handler as this message's payload.
        return connection;
    }

    private Payload onReleaseSession(Message message) {
        String messageId = message.getMessageId();
        String sessionId = message.getSessionId();
        ServiceType serviceType = ServiceType.typeOf(message.getServiceType());
        Channel backendServiceChannel = backendServiceChannels.remove(sessionId);

        // Closes the local socket of a known session, passing "release session" as the reason.
        if (backendServiceChannel != null) {
            ChannelUtils.close(backendServiceChannel, this, "release session");
        }

        // send ready message back to frontend
        response(getChannel(), messageId, sessionId, "release session successfully");

        CONSOLE_LOGGER.info("release session successfully. serviceType={}; sessionId={}",
            serviceType.type(),
            sessionId);

        return NonReadableData.EMPTY;
    }

    private Payload onMessageFromFrontendToBackend(Message message) {
        String sessionId = message.getSessionId();
        Channel backendServiceChannel = backendServiceChannels.get(sessionId);
        // Data for a session that is not open, or already released, is dropped.
        if (backendServiceChannel == null) {
            return NonReadableData.RAW;
        }
        // The handler is fetched from the session's channel pipeline by type.
        BackendServiceHandler backendServiceHandler = backendServiceChannel.pipeline().get(BackendServiceHandler.class);
        // Checks that the channel stored under this key belongs to the same session.
        Assert.assertEquals(sessionId, backendServiceHandler.getSessionId());

        // No header is passed, because the payload bytes go unframed to the local service socket.
        ChannelUtils.writeAndFlushWithFailureListener(backendServiceChannel,
            null,
            Unpooled.wrappedBuffer(message.getPayload()));

        return NonReadableData.RAW;
    }

    /**
     * Echoes the request's messageId so the frontend can match the reply, and carries the
     * sessionId as the token.
     */
    private void response(Channel channel, String messageId, String sessionId, String responseMessage) {
        MessageHeader messageHeader = MessageHeader.builder()
            .messageType(MessageType.MSG_RESPONSE.type())
            .messageId(messageId)
            .timestamp(System.currentTimeMillis())
            .token(sessionId)
            .build();

        ChannelUtils.writeAndFlushWithFailureListener(channel,
            messageHeader,
            Message.valueOf(messageHeader, Response.successOf(responseMessage).serialize()).toBinaryWebSocketFrame());
    }

    /**
     * Each session gets its own bootstrap and event loop group, shut down when the session's
     * channel closes. Its pipeline holds one BackendServiceHandler bound to the device channel and
     * session id, so replies return tagged for the right session.
     */
    private Channel connect(Channel deviceChannel, String sessionId, int backendServicePort) throws Exception {
        EventLoopGroup group = new NioEventLoopGroup();

        Bootstrap boot = new Bootstrap();
        boot.option(ChannelOption.SO_KEEPALIVE, true)
            .option(ChannelOption.TCP_NODELAY, true)
            .option(ChannelOption.SO_BACKLOG, 10 * 1024 * 1024)
            .group(group)
            .channel(NioSocketChannel.class)
            .handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel sc) {
                    ChannelPipeline pipeline = sc.pipeline();
                    pipeline.addLast(new LoggingHandler(LogLevel.INFO));
                    pipeline.addLast(NettyConstant.DEFAULT_HANDLER_NAME, new BackendServiceHandler(deviceChannel, sessionId));
                }
            });

        // sync blocks until the TCP connect to localhost completes and throws if it fails. That
        // failure reaches the assertSuccess call in onNewSession.
        ChannelFuture connect = boot.connect(LOCALHOST, backendServicePort);
        connect.channel().closeFuture().addListener(future -> group.shutdownGracefully());
        return connect.sync().channel();
    }
}
