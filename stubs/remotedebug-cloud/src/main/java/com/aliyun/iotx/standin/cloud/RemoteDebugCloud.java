/*
 * Stand-in for the remote-debug cloud, which cannot be had here: the relay server behind the
 * agents' default serverUrl (wss://frontend-... and wss://backend-...) and the IoT OpenAPI that
 * issues tenant tokens. It is not the real service; it lets the agents of 002/003 and 004 run on
 * this machine. One port serves both: plain ws:// WebSocket upgrades are relay connections, any
 * other HTTP GET is an OpenAPI request.
 *
 * Usage: RemoteDebugCloud port accessKeyId accessKeySecret [device:PK:DN:SECRET]... [app:APPKEY:SECRET]...
 */
package com.aliyun.iotx.standin.cloud;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;
import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCodes;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageHeader;
import com.aliyun.iotx.edge.tunnel.core.common.model.MessageType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;
import com.aliyun.iotx.edge.tunnel.core.common.util.ChannelUtils;
import com.aliyun.iotx.edge.tunnel.core.common.util.DeviceUtils;
import com.aliyun.iotx.edge.tunnel.core.util.SignUtils;
import com.aliyun.iotx.edge.tunnel.core.util.TenantTokenUtils;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrameAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.util.AttributeKey;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteDebugCloud {

    private static final Logger LOGGER = LoggerFactory.getLogger("console");
    private static final int MAX_FRAME = 1 << 20;
    private static final AttributeKey<String> BACKEND = AttributeKey.valueOf("backendIdentity");
    private static final AttributeKey<String> SESSION = AttributeKey.valueOf("sessionId");

    private final String accessKeyId;
    private final String accessKeySecret;
    /** "device:pk/dn" or "app:appKey" -> secret */
    private final Map<String, String> secrets = new HashMap<>();
    /** issued token -> identity */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** identity -> online backend channel */
    private final Map<String, Channel> backends = new ConcurrentHashMap<>();
    /** sessionId -> its frontend and backend */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** MSG_NEW_SESSION msg_id -> the frontend's connect request waiting for the backend */
    private final Map<String, Session> pending = new ConcurrentHashMap<>();

    public RemoteDebugCloud(String accessKeyId, String accessKeySecret, List<String> identities) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        for (String entry : identities) {
            String[] parts = entry.split(":");
            if (parts.length == 4 && "device".equals(parts[0])) {
                secrets.put(deviceIdentity(parts[1], parts[2]), parts[3]);
            } else if (parts.length == 3 && "app".equals(parts[0])) {
                secrets.put(appIdentity(parts[1]), parts[2]);
            } else {
                throw new IllegalArgumentException("expected device:PK:DN:SECRET or app:APPKEY:SECRET, got " + entry);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            throw new IllegalArgumentException("usage: RemoteDebugCloud port accessKeyId accessKeySecret "
                    + "[device:PK:DN:SECRET]... [app:APPKEY:SECRET]...");
        }
        RemoteDebugCloud cloud = new RemoteDebugCloud(args[1], args[2],
                Arrays.asList(args).subList(3, args.length));
        cloud.start(Integer.parseInt(args[0])).sync();
    }

    /**
     * @return close future of the listening channel
     */
    public ChannelFuture start(int port) throws InterruptedException {
        NioEventLoopGroup group = new NioEventLoopGroup();
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(MAX_FRAME),
                                new HttpHandler());
                    }
                }).bind(port).sync().channel();
        server.closeFuture().addListener(f -> group.shutdownGracefully());
        LOGGER.info("remote-debug cloud stand-in listening on ws://127.0.0.1:{} (OpenAPI at http://127.0.0.1:{})", port, port);
        return server.closeFuture();
    }

    private static String deviceIdentity(String productKey, String deviceName) {
        return "device:" + DeviceUtils.pkAndDn(productKey, deviceName);
    }

    private static String appIdentity(String appKey) {
        return "app:" + appKey;
    }

    private static <T> T find(Map<String, T> map, String key) {
        return key == null ? null : map.get(key);
    }

    private static String identityOf(Connection connection) {
        return AuthType.APPLICATION.getType().equals(connection.getAuthType())
                ? appIdentity(connection.getAppKey())
                : deviceIdentity(connection.getProductKey(), connection.getDeviceName());
    }

    // ---------------------------------------------------------------- OpenAPI

    private FullHttpResponse openApi(FullHttpRequest request) {
        Map<String, String> params = new HashMap<>();
        new QueryStringDecoder(request.uri()).parameters().forEach((k, v) -> params.put(k, v.get(0)));
        String signature = params.remove("Signature");
        JSONObject body = new JSONObject();
        body.put("RequestId", UUID.randomUUID().toString());
        HttpResponseStatus status = HttpResponseStatus.OK;
        String identity = params.containsKey("AppKey") ? appIdentity(params.get("AppKey"))
                : deviceIdentity(params.get("ProductKey"), params.get("DeviceName"));
        if (!TenantTokenUtils.ACTION.equals(params.get("Action"))) {
            status = HttpResponseStatus.BAD_REQUEST;
            body.put("Code", "InvalidAction.NotFound");
            body.put("ErrorMessage", "unknown action " + params.get("Action"));
        } else if (!accessKeyId.equals(params.get("AccessKeyId"))) {
            status = HttpResponseStatus.NOT_FOUND;
            body.put("Code", "InvalidAccessKeyId.NotFound");
            body.put("ErrorMessage", "Specified access key is not found.");
        } else if (!TenantTokenUtils.sign(request.method().name(), params, accessKeySecret).equals(signature)) {
            status = HttpResponseStatus.BAD_REQUEST;
            body.put("Code", "SignatureDoesNotMatch");
            body.put("ErrorMessage", "Specified signature is not matched with our calculation.");
        } else if (!secrets.containsKey(identity)) {
            status = HttpResponseStatus.BAD_REQUEST;
            body.put("Code", "InvalidParameter");
            body.put("ErrorMessage", "unknown " + identity);
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, identity);
            JSONObject data = new JSONObject();
            data.put("TenantToken", token);
            body.put("Data", data);
        }
        body.put("Success", status == HttpResponseStatus.OK);
        LOGGER.info("OpenAPI {} for {}: {}", params.get("Action"), identity, body.getString("Code") == null ? "token issued" : body.getString("Code"));
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.copiedBuffer(body.toJSONString(), StandardCharsets.UTF_8));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json;charset=UTF-8");
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
        return response;
    }

    // ---------------------------------------------------------------- relay

    private void onMessage(Channel ch, Message message) {
        MessageHeader header = message.getMessageHeader();
        switch (MessageType.typeOf(header.getMessageType())) {
            case MSG_BACKEND_CONN_REQ:
                onBackendLogin(ch, header, Connection.parse(message.getPayload()));
                break;
            case MSG_FRONTEND_CONN_REQ:
                onFrontendConnect(ch, header, Connection.parse(message.getPayload()));
                break;
            case MSG_RESPONSE:
                onBackendResponse(header, Response.parse(message.getPayload()));
                break;
            case MSG_FROM_FRONTEND_TO_BACKEND:
                Session toBackend = find(sessions, ch.attr(SESSION).get());
                forward(toBackend == null ? null : toBackend.backend, header, message, ch.attr(SESSION).get());
                break;
            case MSG_FROM_BACKEND_TO_FRONTEND:
                Session toFrontend = find(sessions, header.getToken());
                forward(toFrontend == null ? null : toFrontend.frontend, header, message, header.getToken());
                break;
            case MSG_RELEASE_SESSION:
                Session released = header.getToken() == null ? null : sessions.remove(header.getToken());
                if (released != null) {
                    ChannelUtils.close(released.frontend, this, "backend released session");
                }
                ChannelUtils.response(ch, header, Response.successOf("release session successfully"));
                break;
            case MSG_PING:
                break;
            default:
                ChannelUtils.response(ch, header, CommunicationCodes.MESSAGE_FORMAT_ILLEGAL);
        }
    }

    private void onBackendLogin(Channel ch, MessageHeader header, Connection connection) {
        String identity = identityOf(connection);
        String secret = secrets.get(identity);
        boolean application = identity.startsWith("app:");
        boolean valid = secret != null && (application ? secret.equals(connection.getAppSecret())
                : Objects.equals(connection.getSign(), SignUtils.sign(connection.getUuid(),
                connection.getProductKey(), connection.getDeviceName(), secret, header.getTimestamp())));
        if (!valid) {
            LOGGER.info("backend login refused: {}", identity);
            refuse(ch, header, application ? CommunicationCodes.APPLICATION_AUTH_ERROR : CommunicationCodes.DEVICE_AUTH_ERROR);
            return;
        }
        ch.attr(BACKEND).set(identity);
        Channel previous = backends.put(identity, ch);
        if (previous != null && previous != ch) {
            ChannelUtils.close(previous, this, "replaced by a new login");
        }
        LOGGER.info("backend online: {}", identity);
        ChannelUtils.response(ch, header, Response.successOf("backend connected"));
    }

    private void onFrontendConnect(Channel ch, MessageHeader header, Connection connection) {
        String identity = identityOf(connection);
        String token = connection.getTenantToken() != null ? connection.getTenantToken() : connection.getServiceToken();
        if (token == null || !identity.equals(tokens.get(token))) {
            LOGGER.info("frontend refused, token not issued for {}", identity);
            refuse(ch, header, connection.getTenantToken() != null || connection.getServiceToken() == null
                    ? CommunicationCodes.TENANT_TOKEN_AUTH_ERROR : CommunicationCodes.SERVICE_TOKEN_AUTH_ERROR);
            return;
        }
        Channel backend = backends.get(identity);
        if (backend == null || !backend.isActive()) {
            refuse(ch, header, CommunicationCodes.BACKEND_OFFLINE);
            return;
        }
        String newSessionId = UUID.randomUUID().toString();
        pending.put(newSessionId, new Session(ch, header, backend));
        MessageHeader newSession = MessageHeader.builder()
                .messageType(MessageType.MSG_NEW_SESSION.type())
                .serviceType(header.getServiceType())
                .messageId(newSessionId)
                .timestamp(System.currentTimeMillis())
                .build();
        Connection target = Connection.builder().serviceIp(connection.getServiceIp())
                .servicePort(connection.getServicePort()).build();
        ChannelUtils.writeAndFlushWithFailureListener(backend, newSession,
                Message.valueOf(newSession, target.serialize()).toBinaryWebSocketFrame());
    }

    private void onBackendResponse(MessageHeader header, Response response) {
        Session request = header.getMessageId() == null ? null : pending.remove(header.getMessageId());
        if (request == null) {
            return;
        }
        if (!response.isSuccess() || header.getToken() == null) {
            LOGGER.info("new session failed: {}", response.getCode());
            refuse(request.frontend, request.header, new CommunicationCode(
                    CommunicationCodes.FRONTEND_NEW_SESSION_FAILED, response.getCode().getMessage()));
            return;
        }
        String sessionId = header.getToken();
        sessions.put(sessionId, request);
        request.frontend.attr(SESSION).set(sessionId);
        if (!request.frontend.isActive()) {
            release(sessionId);
            return;
        }
        LOGGER.info("session opened: {}", sessionId);
        ChannelUtils.response(request.frontend, request.header, Response.successOf("connect successfully"));
    }

    private void forward(Channel target, MessageHeader header, Message message, String sessionId) {
        if (target == null) {
            return;
        }
        MessageHeader forwarded = header.clone();
        forwarded.setToken(sessionId);
        ChannelUtils.writeAndFlushWithFailureListener(target, forwarded,
                Message.valueOf(forwarded, message.getPayload()).toBinaryWebSocketFrame());
    }

    private void onClosed(Channel ch) {
        String sessionId = ch.attr(SESSION).get();
        Session session = find(sessions, sessionId);
        if (session != null && session.frontend == ch) {
            release(sessionId);
        }
        String identity = ch.attr(BACKEND).get();
        if (identity != null && backends.remove(identity, ch)) {
            LOGGER.info("backend offline: {}", identity);
            sessions.values().removeIf(s -> {
                if (s.backend == ch) {
                    ChannelUtils.close(s.frontend, this, "backend offline");
                }
                return s.backend == ch;
            });
        }
    }

    private void release(String sessionId) {
        Session session = sessions.remove(sessionId);
        if (session == null || !session.backend.isActive()) {
            return;
        }
        MessageHeader release = MessageHeader.builder()
                .messageType(MessageType.MSG_RELEASE_SESSION.type())
                .messageId(UUID.randomUUID().toString())
                .timestamp(System.currentTimeMillis())
                .token(sessionId)
                .build();
        LOGGER.info("session released: {}", sessionId);
        ChannelUtils.writeAndFlushWithFailureListener(session.backend, release,
                Message.valueOf(release).toBinaryWebSocketFrame());
    }

    private void refuse(Channel ch, MessageHeader header, CommunicationCode code) {
        ChannelUtils.response(ch, header, code).addListener(ChannelFutureListener.CLOSE);
    }

    /**
     * a frontend's connect request and the backend asked for its session
     */
    private static final class Session {
        private final Channel frontend;
        private final MessageHeader header;
        private final Channel backend;

        private Session(Channel frontend, MessageHeader header, Channel backend) {
            this.frontend = frontend;
            this.header = header;
            this.backend = backend;
        }
    }

    private final class HttpHandler extends SimpleChannelInboundHandler<Object> {
        private WebSocketServerHandshaker handshaker;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
            if (msg instanceof FullHttpRequest) {
                FullHttpRequest request = (FullHttpRequest) msg;
                if (!"websocket".equalsIgnoreCase(request.headers().get(HttpHeaderNames.UPGRADE))) {
                    ctx.writeAndFlush(openApi(request)).addListener(ChannelFutureListener.CLOSE);
                    return;
                }
                handshaker = new WebSocketServerHandshakerFactory("ws://" + request.headers().get(HttpHeaderNames.HOST)
                        + "/", null, true, MAX_FRAME).newHandshaker(request);
                if (handshaker == null) {
                    WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
                    return;
                }
                handshaker.handshake(ctx.channel(), request).addListener(f -> {
                    if (f.isSuccess()) {
                        ctx.pipeline().addBefore(ctx.name(), "aggregator", new WebSocketFrameAggregator(MAX_FRAME));
                    }
                });
                return;
            }
            if (msg instanceof CloseWebSocketFrame) {
                ctx.close();
                return;
            }
            if (!(msg instanceof BinaryWebSocketFrame)) {
                // pings and text frames are accepted without answer
                return;
            }
            ByteBuf content = ((WebSocketFrame) msg).content();
            byte[] bytes = new byte[content.readableBytes()];
            content.getBytes(content.readerIndex(), bytes);
            Message message;
            try {
                message = Message.parse(bytes);
            } catch (RuntimeException e) {
                refuse(ctx.channel(), null, CommunicationCodes.MESSAGE_FORMAT_ILLEGAL);
                return;
            }
            onMessage(ctx.channel(), message);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            onClosed(ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            LOGGER.warn("channel error: {}", cause.toString());
            ctx.close();
        }
    }
}
