/*
 * Declares device operations scoped by tenant and request ids: pushing a list of things to a white
 * list, recording an enrollee check-in with a Long time, and two identity checks that take a
 * parameter map and return a Boolean.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

import java.util.List;
import java.util.Map;

public interface AwssService {


    IoTxResult<Void> whiteListPush(String tenantId,String requestId,List<ThingIdDTO> things);

    IoTxResult<Void> enrolleeCheckin(String productKey,String deviceName,String tenantId,String requestId,Long time);

    IoTxResult<Boolean> checkIdentity(String productKey,String deviceName,String tenantId ,String requestId,Map<String, Object> params);

    IoTxResult<Boolean> bleCheckIdentity(String productKey,String deviceName,String tenantId ,String requestId,Map<String, Object> params);

}
