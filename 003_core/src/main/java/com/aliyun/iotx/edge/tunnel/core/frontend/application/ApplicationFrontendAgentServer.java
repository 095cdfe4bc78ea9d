/*
 * Opens a local TCP server on frontendServerPort. Every accepted connection gets its own
 * ApplicationFrontendServiceHandler, which tunnels that connection's bytes toward the backend
 * service at backendServiceIp and backendServicePort. boot binds, waits for the bind to finish and
 * returns the server channel's close future. When that channel closes, a listener shuts down both
 * event-loop groups. The groups are instance fields, so each server owns its own threads.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend.application;

import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.common.constant.NettyConstant;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * frontend agent server
 */
public class ApplicationFrontendAgentServer {

    private static final Logger CONSOLE_LOGGER = LoggerFactory.getLogger(LoggerName.CONSOLE);
    private final String serverUrl;
    private final String appKey;
    private final int frontendServerPort;
    private final String backendServiceIp;
    private final int backendServicePort;
    private final Callable<String> serviceTokenLoader;
    private final String domain;
    private final String accessKeyId;
    private final String accessKeySecret;
    /**
     * One boss thread accepts connections; workerGroup uses Netty's default thread count for the
     * accepted channels.
     */
    private final EventLoopGroup bossGroup = new NioEventLoopGroup(1);
    private final EventLoopGroup workerGroup = new NioEventLoopGroup();

    /**
     * constructor
     *
     * @param frontendServerPort frontend server port, you can access your service via 'localhost:${frontendServerPort}'
     * @param backendServiceIp   backend service ip
     * @param backendServicePort backend service port
     * @param appKey             application key
     * @param serverUrl          server url
     */
    public ApplicationFrontendAgentServer(String serverUrl, String appKey, int frontendServerPort,
                                          String backendServiceIp, int backendServicePort, Callable<String> serviceTokenLoader,
                                          String domain, String accessKeyId, String accessKeySecret) {

        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.frontendServerPort = frontendServerPort;
        this.backendServiceIp = backendServiceIp;
        this.backendServicePort = backendServicePort;
        this.serviceTokenLoader = serviceTokenLoader;
        this.domain = domain;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    /**
     * bootstrap the frontend agent server
     *
     * @return Channel Close Future
     * @throws Exception raised if bootstrap failed
     */
    public ChannelFuture boot() throws Exception {

        final ServerBootstrap bootstrap = new ServerBootstrap();

        bootstrap.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        final ChannelPipeline pipeline = ch.pipeline();
                        pipeline.addLast(NettyConstant.DEFAULT_HANDLER_NAME, new ApplicationFrontendServiceHandler(serverUrl, backendServiceIp,
                                backendServicePort, appKey, serviceTokenLoader, domain, accessKeyId, accessKeySecret));
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 1024)
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.SO_REUSEADDR, true);

        final ChannelFuture future = bootstrap.bind(frontendServerPort);
        // Registered before sync, so the groups are released whenever the server channel closes.
        future.channel().closeFuture().addListener(f -> {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        });
        // sync blocks until the bind completes and rethrows its failure, so a port already in use
        // surfaces as an exception from boot.
        future.sync();

        CONSOLE_LOGGER.info("frontend agent server start successfully. please use 'localhost:{}' to connect to your remote service( serve on port '{}' )", frontendServerPort, backendServicePort);

        // A caller can wait on this future to keep running until the server channel closes.
        return future.channel().closeFuture();
    }
}
