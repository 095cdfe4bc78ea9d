/*
 * Command-line entry point for the backend agent. main reads three or four arguments into the
 * builder-style setters. It then loops: start the agent, block until its WebSocket closes, and
 * wait 60 seconds before connecting again. start checks the required fields and chooses the
 * default or given server URL. The overridden setters return BackendBootstrap, so chaining can
 * reach deviceSecret.
 */
package com.aliyun.iotx.remotedebug.agent.backend;

import com.aliyun.iotx.remotedebug.agent.base.BaseBootstrap;
import com.aliyun.iotx.remotedebug.common.util.Assert;

import io.netty.channel.ChannelFuture;

import java.util.concurrent.TimeUnit;

/**
 * Arguments: [serverUrl] productKey deviceName deviceSecret
 */
public class BackendBootstrap extends BaseBootstrap {
    private String deviceSecret;

    public static void main(String[] args) {
        BackendBootstrap backendBootstrap = new BackendBootstrap();

        if (args.length == 3) {
            backendBootstrap.productKey(args[0]).deviceName(args[1]).deviceSecret(args[2]);
        } else if (args.length == 4) {
            backendBootstrap.serverUrl(args[0]).productKey(args[1]).deviceName(args[2]).deviceSecret(args[3]);
        } else {
            throw new RuntimeException("length of args must be 3 or 4");
        }

        while (!Thread.currentThread().isInterrupted()) {
            try {
                ChannelFuture closeFuture = backendBootstrap.start();
                // Blocks until the agent's channel closes. An exception from start or from the
                // wait is printed, and the finally block still pauses before the next attempt; an
                // interrupt ends the loop.
                closeFuture.sync();
            } catch (Throwable e) {
                e.printStackTrace();
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            } finally {
                try {
                    // sleep 60 seconds before doing the next connecting
                    TimeUnit.SECONDS.sleep(60);
                } catch (InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public ChannelFuture start() throws Exception {
        // These checks run on each start, so a missing value fails every retry in main's loop.
        Assert.assertNotNull(productKey, "productKey required");
        Assert.assertNotNull(deviceName, "deviceName required");
        Assert.assertNotNull(deviceSecret, "deviceSecret required");

        BackendAgent backendAgent;
        // A null serverUrl selects the constructor that falls back to AgentConstant.ONLINE_BACKEND_URL.
        if (serverUrl == null) {
            backendAgent = new BackendAgent(productKey, deviceName, deviceSecret);
        } else {
            backendAgent = new BackendAgent(serverUrl, productKey, deviceName, deviceSecret);
        }

        return backendAgent.boot();
    }

    @Override
    public BackendBootstrap serverUrl(String serverUrl) {
        super.serverUrl(serverUrl);
        return this;
    }

    @Override
    public BackendBootstrap productKey(String productKey) {
        super.productKey(productKey);
        return this;
    }

    @Override
    public BackendBootstrap deviceName(String deviceName) {
        super.deviceName(deviceName);
        return this;
    }

    /**
     * There is no parent setter for this field, so it is stored here and passed to BackendAgent in
     * start.
     */
    public BackendBootstrap deviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
        return this;
    }
}
