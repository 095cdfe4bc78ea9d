/*
 * Builds tunnel endpoints from a JSON agent config file and keeps them running. The static parse
 * methods read the file into an AgentConfig and copy its fields onto a backend or frontend
 * bootstrap through chained setters. bootLoop then calls start over and over, waiting on each
 * returned close future. A subclass's start must therefore return a future that completes only
 * when its connection ends.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

import com.alibaba.fastjson.JSON;
import com.aliyun.iotx.edge.tunnel.core.backend.BackendBootstrap;
import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.frontend.FrontendBootstrap;

import io.netty.channel.ChannelFuture;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBootstrap {
    /**
     * Never returns. Each pass starts a new connection and blocks until it closes or start throws.
     * It then always waits 60 seconds before retrying, so an unreachable server is retried once a
     * minute rather than in a tight loop.
     */
    public static void bootLoop(BaseBootstrap bootstrap) {
        while (true) {
            try {
                ChannelFuture closeFuture = bootstrap.start();
                // block until disconnect from server
                closeFuture.sync();
                CONSOLE_LOGGER.info("disconnect from server. try to reconnect after 60s");
            } catch (Throwable t) {
                // Throwable is caught so that any failure in start or sync, errors included, is
                // only logged and leads to the next retry.
                CONSOLE_LOGGER.error("bootLoop catch unknown exception, errorMsg={}", t.getMessage(), t);
            } finally {
                try {
                    // An interrupt during this wait is caught and ignored, so the loop moves
                    // straight on to the next attempt.
                    TimeUnit.SECONDS.sleep(60);
                } catch (InterruptedException ignored) {

                }
            }
        }
    }

    public static BaseBootstrap parseBackendBootstrap(String filePath) {
        AgentConfig agentConfig = loadAgentConfig(filePath);
        // The backend side takes the device secret, app secret and service meta, while the
        // frontend side takes the listen port, backend address, domain and access keys instead.
        return new BackendBootstrap()
                .authType(agentConfig.getAuthType())
                .serverUrl(agentConfig.getServerUrl())
                .productKey(agentConfig.getProductKey())
                .deviceName(agentConfig.getDeviceName())
                .deviceSecret(agentConfig.getDeviceSecret())
                .appKey(agentConfig.getAppKey())
                .appSecret(agentConfig.getAppSecret())
                .serviceMeta(agentConfig.getServiceMeta());
    }

    public static BaseBootstrap parseFrontendBootstrap(String filePath) {
        AgentConfig agentConfig = loadAgentConfig(filePath);
        return new FrontendBootstrap()
                .serverUrl(agentConfig.getServerUrl())
                .authType(agentConfig.getAuthType())
                .productKey(agentConfig.getProductKey())
                .deviceName(agentConfig.getDeviceName())
                .appKey(agentConfig.getAppKey())
                .frontendServerPort(agentConfig.getFrontendServerPort())
                .backendServiceIp(agentConfig.getBackendServiceIp())
                .backendServicePort(agentConfig.getBackendServicePort())
                .domain(agentConfig.getDomain())
                .accessKeyId(agentConfig.getAccessKeyId())
                .accessKeySecret(agentConfig.getAccessKeySecret());
    }

    /**
     * Reads the whole file with the platform default charset and maps it with fastjson. A missing
     * or unreadable file surfaces as a RuntimeException wrapping the IOException, thrown to the
     * parse caller before any boot loop starts.
     */
    private static AgentConfig loadAgentConfig(String filePath) {
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            String content = IOUtils.toString(inputStream, Charset.defaultCharset());
            return JSON.parseObject(content, AgentConfig.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Set through the setters below, which return this so that calls can be chained.
     */
    protected String serverUrl;

    protected String authType;

    public BaseBootstrap serverUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public BaseBootstrap authType(String authType) {
        this.authType = authType;
        return this;
    }

    /**
     * 启动
     *
     * @return channel close future
     */
    public abstract ChannelFuture start() throws Exception;

    private static final Logger CONSOLE_LOGGER = LoggerFactory.getLogger(LoggerName.CONSOLE);
}
