/*
 * Serializable class declaring only a fixed serialVersionUID, no state.
 */
package com.aliyun.iotx.devicecenter.device.service.as;

import java.io.Serializable;

public class AuthDeviceDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
