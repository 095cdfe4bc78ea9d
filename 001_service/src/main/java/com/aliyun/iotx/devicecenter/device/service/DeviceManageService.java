package com.aliyun.iotx.devicecenter.device.service;

import com.aliyun.iotx.common.base.service.IoTxResult;

public interface DeviceManageService {

	/**
	 * 根据iotId删除设备.
	 * 
	 * @param iotId
	 */
	IoTxResult<Void> remove(String iotId);

	/**
	 * 同步meta数据，仅供数据同步使用.
	 * 
	 * @param deviceDTO
	 * @param iotId
	 * @return the status of sync method
	 */
	IoTxResult<Void> synDeviceMetaData(DeviceDTO deviceDTO, String iotId);

	/**
	 * 更新设备的类型.
	 */
	IoTxResult<Void> updateDeviceThingType();

}
