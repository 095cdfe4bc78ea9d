/*
 * Lombok @Data holder for the settings an agent client needs. These are the server address, an
 * auth type with device or application credentials, the service list, frontend and backend ports
 * and addresses, a domain and an access key pair.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

import lombok.Data;

import java.util.List;

/**
 * @desc: 代理客户端连接配置
 */
@Data
public class AgentConfig {

    private String serverUrl;

    private String authType;

    private String productKey;

    private String deviceName;

    private String deviceSecret;

    private String appKey;

    private String appSecret;

    private String delegateHost;

    private List<Service> serviceMeta;

    private Integer frontendServerPort;

    private String backendServiceIp;

    private Integer backendServicePort;

    private String domain;

    private String accessKeyId;

    private String accessKeySecret;
}
