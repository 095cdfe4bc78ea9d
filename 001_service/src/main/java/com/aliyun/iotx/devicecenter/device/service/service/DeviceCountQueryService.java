/*
 * Declares Long device counts (total, active and online) scoped by tenant and optionally product
 * key. It adds region-scoped variants and an online count driven by a DTO.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceCountQueryDTO;

public interface DeviceCountQueryService {


    IoTxResult<Long> queryAllCount(String tenantId);


    IoTxResult<Long> queryAllCount(String tenantId,String productKey);

    IoTxResult<Long> queryCountByProdKey(String tenantId,String productKey,String region);

    IoTxResult<Long> queryAllActiveCount(String tenantId,String productKey);

    IoTxResult<Long> queryActiveCountByProdKey(String tenantId,String productKey,String region);

    IoTxResult<Long> queryAllOnlineCount(String tenantId,String productKey);


    IoTxResult<Long> queryOnlineCountByProdKey(String tenantId,String productKey,String region);


    IoTxResult<Long> queryOnlineDeviceCount(DeviceCountQueryDTO deviceCountQueryDTO,String region);

    /**
     * This overload takes no arguments, unlike the queryAllCount forms above that take tenantId
     * and optionally productKey.
     */
    IoTxResult<Long> queryAllCount();

}
