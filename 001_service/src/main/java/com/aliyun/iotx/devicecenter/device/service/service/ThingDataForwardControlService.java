package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

import java.util.List;

/**
 * 控制产品、设备的数据流转状态
 */
public interface ThingDataForwardControlService {//产品级别和设备级别的数据是否可以转发出去的控制暂停和打开

    /**
     * 开启或关闭产品的数据转发
     *
     * @param productKey 产品Key
     * @param status     enable或者disable
     * @return void
     */
    IoTxResult<Void> updateProductDataForwardStatus(String productKey, String status);

    /**
     * 开启或关闭设备的数据转发
     *
     * @param thingIdDTO thing的ID
     * @param status     enable或者disable
     * @return void
     */
    IoTxResult<Void> updateThingDataForwardStatus(ThingIdDTO thingIdDTO, String status);

    /**
     * 根据设备列表开启或关闭相应设备的数据转发
     *
     * @param thingIdDTOList 需要修改状态的设备列表
     * @param status         enable或者disable
     * @return void
     */
    IoTxResult<Void> updateDataForwardStatusByThingList(List<ThingIdDTO> thingIdDTOList, String status);

    /**
     * 开启或关闭产品旗下的所有设备的数据转发
     *
     * @param productKey 需要修改状态的产品的productKey
     * @param status     enable或者disable
     * @return void
     */
    IoTxResult<Void> updateDataForwardStatusByProduct(String productKey, String status);

}
