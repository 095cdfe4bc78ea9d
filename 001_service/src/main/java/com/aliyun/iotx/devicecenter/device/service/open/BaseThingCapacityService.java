/*
 * Declares thing-model reads keyed by product key and device name: time-ranged timeline, event and
 * service history, the current status list, and paged topology, each wrapped in IoTxResult.
 */
package com.aliyun.iotx.devicecenter.device.service.open;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.common.RangeQueryResult;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingEventDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingServiceDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingTopoDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.TimelineDTO;
import com.aliyun.iotx.devicecenter.device.service.status.DeviceStatusDTO;

import java.util.List;

public interface BaseThingCapacityService {
     /**
      * tenantId sits between the device name and the Long time bounds. All three leading
      * parameters are Strings, so swapping them still compiles.
      */
     IoTxResult<OtsRngeQueryResult<TimelineDTO>> getTimeline(String productKey, String deviceName,
                                                             String tenantId, Long beginTime, Long endTime, Integer pageSize, Boolean reverse);
    IoTxResult<List<DeviceStatusDTO>> queryThingStatusList(String productKey,String deviceName);

    /**
     * identifier comes before tenantId. Both are Strings next to productKey and deviceName, so
     * callers must keep this exact order.
     */
    IoTxResult<OtsRngeQueryResult<ThingEventDTO>> batchGetEvent(String productKey,String deviceName,String identifier, String tenantId,
                                                                Long beginTime,Long endTime,Integer pageSize,Boolean reverse);

    /**
     * Only this method pages by pageIndex and returns RangeQueryResult. The history methods take
     * only a pageSize and return OtsRngeQueryResult.
     */
    IoTxResult<RangeQueryResult<ThingTopoDTO>> getThingTopo(String productKey, String deviceName, Integer pageIndex, Integer pageSize);

    IoTxResult<OtsRngeQueryResult<ThingServiceDTO>> batchGetService(String productKey, String deviceName, String tenantId, Long beginTime, Long endTime, Integer pageSize, Boolean reverse);
}
