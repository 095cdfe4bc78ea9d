/*
 * Declares thing-model operations addressed by iotId (property get and set, one event, service
 * invoke, device lookup) or by product key and device name (property and event history). A status
 * lookup takes a single identifier, and a device list is filtered by product key and a Byte type.
 * Each result is wrapped in IoTxResult.
 */
package com.aliyun.iotx.devicecenter.device.service.open;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.DeviceDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingEventDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingStatusDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.TimelineDTO;
import com.aliyun.iotx.devicecenter.device.service.status.DeviceStatusDTO;

import java.util.List;
import java.util.Map;

public interface BaseThingOpenService {

    /**
     * 查询物模型属性历史数据
     * @param productKey
     * @param deviceName
     * @param beginDate
     * @param endDate
     * @param pageSize
     * @param reverseLastPageQuery
     * @return
     */
   IoTxResult<OtsRngeQueryResult<TimelineDTO>> propertyTimelineGet(String productKey,String deviceName, Long beginDate, Long endDate, Integer pageSize,Boolean reverseLastPageQuery);

    /**
     * 查询物模型属性详情
     * @param iotId
     * @return
     */
   IoTxResult<List<DeviceStatusDTO>> thingPropertiesGet(String iotId);

    /**
     * 查询物模型某项属性详情
     * @param iotId
     * @param attributeKey 属性名称
     * @return
     */
   IoTxResult<DeviceStatusDTO> thingPropertyGet(String iotId,String attributeKey);
        /**
         * 设置物模型属性
         * @param iotId
         * @param attributes
         * @return
         */
      IoTxResult<Void> thingPropertiesSet(String iotId,Map<String,Object> attributes);

       /**
        * The order is product key, device name, event name, then the Long begin and end bounds.
        * With three adjacent Strings, a swapped call still compiles.
        */
       IoTxResult<OtsRngeQueryResult<ThingEventDTO>> eventTimelineGet(String productKey,String deviceName ,String eventName,Long beginDate,Long endDate,Integer pageSize,Boolean reverseLastPage) ;

       IoTxResult<DeviceDTO> getThing(String iotId);

       /**
        * type is a Byte filter alongside productKey. The result is a plain list with no page
        * parameters.
        */
       IoTxResult<List<DeviceDTO>> getThingList(String productKey, Byte type);

       IoTxResult<ThingEventDTO> thingEventGet(String iotId,String eventName);

       /**
        * identifier comes last, after the args map, and the result comes back as an untyped
        * Object.
        */
       IoTxResult<Object> thingServiceInvoke(String iotId, Map<String, Object> args, String identifier);

       /**
        * Takes a single identifier rather than an iotId or a product key and device name.
        */
       IoTxResult<ThingStatusDTO> thingStatusGet(String identifier);
}
