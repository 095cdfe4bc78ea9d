/*
 * Declares a lookup of one device script by product key and deletion of a script by product key
 * and script id. Every argument is marked @NotNull.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceScriptDTO;

import javax.validation.constraints.NotNull;

public interface DeviceScriptService {
    IoTxResult<DeviceScriptDTO> selectByProductKey(@NotNull String productKey);

    IoTxResult<Void> deleteByProductKeyAndScriptId(@NotNull String productKey, @NotNull Long scriptId);
}
