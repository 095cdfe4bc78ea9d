/*
 * Declares two sign checks that return a Boolean, one for a device given as a ThingIdDTO and one
 * for a device given by iotId. Both take tenant and request ids.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

public interface ThingAuthService {

    IoTxResult<Boolean> authByDeviceName(ThingIdDTO thingId, String sign,String tenantId, String requestId);

    IoTxResult<Boolean> authByIoTId(String iotId, String sign,String tenantId, String requestId);
}
