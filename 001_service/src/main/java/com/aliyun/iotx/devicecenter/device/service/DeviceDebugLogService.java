package com.aliyun.iotx.devicecenter.device.service;

import com.aliyun.iotx.common.base.service.IoTxResult;

public interface DeviceDebugLogService {
	/**
	 * 通过条件获取设备调试日志信息.
	 * 
	 * @param deviceDebugLogQueryCondition 获取设备调试日志信息的查询条件.
	 * 
	 * @return 设备调试日志信息和获取结果.
	 */
	IoTxResult<DeviceDebugLogQueryResponse> queryDeviceDebugLog(
			DeviceDebugLogQueryCondition deviceDebugLogQueryCondition);

	/**
	 * 发送获取设备调试日志的命令。
	 * 
	 * @param iotId 云端设备id
	 * @param logType 日志类型.
	 */
	IoTxResult<Void> sendQueryDeviceDebugLogCommand(String iotId, String logType);
}
