/*
 * Bridges backend tunnel sessions, carried as messages on a WebSocket channel, to local TCP
 * services. A new-session message opens a TCP connection and generates a session id. The TCP
 * channel is stored in backendServiceChannels under that id, and a response carrying the id as its
 * token is sent back. Later frontend-to-backend messages find the channel by session id and write
 * their payload bytes to it, and a release-session message removes and closes it. Bytes flowing
 * back from each TCP service go through the BackendServiceHandler attached to that connection, and
 * a close listener drops map entries whose TCP channel closes on its own.
 */
package com.aliyun.iotx.edge.tunnel.core.backend;

import com.alibaba.fastjson.JSON;
import com.aliyun.iotx.edge.tunnel.core.base.AgentConstant;
import com.aliyun.iotx.edge.tunnel.core.common.AbstractWebSocketChannelHandler;
import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCodes;
import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.common.constant.NettyConstant;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.common.model.Identifier;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.NonReadableData;
import com.aliyun.iotx.edge.tunnel.core.common.model.Payload;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;
import com.aliyun.iotx.edge.tunnel.core.common.model.ServiceType;
import com.aliyun.iotx.edge.tunnel.core.common.util.Assert;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;
import com.aliyun.iotx.edge.tunnel.core.common.util.CommunicationAssert;
import com.google.common.collect.Maps;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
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

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackendAgentHandler extends AbstractWebSocketChannelHandler {
    private static final Logger CONSOLE_LOGGER = LoggerFactory.getLogger(LoggerName.CONSOLE);

    /**
     * Static, so every handler instance shares one event loop group for all outgoing TCP service
     * connections.
     */
    private static final EventLoopGroup GROUP = new NioEventLoopGroup();

    /**
     * Keyed by the session id generated in onNewSession. It is concurrent because entries are also
     * removed by close listeners running on the TCP channels' event loop.
     */
    private Map<String, Channel> backendServiceChannels = Maps.newConcurrentMap();

    @Override
    protected Payload channelRead0(ChannelHandlerContext ctx, WebSocketFrame webSocketFrame, Message message) {
        // Dispatches on the header's message type; MSG_FROM_BACKEND_TO_FRONTEND, which this side
        // produces itself, falls to the default branch and throws.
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
        // Responses from the peer are only logged in summary form.
        CONSOLE_LOGGER.info(response.toAbstractInfo());
    }

    @Override
    protected Identifier getIdentifier() {
        return null;
    }

    /**
     * Target address comes from the JSON Connection payload. A null IP falls back to
     * AgentConstant.DEFAULT_DELEGATE_HOST, and a port of 0 means the port is chosen by service
     * type.
     */
    private Payload onNewSession(Message message) {
        String messageId = message.getMessageId();
        // The session id is created here, not by the peer; the peer learns it from the token of
        // the response below.
        String sessionId = UUID.randomUUID().toString();
        ServiceType serviceType = ServiceType.typeOf(message.getServiceType());
        Connection connection = JSON.parseObject(message.getPayload(), Connection.class);

        String backendServiceIp;
        if (connection.getServiceIp() == null) {
            backendServiceIp = AgentConstant.DEFAULT_DELEGATE_HOST;
        } else {
            backendServiceIp = connection.getServiceIp();
        }

        int backendServicePort;
        // Example: an SSH or SFTP request with servicePort 0 connects to port 22, TELNET to port
        // 23, and any other service type with port 0 is rejected before any connection is tried.
        if (connection.getServicePort() == 0) {
            switch (serviceType) {
                case SSH:
                case SFTP:
                    backendServicePort = 22;
                    break;
                case TELNET:
                    backendServicePort = 23;
                    break;
                default:
                    throw new UnsupportedOperationException("unknown server port");
            }
        } else {
            backendServicePort = connection.getServicePort();
        }

        // connect to inner service
        Channel backendServiceChannel =
            CommunicationAssert.assertSuccess(() -> connect(getChannel(), sessionId, backendServiceIp, backendServicePort),
                CommunicationCodes.BACKEND_SERVICE_NOT_AVAILABLE, false);
        // The connect above blocks until the TCP connection is up, and any failure is reported
        // under BACKEND_SERVICE_NOT_AVAILABLE. The map entry therefore exists before the response
        // carrying the session id is written.
        this.backendServiceChannels.put(sessionId, backendServiceChannel);
        // Removes the entry whenever the TCP channel closes for any reason, so a service that
        // disconnects does not leave a stale channel in the map.
        backendServiceChannel.closeFuture().addListener(future -> this.backendServiceChannels.remove(sessionId));

        // The success response reuses the request's messageId and puts the new session id in the
        // token field.
        response(getChannel(), messageId, sessionId, "new session successfully");
        CONSOLE_LOGGER.info("new session successfully. serviceType={}; sessionId={}", serviceType.type(), sessionId);
        return connection;
    }

    private Payload onReleaseSession(Message message) {
        String messageId = message.getMessageId();
        String sessionId = message.getSessionId();
        ServiceType serviceType = ServiceType.typeOf(message.getServiceType());
        // Removing before closing means the close listener's own remove finds nothing, and a
        // repeated release finds no channel.
        Channel backendServiceChannel = this.backendServiceChannels.remove(sessionId);
        if (backendServiceChannel != null) {
            ChannelUtils.close(backendServiceChannel, this, "release session");
        }

        // A success response is sent even when no channel was registered for the session, e.g. an
        // unknown id or a service that had already closed.
        response(getChannel(), messageId, sessionId, "release session successfully");
        CONSOLE_LOGGER.info("release session successfully. serviceType={}; sessionId={}", serviceType.type(), sessionId);
        return NonReadableData.RELEASE_SESSION;
    }

    private Payload onMessageFromFrontendToBackend(Message message) {
        String sessionId = message.getSessionId();

        Channel backendServiceChannel = this.backendServiceChannels.get(sessionId);
        // Data for an unknown or already closed session is dropped without a reply.
        if (backendServiceChannel == null) {
            return NonReadableData.RAW;
        }

        // Each TCP channel's pipeline holds the BackendServiceHandler created in connect. The
        // assertion checks that the map key and the handler's session id agree.
        BackendServiceHandler backendServiceHandler = backendServiceChannel.pipeline().get(BackendServiceHandler.class);
        Assert.assertEquals(sessionId, backendServiceHandler.getSessionId());

        // sync message to tcp server as bytes
        ChannelUtils.writeAndFlushWithFailureListener(backendServiceChannel, null, Unpooled.wrappedBuffer(message.getPayload()));
        return NonReadableData.RAW;
    }

    /**
     * Builds a MSG_RESPONSE header with the given messageId and the session id as token, and sends
     * a serialized success Response as a binary WebSocket frame.
     */
    private void response(Channel channel, String messageId, String sessionId, String responseMessage) {
        MessageHeader messageHeader = MessageHeader.builder()
            .messageType(MessageType.MSG_RESPONSE.type())
            .messageId(messageId)
            .timestamp(System.currentTimeMillis())
            .token(sessionId)
            .build();
        ChannelUtils.writeAndFlushWithFailureListener(channel, messageHeader,
            Message.valueOf(messageHeader, Response.successOf(responseMessage).serialize()).toBinaryWebSocketFrame());
    }

    /**
     * Opens a Netty client connection on the shared GROUP. sync() blocks the calling thread until
     * the connect completes and throws if it fails.
     */
    private Channel connect(final Channel deviceChannel, final String sessionId, String backendServiceIp, int backendServicePort) throws Exception {
        return new Bootstrap()
            .option(ChannelOption.SO_KEEPALIVE, true)
            .option(ChannelOption.TCP_NODELAY, true)
            .option(ChannelOption.SO_BACKLOG, 10 * 1024 * 1024)
            .group(GROUP)
            .channel(NioSocketChannel.class)
            .handler(
                new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel sc) {
                        ChannelPipeline pipeline = sc.pipeline();
                        // Logs all traffic on the TCP service channel at INFO level.
                        pipeline.addLast(new LoggingHandler(LogLevel.INFO));
                        // Binds the TCP channel to the WebSocket channel and session id, so bytes
                        // read from the service are forwarded under this session.
                        pipeline.addLast(NettyConstant.DEFAULT_HANDLER_NAME, new BackendServiceHandler(deviceChannel, sessionId));
                    }
                }
            )
            .connect(backendServiceIp, backendServicePort).sync().channel();
    }
}
