/*
 * Declares no methods, so implementing it imposes no contract.
 */
package com.aliyun.iotx.devicecenter.device.service.status;

public interface DeviceStatusSetService {

}
