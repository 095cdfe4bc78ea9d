/*
 * Runs a local TCP server that accepts client connections on a chosen port and gives each one its
 * own DeviceFrontendServiceHandler, built from the product, device, backend address and
 * credentials held here. The constructor only stores configuration. boot() binds the port, waits
 * for the bind to finish and returns a future for the server socket's close. The two event loop
 * groups belong to this instance and are shut down when that socket closes.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend.device;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceFrontendAgentServer {

    private static final Logger CONSOLE_LOGGER = LoggerFactory.getLogger(LoggerName.CONSOLE);

    private final String productKey;
    private final String deviceName;
    private final int frontendServerPort;
    private final String backendServiceIp;
    private final int backendServicePort;
    private final String serverUrl;
    private final String domain;
    private final String accessKeyId;
    private final String accessKeySecret;

    /**
     * One thread is enough for accepting connections; the worker group carries the I/O of the
     * accepted sockets.
     */
    private final EventLoopGroup bossGroup = new NioEventLoopGroup(1);
    private final EventLoopGroup workerGroup = new NioEventLoopGroup();


    public DeviceFrontendAgentServer(String productKey,
                                     String deviceName,
                                     int frontendServerPort,
                                     String backendServiceIp,
                                     int backendServicePort,
                                     String domain,
                                     String accessKeyId,
                                     String accessKeySecret,
                                     String serverUrl) {
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.frontendServerPort = frontendServerPort;
        this.backendServiceIp = backendServiceIp;
        this.backendServicePort = backendServicePort;
        this.domain = domain;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.serverUrl = serverUrl;
    }

    public ChannelFuture boot() throws Exception {
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        // A new handler is built per accepted socket, so no handler instance is
                        // shared between two clients.
                        pipeline.addLast(NettyConstant.DEFAULT_HANDLER_NAME, new DeviceFrontendServiceHandler(serverUrl, backendServiceIp, backendServicePort, domain, accessKeyId, accessKeySecret, productKey, deviceName));
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 1024)
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.SO_REUSEADDR, true);

        // Bind and start to accept incoming connections.
        ChannelFuture future = bootstrap.bind(frontendServerPort);
        // Registered before waiting on the bind, so the groups are released whenever the server
        // channel closes; after that this instance cannot boot again.
        future.channel().closeFuture().addListener(f -> {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        });
        // Blocks until the bind completes and rethrows its failure, such as the port already being
        // in use.
        future.sync();


        // bind(port) listens on all local addresses, so localhost reaches it.
        CONSOLE_LOGGER.info("frontend agent server start successfully. please use 'localhost:{}' to connect to your remote service( serve on port '{}' )", frontendServerPort, backendServicePort);


        // Future that completes when the server socket is closed.
        return future.channel().closeFuture();
    }

}
