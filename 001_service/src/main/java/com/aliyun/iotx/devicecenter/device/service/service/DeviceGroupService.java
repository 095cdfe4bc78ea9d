package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceGroupConditionDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceGroupDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceGroupQueryDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceGroupRelDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceGroupRelationDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceMetaDTO;
import com.aliyun.iotx.prod.service.result.PaginationResult;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 设备组
 */
public interface DeviceGroupService {

    /**
     * 组主动创建
     * @param tenantId 租户Id
     * @param groupName 组名
     * @param productKey 产品编号
     * @param deviceNames 创建时被关联的设备
     * @return
     */
    IoTxResult<DeviceGroupDTO> createGroup(@NotBlank String tenantId, @NotBlank String groupName, @NotBlank String productKey, @NotBlank List<String> deviceNames);


    /**
     * 创建后，组状态反馈
     * @param deviceGroupDTO 部分字段必填
     * @return
     */
    IoTxResult<DeviceGroupDTO> createGroup(DeviceGroupDTO deviceGroupDTO);


    /**
     * 删除设备组
     * @return
     */
    IoTxResult<Void> deleteGroup(@NotBlank String tenantId, @NotBlank String groupId);

    IoTxResult<Void> insertDeviceGroupRelation(DeviceMetaDTO deviceMetaDTO, String groupId);

    IoTxResult<Void> deleteDeviceGroupRelation(String iotId, String groupId);

    /**
     * 根据组ID查询
     * @param tenantId
     * @param groupId
     * @return
     */
    IoTxResult<DeviceGroupDTO> queryGroupByGroupId(@NotBlank String tenantId, @NotBlank String groupId);

    /**
     * 根据租户ID查询，
     * @param tenantId
     * @return
     */
    IoTxResult<List<DeviceGroupDTO>> queryGroupByTenantId(@NotBlank String tenantId, @NotBlank String productKey, Integer pageNo, Integer pageSize);


    /**
     * 查询该租户下的设备组数量
     * @param tenantId
     * @param productKey
     * @return
     */
    IoTxResult<Long> queryGroupCountByTenantId(@NotBlank String tenantId, @NotBlank String productKey);

    /**
     * 更新设备组信息
     * @return
     */
    IoTxResult<Void> updateGroup(DeviceGroupDTO deviceGroupDTO);

    /**
     * 添加设备
     * @param tenantId
     * @param groupId
     * @param iotId
     * @return
     */
    IoTxResult<Void> addDevice(@NotNull String tenantId, @NotNull String groupId, @NotNull String iotId);

    /**
     * 删除设备
     * @param tenantId
     * @param groupId
     * @param iotId
     * @return
     */
    IoTxResult<Void> deleteDevice(@NotNull String tenantId, @NotNull String groupId, @NotNull String iotId);

    /**
     * 根据groupId和iotId 或者iotId查询
     * @param query 部分字段必选
     * @return
     */
    IoTxResult<List<DeviceGroupRelationDTO>> selectDeviceGroupRelation(DeviceGroupRelationDTO query);


    /**
     * 根据产品和关联组是否存在判断
     * @return
     */
    IoTxResult<Boolean> isExistDeviceProductGroupRelation(DeviceGroupConditionDTO condition);


    /**
     * 获取该组的设备列表
     * @param tenantId
     * @param groupId
     * @return
     */
    IoTxResult<List<DeviceGroupRelDTO>> queryDeviceByGroupId(@NotNull String tenantId, @NotNull String groupId, Integer pageNo, Integer pageSize);

    /**
     * 获取该组的设备数量
     * @param tenantId
     * @param groupId
     * @return
     */
    IoTxResult<Long> queryDeviceCountByGroupId(@NotNull String tenantId, @NotNull String groupId);

    /**
     * 找到设备所属的分组
     * @param iotId
     * @return
     */
    IoTxResult<List<DeviceGroupRelDTO>> queryGroupByIotId(@NotNull String iotId);


    IoTxResult<PaginationResult<DeviceGroupDTO>> queryDeviceGroup(DeviceGroupQueryDTO deviceGroupDTO);

    IoTxResult<List<DeviceGroupRelDTO>> queryGroupByDeviceName(@NotNull String productKey, @NotNull String deviceName);

}
