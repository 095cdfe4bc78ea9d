/*
 * Element type of the list returned by DeviceConnectionQueryService.listByIotIds, holding a device
 * iotId, a connected flag and the last connect time. The flag is stored boxed but is set and read
 * as a primitive boolean.
 */
package com.aliyun.iotx.devicecenter.device.service.connection;

import java.io.Serializable;
import java.util.Date;

/**
 * @see DeviceConnectionQueryService#listByIotIds(List)
 *
 */
public class DeviceConnectionDTO implements Serializable {

    private String  iotId;

    /**
     * 是否已连线.
     */
    private Boolean connected;

    /**
     * 最近连线时间.
     */
    private Date    lastConnectTime;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public boolean isConnected() {
        // A flag that was never set stays null and reads as false.
        return Boolean.TRUE.equals(connected);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public Date getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(Date lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
