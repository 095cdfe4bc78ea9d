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

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAuthType() {
        return authType;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDelegateHost() {
        return delegateHost;
    }

    public List<Service> getServiceMeta() {
        return serviceMeta;
    }

    public Integer getFrontendServerPort() {
        return frontendServerPort;
    }

    public String getBackendServiceIp() {
        return backendServiceIp;
    }

    public Integer getBackendServicePort() {
        return backendServicePort;
    }

    public String getDomain() {
        return domain;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setDelegateHost(String delegateHost) {
        this.delegateHost = delegateHost;
    }

    public void setServiceMeta(List<Service> serviceMeta) {
        this.serviceMeta = serviceMeta;
    }

    public void setFrontendServerPort(Integer frontendServerPort) {
        this.frontendServerPort = frontendServerPort;
    }

    public void setBackendServiceIp(String backendServiceIp) {
        this.backendServiceIp = backendServiceIp;
    }

    public void setBackendServicePort(Integer backendServicePort) {
        this.backendServicePort = backendServicePort;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AgentConfig)) {
            return false;
        }
        final AgentConfig other = (AgentConfig) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$serverUrl = this.getServerUrl();
        final Object other$serverUrl = other.getServerUrl();
        if (this$serverUrl == null ? other$serverUrl != null : !this$serverUrl.equals(other$serverUrl)) {
            return false;
        }
        final Object this$authType = this.getAuthType();
        final Object other$authType = other.getAuthType();
        if (this$authType == null ? other$authType != null : !this$authType.equals(other$authType)) {
            return false;
        }
        final Object this$productKey = this.getProductKey();
        final Object other$productKey = other.getProductKey();
        if (this$productKey == null ? other$productKey != null : !this$productKey.equals(other$productKey)) {
            return false;
        }
        final Object this$deviceName = this.getDeviceName();
        final Object other$deviceName = other.getDeviceName();
        if (this$deviceName == null ? other$deviceName != null : !this$deviceName.equals(other$deviceName)) {
            return false;
        }
        final Object this$deviceSecret = this.getDeviceSecret();
        final Object other$deviceSecret = other.getDeviceSecret();
        if (this$deviceSecret == null ? other$deviceSecret != null : !this$deviceSecret.equals(other$deviceSecret)) {
            return false;
        }
        final Object this$appKey = this.getAppKey();
        final Object other$appKey = other.getAppKey();
        if (this$appKey == null ? other$appKey != null : !this$appKey.equals(other$appKey)) {
            return false;
        }
        final Object this$appSecret = this.getAppSecret();
        final Object other$appSecret = other.getAppSecret();
        if (this$appSecret == null ? other$appSecret != null : !this$appSecret.equals(other$appSecret)) {
            return false;
        }
        final Object this$delegateHost = this.getDelegateHost();
        final Object other$delegateHost = other.getDelegateHost();
        if (this$delegateHost == null ? other$delegateHost != null : !this$delegateHost.equals(other$delegateHost)) {
            return false;
        }
        final Object this$serviceMeta = this.getServiceMeta();
        final Object other$serviceMeta = other.getServiceMeta();
        if (this$serviceMeta == null ? other$serviceMeta != null : !this$serviceMeta.equals(other$serviceMeta)) {
            return false;
        }
        final Object this$frontendServerPort = this.getFrontendServerPort();
        final Object other$frontendServerPort = other.getFrontendServerPort();
        if (this$frontendServerPort == null ? other$frontendServerPort != null : !this$frontendServerPort.equals(other$frontendServerPort)) {
            return false;
        }
        final Object this$backendServiceIp = this.getBackendServiceIp();
        final Object other$backendServiceIp = other.getBackendServiceIp();
        if (this$backendServiceIp == null ? other$backendServiceIp != null : !this$backendServiceIp.equals(other$backendServiceIp)) {
            return false;
        }
        final Object this$backendServicePort = this.getBackendServicePort();
        final Object other$backendServicePort = other.getBackendServicePort();
        if (this$backendServicePort == null ? other$backendServicePort != null : !this$backendServicePort.equals(other$backendServicePort)) {
            return false;
        }
        final Object this$domain = this.getDomain();
        final Object other$domain = other.getDomain();
        if (this$domain == null ? other$domain != null : !this$domain.equals(other$domain)) {
            return false;
        }
        final Object this$accessKeyId = this.getAccessKeyId();
        final Object other$accessKeyId = other.getAccessKeyId();
        if (this$accessKeyId == null ? other$accessKeyId != null : !this$accessKeyId.equals(other$accessKeyId)) {
            return false;
        }
        final Object this$accessKeySecret = this.getAccessKeySecret();
        final Object other$accessKeySecret = other.getAccessKeySecret();
        if (this$accessKeySecret == null ? other$accessKeySecret != null : !this$accessKeySecret.equals(other$accessKeySecret)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AgentConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $serverUrl = this.getServerUrl();
        result = result * PRIME + ($serverUrl == null ? 43 : $serverUrl.hashCode());
        final Object $authType = this.getAuthType();
        result = result * PRIME + ($authType == null ? 43 : $authType.hashCode());
        final Object $productKey = this.getProductKey();
        result = result * PRIME + ($productKey == null ? 43 : $productKey.hashCode());
        final Object $deviceName = this.getDeviceName();
        result = result * PRIME + ($deviceName == null ? 43 : $deviceName.hashCode());
        final Object $deviceSecret = this.getDeviceSecret();
        result = result * PRIME + ($deviceSecret == null ? 43 : $deviceSecret.hashCode());
        final Object $appKey = this.getAppKey();
        result = result * PRIME + ($appKey == null ? 43 : $appKey.hashCode());
        final Object $appSecret = this.getAppSecret();
        result = result * PRIME + ($appSecret == null ? 43 : $appSecret.hashCode());
        final Object $delegateHost = this.getDelegateHost();
        result = result * PRIME + ($delegateHost == null ? 43 : $delegateHost.hashCode());
        final Object $serviceMeta = this.getServiceMeta();
        result = result * PRIME + ($serviceMeta == null ? 43 : $serviceMeta.hashCode());
        final Object $frontendServerPort = this.getFrontendServerPort();
        result = result * PRIME + ($frontendServerPort == null ? 43 : $frontendServerPort.hashCode());
        final Object $backendServiceIp = this.getBackendServiceIp();
        result = result * PRIME + ($backendServiceIp == null ? 43 : $backendServiceIp.hashCode());
        final Object $backendServicePort = this.getBackendServicePort();
        result = result * PRIME + ($backendServicePort == null ? 43 : $backendServicePort.hashCode());
        final Object $domain = this.getDomain();
        result = result * PRIME + ($domain == null ? 43 : $domain.hashCode());
        final Object $accessKeyId = this.getAccessKeyId();
        result = result * PRIME + ($accessKeyId == null ? 43 : $accessKeyId.hashCode());
        final Object $accessKeySecret = this.getAccessKeySecret();
        result = result * PRIME + ($accessKeySecret == null ? 43 : $accessKeySecret.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AgentConfig(serverUrl=" + this.getServerUrl() + ", authType=" + this.getAuthType() + ", productKey=" + this.getProductKey() + ", deviceName=" + this.getDeviceName() + ", deviceSecret=" + this.getDeviceSecret() + ", appKey=" + this.getAppKey() + ", appSecret=" + this.getAppSecret() + ", delegateHost=" + this.getDelegateHost() + ", serviceMeta=" + this.getServiceMeta() + ", frontendServerPort=" + this.getFrontendServerPort() + ", backendServiceIp=" + this.getBackendServiceIp() + ", backendServicePort=" + this.getBackendServicePort() + ", domain=" + this.getDomain() + ", accessKeyId=" + this.getAccessKeyId() + ", accessKeySecret=" + this.getAccessKeySecret() + ")";
    }
}
