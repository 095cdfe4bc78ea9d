/*
 * Opens a WebSocket connection to a configured server URL for agent subclasses and blocks until it
 * is usable. connect parses the URL and picks the port from it or from the scheme. It then builds
 * a Netty pipeline of idle detection, optional TLS, HTTP codec and aggregation, chunked writes,
 * the WebSocket handshake handler and finally the caller's business handler. It waits for the
 * connect and then for the handshake, returning the channel or closing it and throwing
 * IOException. Subclasses supply the event loop group through getEventLoopGroup.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

import com.aliyun.iotx.edge.tunnel.core.common.WebSocketClientHandler;
import com.aliyun.iotx.edge.tunnel.core.common.constant.NettyConstant;
import com.aliyun.iotx.edge.tunnel.core.util.CertUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

/**
 * @desc: 代理客户端基类
 */
public abstract class BaseAgent {

    /**
     * Seconds; subclasses pass it to connect as the all-idle time for IdleStateHandler.
     */
    public final static int DEFAULT_IDLE_TIME = 120;
    private static final String SSL_WEB_SOCKET_SCHEME = "wss";
    //连接地址
    private final String serverUrl;

    /**
     * The URL is only parsed when connect runs, so a malformed URL surfaces there as a
     * RuntimeException wrapping URISyntaxException.
     */
    protected BaseAgent(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * 获取服务连接地址
     */
    private static URI getUri(String serverUrl) {
        try {
            return new URI(serverUrl);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a new client SSL context on each call, trusting the certificates from CertUtils; host
     * and port are passed to the SSL engine as the peer.
     */
    private static ChannelHandler createSslHandlerUsingNetty(ChannelPipeline pipeline, String host, int port) throws SSLException {
        return SslContextBuilder.forClient().trustManager(CertUtils.getTrustManagerFactory()).build().newHandler(pipeline.channel().alloc(), host, port);
    }

    /**
     * 连接服务端并等待 websocket 握手完成
     *
     * @param handler   业务处理器
     * @param idleTime  空闲时间（秒），超过该时间无读写则触发空闲事件
     * @return 已建立连接的 channel
     * @throws Exception 连接或握手超时
     */
    public final Channel connect(ChannelHandler handler, int idleTime) throws Exception {
        URI uri = getUri(this.serverUrl);
        int port = uri.getPort() != -1 ? uri.getPort() : Objects.equals(SSL_WEB_SOCKET_SCHEME, uri.getScheme()) ? 443 : 80;
        // The handshaker uses protocol version 13, no subprotocol, allows extensions and caps
        // frame payload at MAX_CONTENT_LENGTH; its future is awaited below.
        WebSocketClientHandler webSocketClientHandler = new WebSocketClientHandler(
                WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true,
                        new DefaultHttpHeaders(), NettyConstant.MAX_CONTENT_LENGTH));
        Bootstrap boot = new Bootstrap();
        // The 3000 ms connect timeout matches the 3000 ms wait on the connect future further down.
        boot.option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_BACKLOG, 10 * 1024 * 1024)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                .group(getEventLoopGroup())
                .handler(new LoggingHandler(LogLevel.INFO))
                .channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel sc) throws Exception {
                        // Order matters: TLS must come before the HTTP codec so bytes are
                        // decrypted before decoding, and the business handler sits after the
                        // WebSocket handler so it sees traffic only after that handler.
                        ChannelPipeline pipeline = sc.pipeline();
                        //空闲检测处理器，超过 idleTime 无读写则触发空闲事件
                        pipeline.addLast(new IdleStateHandler(0, 0, idleTime, TimeUnit.SECONDS));
                        //ssl处理器
                        if (Objects.equals(SSL_WEB_SOCKET_SCHEME, uri.getScheme())) {
                            pipeline.addLast(createSslHandlerUsingNetty(pipeline, uri.getHost(), port));
                        }
                        //http 编解码器
                        pipeline.addLast(new HttpClientCodec());
                        //聚合 http 消息，最大内容 64KB
                        pipeline.addLast(new HttpObjectAggregator(NettyConstant.MAX_CONTENT_LENGTH));
                        //支持分块写入
                        pipeline.addLast(new ChunkedWriteHandler());
                        //websocket 客户端处理器
                        pipeline.addLast(webSocketClientHandler);
                        // Registered under a fixed name so the business handler can be found in
                        // the pipeline by name.
                        pipeline.addLast(NettyConstant.DEFAULT_HANDLER_NAME, handler);
                    }
                });
        ChannelFuture connect = boot.connect(uri.getHost(), port);
        // Worst case is about 6 seconds before failing: up to 3 s for the connect future, then up
        // to 3 s more for the handshake.
        if (connect.await(3000, TimeUnit.MILLISECONDS)) {
            ChannelFuture handshakeFuture = webSocketClientHandler.handshakeFuture();
            boolean handshakeDone = handshakeFuture.await(3000, TimeUnit.MILLISECONDS);
            // Three outcomes: handshake finished and succeeded returns the channel; finished but
            // failed closes and rethrows with the cause; not finished in time closes and reports a
            // timeout.
            if (handshakeDone && handshakeFuture.isSuccess()) {
                return connect.channel();
            } else if (handshakeDone) {
                connect.channel().close();
                throw new IOException("web socket handshake failed. serverUrl=" + serverUrl, handshakeFuture.cause());
            } else {
                connect.channel().close();
                throw new IOException("web socket handshake timeout");
            }
        } else {
            // The channel is closed before throwing so a connect still pending after the wait
            // leaves no socket behind.
            connect.channel().close();
            throw new IOException("connect timeout");
        }
    }

    /**
     * Both backend agents in this document return a static group shared by all their instances.
     */
    protected abstract EventLoopGroup getEventLoopGroup();

}
