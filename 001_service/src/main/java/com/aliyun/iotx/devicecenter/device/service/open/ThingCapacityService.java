/*
 * Declares tenant-scoped thing-model operations: setting properties, invoking services, and
 * reading status, detail, info, base info, events, counts, topology and time-ranged history. Most
 * methods end with tenantId and requestId as Strings. Property setting and service invocation are
 * overloaded to take either product key and device name or a ThingIdDTO. byDeviceOrStatus instead
 * takes all its criteria in one DeviceDetailQueryDTO.
 */
package com.aliyun.iotx.devicecenter.device.service.open;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.DeviceDTO;
import com.aliyun.iotx.devicecenter.device.service.DeviceInfoDTO;
import com.aliyun.iotx.devicecenter.device.service.common.RangeQueryResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceDetailDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceDetailQueryDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingEventDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingServiceDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingTopoDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.TimelineDTO;
import com.aliyun.iotx.devicecenter.device.service.status.DeviceStatusDTO;

import java.util.List;
import java.util.Map;

/**
 * 物模型
 */
public interface ThingCapacityService {
    /**
     * checkDsl is a primitive boolean, so every caller must pass it. The ThingIdDTO overload of
     * setThingProperties has no such flag.
     */
    IoTxResult<Void> setThingProperties(String productKey, String deviceName, Map<String, Object> properties, boolean checkDsl,String tenantId,String requestId);

    /**
     * identifier sits between the checkDsl flag and tenantId. The three trailing parameters are
     * all Strings, so reordering them compiles silently. The result is a map, not the Void of the
     * property setter.
     */
    IoTxResult<Map<String, Object>> invokeThingServices(String productKey, String deviceName, Map<String, Object> args, boolean
            checkDsl,String identifier,String tenantId, String requestId);

    IoTxResult<List<DeviceStatusDTO>> queryThingStatusList(String productKey, String deviceName, String tenantId, String requestId);

    IoTxResult<DeviceStatusDTO> queryThingStatus(String productKey, String deviceName, String identifier, String tenantId, String requestId);

    IoTxResult<DeviceDetailDTO> queryThingDetail(String productKey, String deviceName, String tenantId, String requestId);

    IoTxResult<DeviceInfoDTO> queryThingInfo(String productKey, String deviceName, String tenantId, String requestId);

    IoTxResult<Void> setThingProperties(ThingIdDTO thingId, Map<String, Object> properties, String tenantId, String requestId);

    /**
     * The service name here follows args directly. The product-key overload instead places its
     * identifier after the checkDsl flag.
     */
    IoTxResult<Map<String, Object>> invokeThingServices(ThingIdDTO thingId, Map<String, Object> args,String serviceName, String tenantId, String requestId);

    IoTxResult<ThingEventDTO> getThingEvent(ThingIdDTO thingId, String identifier,String tenantId, String requestId);

    /**
     * status and type are boxed Byte filters beside productKey, and the count is returned as a
     * Long.
     */
    IoTxResult<Long> queryThingCount(String productKey, Byte status, Byte type, String tenantId, String requestId);

    IoTxResult<RangeQueryResult<DeviceDetailDTO>> byDeviceOrStatus(DeviceDetailQueryDTO deviceDetail);

    IoTxResult<DeviceDTO> getThingBaseInfo(String productKey, String deviceName,String tenantId, String requestId);

    IoTxResult<RangeQueryResult<ThingTopoDTO>> getThingTopo(String productKey, String deviceName, Integer pageIndex, Integer pageSize,String tenantId, String requestId);

    /**
     * Ends with two String request parameters, requestId and requestId1, after the Boolean reverse
     * flag. tenantId sits between identifier and the time bounds.
     */
    IoTxResult<OtsRngeQueryResult<ThingEventDTO>> batchGetEvent(String productKey, String deviceName, String identifier, String tenantId,
                                                                 Long beginTime, Long endTime, Integer pageSize, Boolean reverse, String requestId,String requestId1);

    /**
     * Like batchGetEvent it ends with two request-id Strings, but it has no identifier parameter.
     */
    IoTxResult<OtsRngeQueryResult<ThingServiceDTO>> batchGetService(String productKey, String deviceName, String tenantId, Long beginTime, Long endTime, Integer pageSize, Boolean reverse,String requestId1, String requestId2);

    /**
     * Same parameter layout as batchGetService, but the page holds TimelineDTO entries.
     */
    IoTxResult<OtsRngeQueryResult<TimelineDTO>> getTimeline(String productKey, String deviceName,
                                             String tenantId, Long beginTime, Long endTime,
                                             Integer pageSize, Boolean reverse, String requestId1, String requestId2);
}
