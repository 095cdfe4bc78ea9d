package com.aliyun.iotx.devicecenter.device.service;

import com.aliyun.iotx.common.base.service.IoTxResult;

import java.util.Map;

import javax.validation.constraints.NotNull;

public interface ThingControlService {

	/**
	 * 发送消息到给定的设备.
	 * 
	 * @param thingId  设备ID
	 * @param topic    Topic
	 * @param message  Topic内容全文
	 */
	IoTxResult<Void> sendMessageToThing(String thingId, String topic, String message);

	/**
	 * 设置设备的状态.
	 * 
	 * @param thingId      设备ID
	 * @param coapFeatures 状态Map
	 */
	IoTxResult<Void> setThingStatus(String thingId, Map<String, Object> coapFeatures);

	/**
	 * 撤回下行的服务请求.
	 * 
	 * @param thingId 设备ID
	 * @param messageId 消息ID
	 **/
	IoTxResult<String> revertRpcCallToThing(String thingId, String messageId);

	/**
	 * 设置设备的属性.
	 * 
	 * @param thingId 设备id
	 * @param properties 属性KV
	 * @param fromGateway 是否是经过网关的请求
	 */
	IoTxResult<Void> setThingProperty(@NotNull String thingId, @NotNull Map<String, Object> properties,
			boolean fromGateway);

	/**
	 * 调用设备的TSL模型的服务.
	 * 
	 * @param thingId 调用设备的id
	 * @param arguments 服务参数 Map<String, Object>
	 * @param identifier TSL 模型中的 服务 identifier
	 * @param isBatch 是否为批量发送
	 */
	IoTxResult<Map<String, Object>> invokeThingService(@NotNull String thingId, @NotNull Map<String, Object> arguments,
			@NotNull String identifier, boolean isBatch);

}
