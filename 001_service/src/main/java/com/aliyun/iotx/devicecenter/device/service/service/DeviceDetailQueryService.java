/*
 * Declares device detail queries by iotId, device name, a list of iotIds, product key or a query
 * DTO, plus an online status returned as a Byte. Queries that return RangeQueryResult take either
 * pageNo and pageSize or a query DTO. Single lookups return one DeviceDetailDTO.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.common.RangeQueryResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceDetailDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceDetailQueryDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceFuzzyNameQueryDTO;

import java.util.List;

public interface DeviceDetailQueryService {

    IoTxResult<DeviceDetailDTO> byIotId(String identify,String tenantId,String requestId);

    IoTxResult<DeviceDetailDTO> byDeviceName(String productKey,String deviceName, String tenantId,String requestId);

    IoTxResult<List<DeviceDetailDTO>> byIotIds(List<String> iotIds,String tenantId,String requestId);

    IoTxResult<RangeQueryResult<DeviceDetailDTO>> byProductKey(String productKey, String tenantId, String requestId,Integer pageNo, Integer pageSize);

    /**
     * status, model and token are extra filters between tenantId and requestId. status and model
     * are Bytes, and token is a String.
     */
    IoTxResult<RangeQueryResult<DeviceDetailDTO>>  byProductKeyAndStatus(String productKey, String tenantId, Byte status,Byte model,String token,String requestId,Integer pageNo, Integer pageSize);

    IoTxResult<RangeQueryResult<DeviceDetailDTO>> byDeviceInfoOrStatus(DeviceDetailQueryDTO query);

    /**
     * This overload takes no tenantId or requestId, unlike the four-argument byDeviceName above.
     */
    IoTxResult<DeviceDetailDTO> byDeviceName(String productKey, String deviceName);

    IoTxResult<Byte> getDeviceOnlineStatus(String productKey, String deviceName,String tenantId,String requestId);

    IoTxResult<RangeQueryResult<DeviceDetailDTO>> byFuzzyNameAndStatus(DeviceFuzzyNameQueryDTO query);
}
