package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyDetailDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyDetailInfoDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyStatusDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ProductApplyDTO;

import java.util.List;

/**
 * 设备申请
 */
public interface DeviceApplyService {
    /**
     * 查询设备申请详情
     * @param tenantId
     * @param applyUuid
     * @param status
     * @param pageIndex 页码
     * @param perPageCount 每页数量
     * @return
     */
    IoTxResult<DeviceApplyDetailDTO> queryApplyDetail(String tenantId, String applyUuid, String productKey, List<Integer> status, Integer pageIndex, Integer perPageCount);

    /**
     * 查询设备批量申请列表
     * @param tenantId
     * @param productKey
     * @param pageIndex 页码
     * @param perPageCount 每页数量
     * @return
     */
    IoTxResult<DeviceApplyDTO> queryApplyList(String tenantId,String productKey, Integer pageIndex, Integer perPageCount);

    /**
     *
     * @param tenantId
     * @param applyUuid
     * @return
     */
    IoTxResult<DeviceApplyStatusDTO> queryApplyStatus(String tenantId, String applyUuid);

    /**
     *
     * @param tenantId
     * @param productKey
     * @return
     */
    IoTxResult<Long> queryApplyDeviceCountByProducyKey(String tenantId, String productKey);


    /**
     *
     * @param tenantId
     * @param productKey
     * @return
     */
    IoTxResult<Long> queryApplyDeviceCount(String tenantId, String productKey, String applyUid);

    /**
     *
     * @param tenantId
     * @return
     */
    IoTxResult<List<ProductApplyDTO>> queryApplyProductInfo(List<String> productKey, String tenantId);

    IoTxResult<List<DeviceApplyDetailInfoDTO>> queryDeviceDetailList(String tenantId, String applyId);


    IoTxResult<Void> deleteDeviceApplyDetail(String tenantId, String applyId);
}
