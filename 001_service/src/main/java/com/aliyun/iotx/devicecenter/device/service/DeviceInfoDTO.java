/*
 * Serializable class with no fields beyond its serialVersionUID constant.
 */
package com.aliyun.iotx.devicecenter.device.service;

import java.io.Serializable;

public class DeviceInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
