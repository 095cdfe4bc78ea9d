package com.aliyun.iotx.devicecenter.device.service.service;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.status.DeviceStatusDTO;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public interface DslService {

    /**
     * 解析RRPC请求
     * @param payload
     * @param identifier
     * @param productKey
     * @return
     */
    IoTxResult<Boolean> parseRequest(@NotNull String payload, @NotNull String identifier, @NotNull String productKey);

    /**
     * 解析RRPC返回
     * @param payload
     * @param identifier
     * @param productKey
     * @return
     */
    IoTxResult<Boolean> parseResponse(@NotNull String payload, @NotNull String identifier, @NotNull String productKey);

    /**
     * 上报属性解析，异步入库，该接口应该无返回
     * @param data
     * @param productKey
     * @param tenantId
     * @param iotId
     * @return
     */
    IoTxResult<JSONObject> parsePropertyUpstream(@NotNull JSONObject data, @NotNull String productKey, @NotNull String tenantId, @NotNull String iotId);

    /**
     * 上报属性解析，异步入库，该接口应该无返回
     * @param data
     * @param productKey
     * @param tenantId
     * @param iotId
     * @return
     */
    IoTxResult<List<DeviceStatusDTO>> parsePropertyUpstream(@NotNull List<DeviceStatusDTO> data, @NotNull String productKey, @NotNull String tenantId, @NotNull String iotId);

    /**
     * 根据设备ID查询设备DSL,iotId在TSL在不会为空
     * @param iotId
     * @return
     */
    IoTxResult<JSONObject> getDslByIotId(@NotBlank String  iotId);
}
