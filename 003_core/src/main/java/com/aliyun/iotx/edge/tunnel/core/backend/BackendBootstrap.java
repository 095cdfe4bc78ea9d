/*
 * Validates credentials and starts a backend agent, choosing between device and application
 * authentication. The fluent setters fill fields that start() reads, so they must all be called
 * before start(). When authType equals the DEVICE type, product key, device name and device secret
 * are required and a DeviceBackendAgent is booted. Any other authType value, including null, takes
 * the application path with app key and secret.
 */
package com.aliyun.iotx.edge.tunnel.core.backend;

import com.aliyun.iotx.edge.tunnel.core.backend.application.ApplicationBackendAgent;
import com.aliyun.iotx.edge.tunnel.core.backend.device.DeviceBackendAgent;
import com.aliyun.iotx.edge.tunnel.core.base.AgentConstant;
import com.aliyun.iotx.edge.tunnel.core.base.BaseBootstrap;
import com.aliyun.iotx.edge.tunnel.core.base.Service;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.util.Assert;

import io.netty.channel.ChannelFuture;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BackendBootstrap extends BaseBootstrap {
    protected String productKey;
    protected String deviceName;
    protected String appKey;

    private String deviceSecret;
    private String appSecret;

    /**
     * Passed unchanged to whichever agent is started.
     */
    private List<Service> serviceMeta;

    @Override
    public ChannelFuture start() throws Exception {
        // Comparing from the constant side means a null authType does not throw; it selects the
        // application branch.
        if (AuthType.DEVICE.getType().equals(authType)) {
            Assert.assertNotBlank(productKey, "productKey required");
            Assert.assertNotBlank(deviceName, "deviceName required");
            Assert.assertNotBlank(deviceSecret, "deviceSecret required");

            // A blank or missing serverUrl is replaced with AgentConstant.ONLINE_BACKEND_URL, and
            // the replacement is stored back in the field.
            if (StringUtils.isBlank(serverUrl)) {
                serverUrl = AgentConstant.ONLINE_BACKEND_URL;
            }
            return new DeviceBackendAgent(productKey, deviceName, deviceSecret, serverUrl, serviceMeta).boot();
        } else {
            // Only the application credentials are checked here; device fields set on the builder
            // are ignored in this branch.
            Assert.assertNotBlank(appKey, "appKey required");
            Assert.assertNotBlank(appSecret, "appSecret required");

            if (StringUtils.isBlank(serverUrl)) {
                serverUrl = AgentConstant.ONLINE_BACKEND_URL;
            }
            return new ApplicationBackendAgent(appKey, appSecret, serverUrl, serviceMeta).boot();
        }
    }

    @Override
    public BackendBootstrap serverUrl(String serverUrl) {
        super.serverUrl(serverUrl);
        return this;
    }

    /**
     * Overridden to return BackendBootstrap so calls can be chained with the setters declared
     * here.
     */
    @Override
    public BackendBootstrap authType(String authType) {
        this.authType = authType;
        return this;
    }

    public BackendBootstrap productKey(String productKey) {
        this.productKey = productKey;
        return this;
    }

    public BackendBootstrap deviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public BackendBootstrap deviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
        return this;
    }

    public BackendBootstrap appKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public BackendBootstrap appSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public BackendBootstrap serviceMeta(List<Service> serviceMeta) {
        this.serviceMeta = serviceMeta;
        return this;
    }

}
