/*
 * Serializable class whose body holds just a fixed serialVersionUID.
 */
package com.aliyun.iotx.devicecenter.device.service;

import java.io.Serializable;

public class DeviceDebugLogQueryCondition implements Serializable {

    private static final long serialVersionUID = 1L;
}
