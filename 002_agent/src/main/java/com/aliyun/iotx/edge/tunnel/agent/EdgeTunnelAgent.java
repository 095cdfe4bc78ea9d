/*
 * Starts one of two tunnel agents from the command line. The first argument picks the frontend or
 * backend role, and an optional second argument names a JSON config file. The chosen boot method
 * reads that file into an AgentConfig, checks its authType, and copies its fields onto a bootstrap
 * builder. The frontend role blocks on the future returned by start, while the backend role hands
 * its bootstrap to BaseBootstrap.bootLoop.
 */
package com.aliyun.iotx.edge.tunnel.agent;

import com.alibaba.fastjson.JSON;
import com.aliyun.iotx.edge.tunnel.core.backend.BackendBootstrap;
import com.aliyun.iotx.edge.tunnel.core.base.AgentConfig;
import com.aliyun.iotx.edge.tunnel.core.base.BaseBootstrap;
import com.aliyun.iotx.edge.tunnel.core.common.model.AuthType;
import com.aliyun.iotx.edge.tunnel.core.common.util.Assert;
import com.aliyun.iotx.edge.tunnel.core.frontend.FrontendBootstrap;

import io.netty.channel.ChannelFuture;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

public class EdgeTunnelAgent {
    //frontend|backend
    private static final String AGENT_TYPE_FRONTEND = "frontend";
    private static final String AGENT_TYPE_BACKEND = "backend";


    /**
     * The role is matched ignoring case, so "Frontend" and "BACKEND" are both accepted; any other
     * value, or no arguments at all, ends with an IllegalArgumentException.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            throw new IllegalArgumentException("missing agentType. optional agentType value is 'frontend' or 'backend'");
        }
        String agentType = args[0];
        // Drops the role argument so each boot method sees only its own arguments; for example,
        // ["backend", "conf/b.json"] yields ["conf/b.json"], and ["frontend"] yields an empty
        // array.
        String[] remainArgs = new String[args.length - 1];
        System.arraycopy(args, 1, remainArgs, 0, remainArgs.length);

        if (AGENT_TYPE_FRONTEND.equalsIgnoreCase(agentType)) {
            frontendBoot(remainArgs);
        } else if (AGENT_TYPE_BACKEND.equalsIgnoreCase(agentType)) {
            backendBoot(remainArgs);
        } else {
            throw new IllegalArgumentException("illegal agent type. optional value is 'frontend' or 'backend'");
        }
    }

    private static void frontendBoot(String[] args) throws Exception {
        String configFilePath;
        // With no path given, the relative name is resolved against the working directory, not the
        // location of the jar.
        if (args.length == 0) {
            configFilePath = "frontend.json";
        } else {
            configFilePath = args[0];
        }

        File file = new File(configFilePath);
        // A missing path or a directory fails here, before parsing, and the message shows the
        // absolute path that was actually tried.
        Assert.assertTrue(file.exists() && file.isFile(), String.format("config file path illegal. path=%s", file.getAbsolutePath()));

        // The file is decoded with the platform default charset, so non-ASCII values may read
        // differently on machines with other defaults.
        String content = FileUtils.readFileToString(file, Charset.defaultCharset());
        AgentConfig agentConfig = JSON.parseObject(content, AgentConfig.class);
        // Only the two AuthType values pass; a missing authType parses as null and fails this
        // check.
        Assert.assertTrue(AuthType.DEVICE.getType().equals(agentConfig.getAuthType()) || AuthType.APPLICATION.getType().equals(agentConfig.getAuthType()), "authType must be 'application' or 'device'");

        FrontendBootstrap frontendBootstrap = new FrontendBootstrap()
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
        ChannelFuture closeFuture = frontendBootstrap.start();
        // Blocks the main thread until the future returned by start completes.
        closeFuture.sync();
    }

    private static void backendBoot(String[] args) throws Exception {
        String configFilePath;
        if (args.length == 0) {
            configFilePath = "backend.json";
        } else {
            configFilePath = args[0];
        }

        File file = new File(configFilePath);
        Assert.assertTrue(file.exists() && file.isFile(), String.format("config file path illegal. path=%s", file.getAbsolutePath()));

        String content = FileUtils.readFileToString(file, Charset.defaultCharset());
        AgentConfig agentConfig = JSON.parseObject(content, AgentConfig.class);
        Assert.assertTrue(AuthType.DEVICE.getType().equals(agentConfig.getAuthType()) || AuthType.APPLICATION.getType().equals(agentConfig.getAuthType()), "authType must be 'application' or 'device'");

        // Unlike the frontend, this builder takes deviceSecret, appSecret and serviceMeta, and no
        // ports or access keys.
        BaseBootstrap bootstrap = new BackendBootstrap()
                .authType(agentConfig.getAuthType())
                .serverUrl(agentConfig.getServerUrl())
                .productKey(agentConfig.getProductKey())
                .deviceName(agentConfig.getDeviceName())
                .deviceSecret(agentConfig.getDeviceSecret())
                .appKey(agentConfig.getAppKey())
                .appSecret(agentConfig.getAppSecret())
                .serviceMeta(agentConfig.getServiceMeta());
        // The backend's lifetime is governed by bootLoop instead of a future waited on here.
        BaseBootstrap.bootLoop(bootstrap);
    }
}
