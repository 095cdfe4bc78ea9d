/*
 * Collects tunnel settings through chained setters, then in start checks the ones the chosen auth
 * type needs, fills in defaults and boots either a device or an application frontend server. The
 * device path runs only when authType equals AuthType.DEVICE's type; every other value, null
 * included, takes the application path. Both paths replace a blank serverUrl with
 * AgentConstant.ONLINE_FRONTEND_URL and return whatever the server's boot() returns.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend;

import com.aliyun.iotx.edge.tunnel.core.base.AgentConstant;
import com.aliyun.iotx.edge.tunnel.core.base.BaseBootstrap;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.util.Assert;
import com.aliyun.iotx.edge.tunnel.core.frontend.application.ApplicationFrontendAgentServer;
import com.aliyun.iotx.edge.tunnel.core.frontend.device.DeviceFrontendAgentServer;

import io.netty.channel.ChannelFuture;

import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class FrontendBootstrap extends BaseBootstrap {

    protected String productKey;
    protected String deviceName;
    protected String appKey;
    private Integer frontendServerPort;
    private String backendServiceIp;
    private Integer backendServicePort;
    private String domain;
    private String accessKeyId;
    private String accessKeySecret;
    /**
     * Optional, and read only on the application path. When set, accessKeyId, accessKeySecret and
     * domain are neither checked nor defaulted there, and the handler asks this loader for a
     * service token on every new connection instead.
     */
    private Callable<String> serviceTokenLoader;

    /**
     * Overridden only to narrow the return type, so a chain can continue with FrontendBootstrap's
     * own setters after this call.
     */
    @Override
    public FrontendBootstrap serverUrl(String serverUrl) {
        super.serverUrl(serverUrl);
        return this;
    }

    @Override
    public FrontendBootstrap authType(String authType) {
        super.authType(authType);
        return this;
    }

    public FrontendBootstrap productKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    public FrontendBootstrap deviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public FrontendBootstrap appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public FrontendBootstrap frontendServerPort(Integer frontendServerPort) {
        this.frontendServerPort = frontendServerPort;
        return this;
    }

    public FrontendBootstrap backendServiceIp(String backendServiceIp) {
        this.backendServiceIp = backendServiceIp;
        return this;
    }

    public FrontendBootstrap backendServicePort(Integer backendServicePort) {
        this.backendServicePort = backendServicePort;
        return this;
    }

    public FrontendBootstrap domain(String domain) {
        this.domain = domain;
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

    public FrontendBootstrap serviceTokenLoader(Callable<String> serviceTokenLoader) {
        this.serviceTokenLoader = serviceTokenLoader;
        return this;
    }

    @Override
    public ChannelFuture start() throws Exception {

        if (AuthType.DEVICE.getType().equals(authType)) {
            Assert.assertNotBlank(productKey, "productKey required");
            Assert.assertNotBlank(deviceName, "deviceName required");
            Assert.assertNotNull(frontendServerPort, "frontendServerPort required");
            Assert.assertNotNull(backendServicePort, "backendServicePort required");
            Assert.assertNotBlank(accessKeyId, "accessKeyId required");
            Assert.assertNotBlank(accessKeySecret, "accessKeySecret required");

            // Defaults are written back into the fields, so a later call to start sees the filled
            // values.
            if (StringUtils.isBlank(domain)) {
                domain = AgentConstant.DEFAULT_DOMAIN;
            }

            if (StringUtils.isBlank(serverUrl)) {
                serverUrl = AgentConstant.ONLINE_FRONTEND_URL;
            }

            // Arguments are passed by position, so their order must match the
            // DeviceFrontendAgentServer constructor.
            return new DeviceFrontendAgentServer(productKey, deviceName, frontendServerPort, backendServiceIp, backendServicePort, domain, accessKeyId, accessKeySecret, serverUrl).boot();
        } else {

            Assert.assertNotBlank(appKey, "appKey required");
            Assert.assertNotNull(frontendServerPort, "frontendServerPort required");
            Assert.assertNotNull(backendServicePort, "backendServicePort required");

            // Without a loader, the handler signs a tenant token from domain, accessKeyId and
            // accessKeySecret. The keys are therefore required and a blank domain gets the
            // default.
            if (serviceTokenLoader == null) {
                Assert.assertNotBlank(accessKeyId, "accessKeyId required");
                Assert.assertNotBlank(accessKeySecret, "accessKeySecret required");
                if (StringUtils.isBlank(domain)) {
                    domain = AgentConstant.DEFAULT_DOMAIN;
                }
            }

            if (StringUtils.isBlank(serverUrl)) {
                serverUrl = AgentConstant.ONLINE_FRONTEND_URL;
            }

            // Unlike the device server, this constructor takes serverUrl first, so the order must
            // match ApplicationFrontendAgentServer's signature.
            return new ApplicationFrontendAgentServer(serverUrl, appKey, frontendServerPort, backendServiceIp, backendServicePort, serviceTokenLoader, domain, accessKeyId, accessKeySecret).boot();
        }
    }
}
