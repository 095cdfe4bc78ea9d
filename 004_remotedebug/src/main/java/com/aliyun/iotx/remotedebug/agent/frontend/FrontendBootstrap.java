/*
 * Command-line and builder entry point for the frontend agent. main maps positional arguments onto
 * chained setters. start checks that every required setting is present before it builds and boots
 * the local server. The returned future completes when the server channel closes, and main waits
 * on it to keep the process alive.
 */
package com.aliyun.iotx.remotedebug.agent.frontend;

import com.aliyun.iotx.remotedebug.agent.base.BaseBootstrap;
import com.aliyun.iotx.remotedebug.common.util.Assert;

import io.netty.channel.ChannelFuture;

public class FrontendBootstrap extends BaseBootstrap {

    /**
     * Boxed so that an unset port stays null and is caught by the null checks in start.
     */
    private Integer frontendServerPort;

    private Integer backendServicePort;
    
    // 阿里云regionId
    private String regionId = "cn-shanghai";
    // 阿里云key
    private String accessKeyId;
    // 阿里云secret
    private String accessKeySecret;

    /**
     * Seven args are productKey, deviceName, frontend port, backend port, regionId, accessKeyId
     * and accessKeySecret. Eight args put serverUrl first and shift the rest by one. Non-numeric
     * ports throw NumberFormatException.
     */
    public static void main(String[] args) throws Exception {
        FrontendBootstrap frontendBootstrap = new FrontendBootstrap();
        if (args.length == 7) {
            frontendBootstrap
                .productKey(args[0])
                .deviceName(args[1])
                .frontendServerPort(Integer.parseInt(args[2]))
                .backendServicePort(Integer.parseInt(args[3]))
                .regionId(args[4])
                .accessKeyId(args[5])
                .accessKeySecret(args[6]);
        } else if (args.length == 8) {
            frontendBootstrap
                .serverUrl(args[0])
                .productKey(args[1])
                .deviceName(args[2])
                .frontendServerPort(Integer.parseInt(args[3]))
                .backendServicePort(Integer.parseInt(args[4]))
                .regionId(args[5])
                .accessKeyId(args[6])
                .accessKeySecret(args[7]);
        } else {
            throw new RuntimeException("length of args must be 7 or 8");
        }
        ChannelFuture closeFuture = frontendBootstrap.start();
        closeFuture.sync();
    }

    /**
     * Overridden only to narrow the return type, so a chain such as
     * productKey(...).frontendServerPort(...) keeps the subclass type and compiles.
     */
    @Override
    public FrontendBootstrap serverUrl(String serverUrl) {
        super.serverUrl(serverUrl);
        return this;
    }

    @Override
    public FrontendBootstrap productKey(String productKey) {
        super.productKey(productKey);
        return this;
    }

    @Override
    public FrontendBootstrap deviceName(String deviceName) {
        super.deviceName(deviceName);
        return this;
    }

    public FrontendBootstrap frontendServerPort(int frontendServerPort) {
        this.frontendServerPort = frontendServerPort;
        return this;
    }

    public FrontendBootstrap backendServicePort(int backendServicePort) {
        this.backendServicePort = backendServicePort;
        return this;
    }

    public FrontendBootstrap regionId(String regionId) {
        this.regionId = regionId;
        return this;
    }

    public FrontendBootstrap accessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
        return this;
    }

    public FrontendBootstrap accessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
        return this;
    }

    @Override
    public ChannelFuture start() throws Exception {
        // serverUrl is not checked: a null value selects the constructor that falls back to the
        // online frontend URL. regionId has a default, so it fails only if it was explicitly set
        // to null.
        Assert.assertNotNull(productKey, "productKey required");
        Assert.assertNotNull(deviceName, "deviceName required");
        Assert.assertNotNull(frontendServerPort, "frontendServerPort required");
        Assert.assertNotNull(backendServicePort, "backendServicePort required");
        Assert.assertNotNull(regionId, "regionId required");
        Assert.assertNotNull(accessKeyId, "accessKeyId required");
        Assert.assertNotNull(accessKeySecret, "accessKeySecret required");

        FrontendAgentServer frontendAgentServer;
        if (serverUrl == null) {
            frontendAgentServer = new FrontendAgentServer(productKey, deviceName, frontendServerPort, backendServicePort, regionId, accessKeyId, accessKeySecret);
        } else {
            frontendAgentServer = new FrontendAgentServer(serverUrl, productKey, deviceName, frontendServerPort, backendServicePort, regionId, accessKeyId, accessKeySecret);
        }
        return frontendAgentServer.boot();
    }
}
