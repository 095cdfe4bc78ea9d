package com.aliyun.iotx.devicecenter.device.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeviceBaseInfoDTO implements Serializable {

	private String iotId;
	
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public DeviceBaseInfoDTO () {
		
	}
	
	public DeviceBaseInfoDTO(String iotId, Map<String, Object> attributes) {
		super();
		this.iotId = iotId;
		this.attributes = attributes;
	}

	/**
	 * @return the iotId
	 */
	public String getIotId() {
		return iotId;
	}

	/**
	 * @param iotId the iotId to set
	 */
	public void setIotId(String iotId) {
		this.iotId = iotId;
	}

	/**
	 * @return the attributes
	 */
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
