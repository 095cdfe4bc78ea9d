/*
 * Declares one operation that builds an encrypted cipher string from a DeviceInfoForCipher.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceInfoForCipher;

public interface DeviceCipherService {
    IoTxResult<String> getEncryptCipher(DeviceInfoForCipher deviceInfo);
}
