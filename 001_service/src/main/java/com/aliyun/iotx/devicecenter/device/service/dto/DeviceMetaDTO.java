/*
 * Extends MetaDeviceDTO with three string identifiers, isoId, rbacTenantId and iotId, and
 * overrides toString to print the inherited device fields next to them. The added accessors carry
 * no logic.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import com.aliyun.iotx.prod.service.dto.MetaDeviceDTO;

public class DeviceMetaDTO extends MetaDeviceDTO {

    private String isoId;

    private String rbacTenantId;

    private String iotId;

    public String getIsoId() {
        return isoId;
    }

    public void setIsoId(String isoId) {
        this.isoId = isoId;
    }

    public String getRbacTenantId() {
        return rbacTenantId;
    }

    public void setRbacTenantId(String rbacTenantId) {
        this.rbacTenantId = rbacTenantId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    @Override
    public String toString() {
        // Inherited values are read through the parent's getters, and any property that is not
        // appended by hand here stays out of the output.
        final StringBuffer sb = new StringBuffer("DeviceMetaDTO{");
        sb.append("deviceId='").append(getDeviceId()).append('\'');
        sb.append(", deviceName='").append(getDeviceName()).append('\'');
        // the secret itself is masked so it never ends up in logs
        sb.append(", deviceSecret='").append(getDeviceSecret() == null ? null : "******").append('\'');
        sb.append(", region='").append(getRegion()).append('\'');
        sb.append(", ownerDomain='").append(getOwnerDomain()).append('\'');
        sb.append(", productKey='").append(getProductKey()).append('\'');
        sb.append(", gmtCreate=").append(getGmtCreate());
        sb.append(", aliyunCommodityCode='").append(getAliyunCommodityCode()).append('\'');
        sb.append(", tenantId=").append(getTenantId());
        // The three fields declared in this class print without quotes, unlike the inherited
        // string fields printed above them.
        sb.append(", isoId=").append(isoId);
        sb.append(", iotId=").append(iotId);
        sb.append(", rbacTenantId=").append(rbacTenantId);
        sb.append(", authType='").append(getAuthType()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
