/*
 * Per-connection frontend handler that plugs device identity into BaseFrontendServiceHandler: it
 * supplies a DeviceFrontendAgent for the given server URL and a Connection describing the backend
 * service to reach. The constructor passes the server URL and backend address to the base class
 * and keeps the product, device, domain and access key pair for these two callbacks.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend.device;

import com.aliyun.iotx.edge.tunnel.core.base.BaseAgent;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.frontend.BaseFrontendServiceHandler;
import com.aliyun.iotx.edge.tunnel.core.util.TenantTokenUtils;

class DeviceFrontendServiceHandler extends BaseFrontendServiceHandler {


    private final String productKey;
    private final String deviceName;
    private final String domain;
    private final String accessKeyId;
    private final String accessKeySecret;

    DeviceFrontendServiceHandler(String serverUrl,
                                 String backendServiceIp,
                                 int backendServicePort,
                                 String domain,
                                 String accessKeyId,
                                 String accessKeySecret,
                                 String productKey,
                                 String deviceName) {
        super(serverUrl, backendServiceIp, backendServicePort);
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.domain = domain;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }


    @Override
    protected BaseAgent getAgent(String serverUrl) {
        // Returns a new agent on each call rather than caching one.
        return new DeviceFrontendAgent(serverUrl, productKey, deviceName);
    }

    @Override
    protected Connection getConnection() {
        return Connection.builder()
                .authType(AuthType.DEVICE.getType())
                .tenantToken(TenantTokenUtils.createTenantTokenForDevice(domain, accessKeyId, accessKeySecret, productKey, deviceName))
                .serviceIp(backendServiceIp)
                .servicePort(backendServicePort)
                .productKey(productKey)
                .deviceName(deviceName)
                .build();
    }

}
