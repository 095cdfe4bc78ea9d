/*
 * Declares the internal device service: authenticating a device by product key, device name and
 * secret, and updating device status, online state and info, where the batch updates take a list
 * as one string plus an app tag.
 */
package com.aliyun.iotx.devicecenter.device.service.as;

import com.aliyun.iotx.common.base.service.IoTxResult;

public interface InternalASService {

    IoTxResult<AuthDeviceDTO> authDevice(String productKey, String deviceName, String deviceSecret);

    IoTxResult<Void> updateDeviceStatus(String accessKeyId, String deviceName, String deviceStatus);

    IoTxResult<Void> updateDeviceStatusList(String accessKeyId, String deviceStatusList, String appTag);

    IoTxResult<Void> updateDeviceOnlineState(String accessKeyId, String onlineStateList, String appTag);

    IoTxResult<Void> updateDeviceInfo(String accessKeyId, String deviceInfoList, String appTag);
}
