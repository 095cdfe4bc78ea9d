/*
 * Stand-in for the IoTx product service library (not served by Maven Central): the device meta
 * fields that the project's DeviceMetaDTO extends and prints.
 */
package com.aliyun.iotx.prod.service.dto;

import java.io.Serializable;
import java.util.Date;

public class MetaDeviceDTO implements Serializable {

    private Long deviceId;
    private String deviceName;
    private String deviceSecret;
    private String region;
    private String ownerDomain;
    private String productKey;
    private Date gmtCreate;
    private String aliyunCommodityCode;
    private Long tenantId;
    private String authType;

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getRegion() {
        return region;
    }

    public String getOwnerDomain() {
        return ownerDomain;
    }

    public String getProductKey() {
        return productKey;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public String getAliyunCommodityCode() {
        return aliyunCommodityCode;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public String getAuthType() {
        return authType;
    }
}
