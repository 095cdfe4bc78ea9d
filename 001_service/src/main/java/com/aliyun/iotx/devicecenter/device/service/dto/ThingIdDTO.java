/*
 * Holds the pair of keys that identifies one device, a product key and a device name; both are
 * marked @NotBlank, so a validator that honours it rejects null, empty or whitespace-only values.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 物的标识：产品 productKey 与设备 deviceName
 */
public class ThingIdDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank
    private String productKey;

    @NotBlank
    private String deviceName;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
