/*
 * Declares reading and storing a property template string, keyed by product key.
 */
package com.aliyun.iotx.devicecenter.device.service;

import com.aliyun.iotx.common.base.service.IoTxResult;

public interface DevicePropTemplateService {

	IoTxResult<String> queryDevicePropTemplate(String productKey);

	IoTxResult<Void> updateDevicePropTemplate(String productKey, String propTemplate);

}
