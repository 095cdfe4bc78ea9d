package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.BatchDeleteDeviceDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyDetailDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyDetailInfoDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyOptionDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceApplyStatusDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceGroupConditionDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ProductApplyDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceMetaDTO;

import java.util.List;

public interface DeviceMetaService {

    /**
     * 单个创建设备
     * @param tenantId 租户id
     * @param productKey 产品key
     * @param deviceName 设备名称
     * @param nickName 设备昵称
     * @return
     */
    IoTxResult<DeviceMetaDTO> create(String tenantId, String productKey, String deviceName, String nickName, String requestId);


    /**
     * * 单个创建设备
     * @param tenantId 租户id
     * @param productKey 产品key
     * @param deviceName 设备名称
     * @param nickName 设备昵称
     * @return
     */
    IoTxResult<DeviceMetaDTO> create(String productKey,String deviceName,String nickName,String tenantId,String applyUid,String requestId);


    /**
     * 删除设备
     * @param tenantId
     * @param productKey
     * @param deviceName
     * @return
     */
    IoTxResult<Void> deleteByDeviceName(String tenantId, String productKey, String deviceName,String requestId);

    /**
     * 批量删除设备
     * @param things
     * @return
     */
    IoTxResult<BatchDeleteDeviceDTO> batchDeleteDevice(List<ThingIdDTO> things, String requestId, String deviceName);

    IoTxResult<String> checkDeviceList(List<String> deviceNames,String tenantId,String productKey,String applyId,String requestId);

    IoTxResult<String> batchCreateDevice(DeviceApplyOptionDTO deviceApplyOptionDTO,String tenantId,String productKey,String applyId,String requestId);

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
     *
     * @param tenantId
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
     * @return
     */
    IoTxResult<List<ProductApplyDTO>> queryApplyProductInfo(List<String> productKey, String tenantId);


    IoTxResult<List<DeviceApplyDetailInfoDTO>> queryDeviceDetailList(String tenantId, String applyId);


    IoTxResult<Boolean> isExistDeviceProductGroupRelation(DeviceGroupConditionDTO condition);

    IoTxResult<Void> deleteDeviceApplyDetail(String tenantId, String applyId);

    IoTxResult<Void> insertDeviceGroupRelation(DeviceMetaDTO deviceMetaDTO, String groupId);

    IoTxResult<Void> deleteDeviceGroupRelation(String iotId, String groupId);

}
