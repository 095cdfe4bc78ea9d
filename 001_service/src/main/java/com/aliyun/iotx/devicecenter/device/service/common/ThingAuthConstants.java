/*
 * Holds the ISOLATION group type name, matching DeviceGroupTypeContants.ISOLATION.
 */
package com.aliyun.iotx.devicecenter.device.service.common;

public class ThingAuthConstants {
    public static final String DEVICE_GROUP_ISOLATION = "ISOLATION";
}
