/*
 * Serializable class declaring only a fixed serialVersionUID, no state.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

public class DeviceFuzzyQueryDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
