/*
 * Declares device lookups that return DeviceDTO records. Devices can be found by iotId, by product
 * key with device names, by firmware versions, by isoId, by a product filter, or by fuzzy name
 * search. It also declares sub-device and gateway-node queries. Results are wrapped in IoTxResult,
 * and the paged queries take pageNo and pageSize and return a RangeQueryResult. It also declares a
 * meta-data sync entry point that is meant only for data synchronization.
 */
package com.aliyun.iotx.devicecenter.device.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.devicecenter.device.service.common.RangeQueryCondition;
import com.aliyun.iotx.devicecenter.device.service.common.RangeQueryResult;
import com.aliyun.iotx.devicecenter.device.service.dto.DeviceFuzzyQueryDTO;

import java.util.List;

public interface DeviceQueryService {

	/**
	 * 根据iotId获取设备.
	 */
	IoTxResult<DeviceDTO> byIotId(String iotId);

	/**
	 * 根据iotId list 批量获取设备列表.
	 */
	IoTxResult<List<DeviceDTO>> byIotIds(List<String> iotId);

	/**
	 * 按条件查询.
	 */
	IoTxResult<RangeQueryResult<DeviceDTO>> query(DeviceDTO condition);

	/**
	 * 查询productKey下firmwareVersion版本的设备
	 *
	 */
	IoTxResult<RangeQueryResult<DeviceDTO>> byProductKeyAndFirmwareVersion(String productKey,
			List<String> firmwareVersion, Integer pageNo, Integer pageSize);

	/**
	 * 查询productKey下firmwareVersion版本的设备
	 *
	 */
	IoTxResult<RangeQueryResult<DeviceDTO>> byProductKeyAndFirmwareVersion(String productKey,
			List<String> firmwareVersion, String isoId, Integer pageNo, Integer pageSize);

	/**
	 * 查询productKey下firmwareVersion版本的设备
	 *
	 */
	IoTxResult<RangeQueryResult<DeviceDTO>> byProductKeyAndFirmwareVersion(String productKey, String deviceName,
			List<String> firmwareVersion, String isoId, Integer pageNo, Integer pageSize);

	/**
	 * Unlike the byProductKeyAndFirmwareVersion overloads, which take at most one device name,
	 * this takes lists of both device names and firmware versions, scoped by isoId and paged.
	 */
	IoTxResult<RangeQueryResult<DeviceDTO>> byProductKeyIsoIdAndFirmwareVersion(String productKey,
			List<String> deviceNames, List<String> firmwareVersionList, String isoId, Integer pageNo, Integer pageSize);

	/**
	 * 查询固件版本列表.
	 * 
	 * @category listFirmwareVersion.
	 * 
	 * @param productKey
	 */
	IoTxResult<List<String>> listFirmwareVersion(String productKey);

	/**
	 * 查询固件版本列表.
	 * 
	 * @category listFirmwareVersion.
	 * 
	 * @param productKey
	 * @param nodeType
	 */
	IoTxResult<List<String>> listFirmwareVersion(String productKey, String nodeType);

	/**
	 * Looks up a single device by product key plus device name, the same pair MyDevice sends in
	 * ThingIdDTO to address a device.
	 */
	IoTxResult<DeviceDTO> byProductKeyAndDeviceName(String productKey, String deviceName);

	/**
	 * Batch form of the product key and device name lookup, returning a list rather than one
	 * record.
	 */
	IoTxResult<List<DeviceDTO>> byProductKeyAndDeviceNameList(String productKey, List<String> deviceNames);

	/**
	 * Overload that also takes a list of iotIds next to the device names.
	 */
	IoTxResult<List<DeviceDTO>> byProductKeyAndDeviceNameList(String productKey, List<String> deviceNames,
    													List<String> iotIds);
	/**
	 * 
	 * @param rangeCondition
	 */
	IoTxResult<RangeQueryResult<DeviceDTO>> byProductFilter(RangeQueryCondition<DeviceFilterDTO> rangeCondition);


    /**
     * 同步meta数据。
     * 该接口仅供数据同步使用
     *
     */
    IoTxResult synDeviceMetaData(final DeviceDTO deviceDTO);
    
	/**
	 * 获得所有子设备.
	 * 
	 * @param mainIotId
	 * @param productKey
	 */
	IoTxResult<List<DeviceDTO>> getSubDeviceList(String mainIotId, String productKey);
	
	/**
	 * 获得网关子设备的网关节点信息
	 * 
	 * @param gatewayIotId
	 * @param productKey
	 */
	IoTxResult<DeviceDTO> getMainDeviceByNode(String gatewayIotId, String productKey);
	
	/**
	 * 模糊查询根据设备dn或者iotid
	 * 
	 * @param isoId
	 * @param searchKey
	 * @param pageNo
	 * @param pageSize
	 */
	IoTxResult<DeviceFuzzyQueryResult> fuzzyQueryByDeviceName(String isoId,
			String searchKey, Integer pageNo, Integer pageSize);

	/**
	 * 按设备名模糊查询.
	 * 
	 * @param query
	 */
	IoTxResult<DeviceFuzzyQueryResult> queryDeviceByName(DeviceFuzzyQueryDTO query);

	/**
	 * @param productKey
	 * @param isoId
	 * @param RBACTenantId
	 * @param pageNo
	 * @param pageSize
	 */
	IoTxResult<RangeQueryResult<DeviceDTO>> byProductKey(String productKey, String isoId, String RBACTenantId,
			Integer pageNo, Integer pageSize);

	/**
	 * @param productId
	 * @param deviceName
	 */
	IoTxResult<DeviceDTO> queryBleDeviceByPkAndDn(Long productId, String deviceName);
}
