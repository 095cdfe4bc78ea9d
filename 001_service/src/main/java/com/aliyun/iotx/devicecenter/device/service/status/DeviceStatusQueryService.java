/*
 * Reads device status by iotId, either as a list of all attributes or as one named attribute.
 */
package com.aliyun.iotx.devicecenter.device.service.status;

import com.aliyun.iotx.common.base.service.IoTxResult;

import java.util.List;

public interface DeviceStatusQueryService{//设备状态查询相关的service

    IoTxResult<List<DeviceStatusDTO>> byIotId(String iotId);

    IoTxResult<DeviceStatusDTO> byIotIdAndAttribute(String iotId, String attribute);
}
