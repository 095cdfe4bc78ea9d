/*
 * Serializable class declaring only a fixed serialVersionUID, no state.
 */
package com.aliyun.iotx.devicecenter.device.service.status;

import java.io.Serializable;

public class DeviceEventDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
