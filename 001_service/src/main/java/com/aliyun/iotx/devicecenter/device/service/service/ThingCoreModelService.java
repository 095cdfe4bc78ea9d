package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingEventDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;
import com.aliyun.iotx.devicecenter.device.service.status.DeviceStatusDTO;

import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * service about thing, includes property, event and service
 */
public interface ThingCoreModelService {// thing 的核心模型操作，属性，事件，服务

    /**
     * 获取物模型Property
     */
    IoTxResult<DeviceStatusDTO> getThingProperty(@NotNull @Valid ThingIdDTO thingIdDTO, String... names);

    /**
     * 获取物模型Property
     * @param thingIdDTO 物的ID
     * @return eg : "current" : 3.061 XXX_Type_TSL
     */
    IoTxResult<List<DeviceStatusDTO>> getThingProperty(@NotNull @Valid ThingIdDTO thingIdDTO);


    /**
     * 设置物模型
     *
     * @param propertyPara 属性值
     */
    IoTxResult<Void> setThingProperty(@NotNull @Valid ThingIdDTO thingId, Map<String, Object> propertyPara);

    /**
     * 获取Event数据
     */
    IoTxResult<ThingEventDTO> getThingEvent(@NotNull @Valid ThingIdDTO thingId, String name);

    /**
     * 方法调用
     * @param thingIdDTO 物的ID
     * @param args 属性值
     */
    IoTxResult<Void> invokeThingService(@NotNull @Valid ThingIdDTO thingIdDTO, @NotNull String name, Map<String, Object> args);

    /**
     * 方法同步调用
     * @param thingIdDTO 物的ID
     * @param args 属性值
     */
    IoTxResult<Map<String, Object>> invokeThingServiceSync(@NotNull @Valid ThingIdDTO thingIdDTO, @NotNull String name, Map<String, Object> args);

    /**
     * 禁用设备
     * @param iotIds 物的ID
     * @return 返回操作结果
     */
    IoTxResult<Void> disableThing(@NotNull @Valid ThingIdDTO... iotIds);

    /**
     * 启用设备
     * @param thingIdDTOs 启用的设备id
     * @return 是否成功
     */
    IoTxResult<Void> enableThing(@NotNull @Valid ThingIdDTO... thingIdDTOs);

    /**
     * 删除设备
     * @param thingIdDTOs 不限个数 , 可以是多种类型的 ,也可以混合的.
     * @return succ or not
     */
    IoTxResult<Void> deleteThing(@NotNull @Valid ThingIdDTO... thingIdDTOs);

}
