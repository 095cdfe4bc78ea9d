package com.aliyun.iotx.remotedebug.agent.util;

/**
 * 设备 tenant token，由 edge tunnel core 的 TenantTokenUtils 向地域的 IoT OpenAPI 申请
 */
public class TenantTokenUtils {

    /**
     * 设置后替换地域的 OpenAPI 地址，例如 http://127.0.0.1:8081
     */
    public static final String ENDPOINT_PROPERTY = "remotedebug.openapi.endpoint";

    public static String createTenantToken(String regionId, String accessKeyId, String accessKeySecret,
                                           String productKey, String deviceName) {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY, "iot." + regionId + ".aliyuncs.com");
        return com.aliyun.iotx.edge.tunnel.core.util.TenantTokenUtils.createTenantTokenForDevice(endpoint,
                accessKeyId, accessKeySecret, productKey, deviceName);
    }
}
