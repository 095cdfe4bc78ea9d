/*
 * Holds a Long count and a list of DeviceApplyInfoDTO application records, and only stores,
 * returns and prints them.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;
import java.util.List;

public class DeviceApplyDTO implements Serializable {
	
	/**
	 * Stored independently; nothing here ties it to the size of the list.
	 */
	private Long num;

	private List<DeviceApplyInfoDTO> deviceApplyInfoDTOList;

	public Long getNum() {
		return num;
	}

	public void setNum(Long num) {
		this.num = num;
	}

	public List<DeviceApplyInfoDTO> getDeviceApplyInfoDTOList() {
		return deviceApplyInfoDTOList;
	}

	public void setDeviceApplyInfoDTOList(List<DeviceApplyInfoDTO> deviceApplyInfoDTOList) {
		this.deviceApplyInfoDTOList = deviceApplyInfoDTOList;
	}

	@Override
	public String toString() {
		return "DeviceApplyDTO{" + "num=" + num + ", deviceApplyInfoDTOList=" + deviceApplyInfoDTOList + '}';
	}
}
