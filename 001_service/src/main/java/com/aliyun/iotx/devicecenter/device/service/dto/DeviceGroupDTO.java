/*
 * Serializable class with no fields beyond its serialVersionUID constant.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

public class DeviceGroupDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
