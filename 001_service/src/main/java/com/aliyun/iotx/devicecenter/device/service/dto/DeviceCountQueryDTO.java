/*
 * Criteria for counting devices: a product key, a tenant id and a node type of DEVICE or GATEWAY.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

public class DeviceCountQueryDTO {

	private static final long serialVersionUID = -7872013373837479484L;

	private String   productKey;

	private String      tenantId;

	private DeviceCountQueryDTO.NodeType nodeType;

	public DeviceCountQueryDTO.NodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(DeviceCountQueryDTO.NodeType nodeType) {
		this.nodeType = nodeType;
	}

	public enum NodeType {

		DEVICE,
		GATEWAY;

		/**
		 * Maps code 0 to DEVICE and code 1 to GATEWAY by ordinal. Any other code, such as 2, gives
		 * DEVICE, and null throws NullPointerException on unboxing.
		 */
		public static DeviceCountQueryDTO.NodeType valueOf(Integer value) {
			for (DeviceCountQueryDTO.NodeType type : values()) {
				if (type.ordinal() == value) {
					return type;
				}
			}
			return DeviceCountQueryDTO.NodeType.DEVICE;
		}
	}
	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
