/*
 * Declares device detail lookups by one iotId or by a list of them. It also fetches a device's
 * online status as a Byte, keyed by product key and device name.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceDetailDTO;

import java.util.List;

public interface BaseDeviceDetailQueryService {
    IoTxResult<DeviceDetailDTO> byIotId(String iotId);

    IoTxResult<List<DeviceDetailDTO>> byIotIds(List<String> iotId);

    IoTxResult<Byte> getDeviceOnlineStatus(String productKey, String deviceName);
}
