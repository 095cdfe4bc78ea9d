/*
 * Runs the local TCP server that users connect to. Each accepted connection gets its own
 * FrontendServiceHandler, which opens a separate tunnel to the relay carrying the target service
 * port and cloud credentials. boot binds the port, waits for the bind, logs a connect hint and
 * returns the server channel's close future, so callers can block until the server stops.
 */
package com.aliyun.iotx.remotedebug.agent.frontend;

import com.aliyun.iotx.remotedebug.agent.base.AgentConstant;
import com.aliyun.iotx.remotedebug.common.constant.LoggerName;
import com.aliyun.iotx.remotedebug.common.constant.NettyConstant;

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

class FrontendAgentServer {

    private static final Logger CONSOLE_LOGGER = LoggerFactory.getLogger(LoggerName.CONSOLE);

    private final String serverUrl;

    private final String productKey;

    private final String deviceName;

    private final int frontendServerPort;

    private final int backendServicePort;
    
    // 阿里云regionId
    private String regionId;
    // 阿里云key
    private String accessKeyId;
    // 阿里云secret
    private String accessKeySecret;

    FrontendAgentServer(String serverUrl, String productKey, String deviceName, int frontendServerPort, int backendServicePort, String regionId, String accessKeyId, String accessKeySecret) {
        this.serverUrl = serverUrl;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.frontendServerPort = frontendServerPort;
        this.backendServicePort = backendServicePort;
        this.regionId = regionId;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    /**
     * Uses the online frontend URL constant when no server URL is given.
     */
    FrontendAgentServer(String productKey, String deviceName, int frontendServerPort, int backendServicePort, String regionId, String accessKeyId, String accessKeySecret) {
        this(AgentConstant.ONLINE_FRONTEND_URL, productKey, deviceName, frontendServerPort, backendServicePort, regionId, accessKeyId, accessKeySecret);
    }

    ChannelFuture boot() throws Exception{
        // One boss thread accepts connections; the worker group uses Netty's default thread count.
        EventLoopGroup bossGroup = new NioEventLoopGroup(1);
        EventLoopGroup workerGroup = new NioEventLoopGroup();

        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline pipeline = ch.pipeline();
                        // This handler is the only one in the pipeline, so it receives raw ByteBuf
                        // data with no framing or decoding.
                        pipeline.addLast(NettyConstant.DEFAULT_HANDLER_NAME, new FrontendServiceHandler(
                            serverUrl, productKey, deviceName, backendServicePort, regionId, accessKeyId, accessKeySecret));
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 1024)
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childOption(ChannelOption.SO_REUSEADDR, true);

        ChannelFuture future = bootstrap.bind(frontendServerPort);
        // Both event loop groups are shut down once the server channel closes, so closing that
        // channel releases all of the server's threads.
        future.channel().closeFuture().addListener(f -> {
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        });
        // sync blocks until the bind finishes and rethrows its failure, e.g. a port already in
        // use, so the success log runs only after a real bind.
        future.sync();
        CONSOLE_LOGGER.info("frontend agent server start successfully. please use 'localhost:{}' to connect to your remote service( serve on port '{}' )",
            frontendServerPort, backendServicePort);
        return future.channel().closeFuture();
    }
}
