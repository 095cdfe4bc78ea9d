package com.aliyun.iotx.devicecenter.device.service.connection;

import com.aliyun.iotx.common.base.service.IoTxResult;

import java.util.List;

public interface DeviceConnectionQueryService {

    /**
     * @param iotIdList 设备 id 列表.
     * @return 返回每个 id 对应的连接状态.
     */
    IoTxResult<List<DeviceConnectionDTO>> listByIotIds(List<String> iotIdList);

}
