/*
 * Declares key-prefix creation and lookup for single devices, keyed by ThingIdDTO, and for groups,
 * keyed by tenant and group id. It also pushes a blacklist or a key prefix to a device and deletes
 * a group key prefix.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceKeyPrefixDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.GroupKeyPrefixDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

public interface DeviceLanService {

     IoTxResult<Void> pushBlacklistToDevice(ThingIdDTO thingId, String blacklist);

    IoTxResult<Void> pushKeyPrefixToDevice(ThingIdDTO thingId);

     IoTxResult<DeviceKeyPrefixDTO> createDeviceKeyPrefix(ThingIdDTO thingId);

     IoTxResult<DeviceKeyPrefixDTO> queryDeviceKeyPrefix(ThingIdDTO thingId);

     IoTxResult<GroupKeyPrefixDTO> createGroupKeyPrefix(String tenantId, String groupId);

     IoTxResult<GroupKeyPrefixDTO> queryGroupKeyPrefix(String tenantId, String groupId);

     /**
      * Takes only groupId, while group prefix creation and lookup also need tenantId.
      */
     IoTxResult<Void> deleteGroupKeyPrefix(String groupId);
 }
