/*
 * Fills the two hooks BaseFrontendServiceHandler needs for application-key authentication: a new
 * ApplicationFrontendAgent for each user connection, and the Connection sent in the connect
 * request. getConnection chooses between two credentials. It uses a service token from
 * serviceTokenLoader when one was given, otherwise a tenant token built by TenantTokenUtils from
 * domain, accessKeyId, accessKeySecret and appKey. Both carry the APPLICATION auth type, the
 * backend ip and port, and the appKey.
 */
package com.aliyun.iotx.edge.tunnel.core.frontend.application;

import com.aliyun.iotx.edge.tunnel.core.base.BaseAgent;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.model.Connection;
import com.aliyun.iotx.edge.tunnel.core.frontend.BaseFrontendServiceHandler;
import com.aliyun.iotx.edge.tunnel.core.util.TenantTokenUtils;

import java.util.concurrent.Callable;

public class ApplicationFrontendServiceHandler extends BaseFrontendServiceHandler {

    private final String appKey;
    private final Callable<String> serviceTokenLoader;
    private final String domain;
    private final String accessKeyId;
    private final String accessKeySecret;

    ApplicationFrontendServiceHandler(String serverUrl, String backendServiceIp, int backendServicePort, String appKey, Callable<String> serviceTokenLoader, String domain, String accessKeyId, String accessKeySecret) {
        super(serverUrl, backendServiceIp, backendServicePort);
        this.appKey = appKey;
        this.serviceTokenLoader = serviceTokenLoader;
        this.domain = domain;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    @Override
    protected BaseAgent getAgent(String serverUrl) {
        return new ApplicationFrontendAgent(serverUrl, appKey);
    }

    @Override
    protected Connection getConnection() throws Exception {
        // The loader is called each time a user connection opens, so it can hand out a current
        // token; any exception it throws propagates out of channelActive.
        if (serviceTokenLoader != null) {
            return Connection
                    .builder()
                    .serviceToken(serviceTokenLoader.call())
                    .authType(AuthType.APPLICATION.getType())
                    .serviceIp(backendServiceIp)
                    .servicePort(backendServicePort)
                    .appKey(appKey)
                    .build();
        } else {
            return Connection
                    .builder()
                    .tenantToken(TenantTokenUtils.createTenantTokenForApplication(domain, accessKeyId, accessKeySecret, appKey))
                    .authType(AuthType.APPLICATION.getType())
                    .serviceIp(backendServiceIp)
                    .servicePort(backendServicePort)
                    .appKey(appKey)
                    .build();
        }
    }
}
