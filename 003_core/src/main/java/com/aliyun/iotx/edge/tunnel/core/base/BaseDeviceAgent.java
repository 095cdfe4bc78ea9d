/*
 * Adds an immutable device identity, the product key and device name, on top of the server URL
 * handed to BaseAgent.
 */
package com.aliyun.iotx.edge.tunnel.core.base;

public abstract class BaseDeviceAgent extends BaseAgent {
    /**
     * 设备产品
     */
    protected final String productKey;

    /**
     * 设备名称
     */
    protected final String deviceName;

    protected BaseDeviceAgent(String serverUrl, String productKey, String deviceName) {
        super(serverUrl);
        this.productKey = productKey;
        this.deviceName = deviceName;
    }
}
