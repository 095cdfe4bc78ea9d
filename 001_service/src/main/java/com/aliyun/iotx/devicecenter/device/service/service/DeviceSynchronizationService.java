package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceSynchronizationDTO;

/**
 * 设备数据同步到DC
 */
public interface DeviceSynchronizationService {

    /**
     * 同步设备数据到设备中心
     * @param deviceSynchronizationDTO
     * @return
     */
    IoTxResult<Void> synchronizDevice(DeviceSynchronizationDTO deviceSynchronizationDTO);

}
