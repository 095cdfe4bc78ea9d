package com.aliyun.iotx.devicecenter.device.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingEventDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingServiceDTO;
import com.aliyun.iotx.devicecenter.device.service.status.DeviceEventDTO;
import com.aliyun.iotx.devicecenter.device.service.status.DeviceStatusDTO;

import java.util.List;
import java.util.Map;

public interface DeviceDataService {

	static final String ONLINE_STATE = "online";

	static final String OFFLINE_STATE = "offline";

	IoTxResult<Void> updateDeviceStatus(String iotId, List<DeviceStatusDTO> deviceStatusDTOs);
	
	IoTxResult<Void> updateDeviceProperties(String iotId, List<DeviceStatusDTO> deviceStatusDTOs);
	
	/**
	 * @category updateDeviceInfo.
	 * 
	 * 
	 * @param deviceInfoDTO DeviceInfoDTO
	 * @return 更新结果
	 */
	IoTxResult updateDeviceInfo(DeviceInfoDTO deviceInfoDTO);

	/**
	 * @category queryDeviceInfo.
	 * 
	 * 
	 * @param iotId String
	 * @return com.aliyun.iotx.devicecenter.device.service.DeviceInfoDTO
	 */
	IoTxResult<DeviceInfoDTO> queryDeviceInfo(String iotId);
	
	/**
	 * delete device info.
	 * 
	 * @param iotId
	 * @param statusInfo
	 */
	IoTxResult deleteDeviceInfo(String iotId,
			String statusInfo);

	/**
	 * 设备上报状态.
	 * 
	 * @param iotId 云端设备id
	 * @param deviceStatus 设备状态
	 */
	IoTxResult<Void> updateDeviceOnlineState(String iotId,
			String deviceStatus);

	/**
	 * 设备上报状态.
	 * 
	 * @param iotId 云端设备id
	 * @param deviceStatus 设备状态
	 * @param happenTime 发生时间
	 */
	IoTxResult<Void> updateDeviceOnlineState(String iotId,
			String deviceStatus,
			Long happenTime);

	/**
	 * 设备上报状态.
	 * 
	 * @param iotId 云端设备id
	 * @param deviceStatus 设备状态
	 * @param invokeResult 调用结果
	 * @param happenTime 发生时间
	 */
	IoTxResult<Void> updateDeviceOnlineState(String iotId,
			String deviceStatus, String invokeResult, Long happenTime);

	/**
	 * @category queryDeviceOnlineState.
	 * 
	 * 
	 * @param iotId String
	 * @return com.aliyun.iotx.devicecenter.device.service.status.DeviceStatusDTO
	 */
	IoTxResult<DeviceStatusDTO> queryDeviceOnlineState(String iotId);

	/**
	 * 更新设备事件.
	 * 
	 * @param iotId 用户设备id
	 * @param deviceEventInfo 事件数据
	 *
	 */
	@Deprecated()
	IoTxResult<Void> updateDeviceEvent(String iotId,
			List<DeviceEventDTO> deviceEventInfo);


	/**
	 * 查询设备基础信息.
	 * @param iotId
	 */
	IoTxResult<DeviceBaseInfoDTO> queryDeviceBaseInfo(String iotId);
	
	/**
	 * 批量查询设备基础信息.
	 * @param iotIds
	 */
	IoTxResult<List<DeviceBaseInfoDTO>> batchQueryDeviceBaseInfo(List<String> iotIds);

	/**
	 * 更新设备上报事件.
	 * 
	 * @param event
	 */
	IoTxResult<Void> updateThingEvent(ThingEventDTO event);

	/**
	 * 批量更新设备上报事件.
	 * 
	 * @param list
	 */
	IoTxResult<Void> updateThingEvent(List<ThingEventDTO> list);

	/**
	 * 更新设备服务调用回执.
	 * 
	 * @param service
	 */
	IoTxResult<Void> updateThingService(ThingServiceDTO service);
	
	/**
	 * 批量更新设备服务调用回执.
	 * 
	 * @param serviceList
	 */
	IoTxResult<Void> updateThingService(List<ThingServiceDTO> serviceList);
	
	/**
	 * 更新设备昵称和attributes属性
	 * 
	 * @param thingId
	 * @param nickName
	 * @param attributes
	 */
	IoTxResult<Void> updateNickNameAndAttributes(ThingIdDTO thingId, String nickName, Map<String, Object> attributes);
}
