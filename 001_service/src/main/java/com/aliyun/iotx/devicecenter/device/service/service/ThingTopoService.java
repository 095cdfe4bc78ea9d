/*
 * Declares queries over the gateway and sub-device topology: paged sub-device listing, an overload
 * that also narrows the list by product key, one that takes a single query object, and the reverse
 * lookup from a sub-device to its gateway. Every call returns its payload wrapped in IoTxResult.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.common.RangeQueryResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceDetailDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.SubDeviceQueryDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public interface ThingTopoService {//children 类的service

    /**
     * 查询子设备列表（分页）
     *
     * @param thingId    需要查询子设备的设备
     * @param pageNumber 当前页码
     * @param pageSize   分页大小
     * @return list
     */
    IoTxResult<RangeQueryResult<DeviceDetailDTO>> getSubDeviceList(@NotNull @Valid ThingIdDTO thingId, Integer pageNumber, Integer pageSize);

    /**
     * 查询这个设备所在的网关
     *
     * @param thingId 设备标识
     * @return 这个子设备所在网关
     */
    IoTxResult<DeviceDetailDTO> getGatewayBySubDevice(@NotNull @Valid ThingIdDTO thingId);

    /**
     * 获取子设备的列表
     */
    IoTxResult<RangeQueryResult<DeviceDetailDTO>> getSubDeviceList(SubDeviceQueryDTO queryDTO);

    /**
     * 查询某个网关下 过滤了某个product后的那些子设备
     */
    IoTxResult<RangeQueryResult<DeviceDetailDTO>> getSubDeviceList(@NotNull @Valid ThingIdDTO thingId, @NotNull String productKey,
                                                                   Integer pageNumber, Integer pageSize);

}
