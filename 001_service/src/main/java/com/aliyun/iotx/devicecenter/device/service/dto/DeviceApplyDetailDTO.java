/*
 * Totals for device application details: an overall count, an active count and a list of
 * DeviceApplyDetailInfoDTO rows, with accessors and a toString only.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;
import java.util.List;

public class DeviceApplyDetailDTO implements Serializable{
	
	private Long allNum;

	/**
	 * Stored as given; no check keeps it at or below allNum.
	 */
	private Long activeNum;

	private List<DeviceApplyDetailInfoDTO> deviceApplyDetailInfoDTOList;

	public List<DeviceApplyDetailInfoDTO> getDeviceApplyDetailInfoDTOList() {
		return deviceApplyDetailInfoDTOList;
	}

	public void setDeviceApplyDetailInfoDTOList(List<DeviceApplyDetailInfoDTO> deviceApplyDetailInfoDTOList) {
		this.deviceApplyDetailInfoDTOList = deviceApplyDetailInfoDTOList;
	}

	public Long getAllNum() {
		return allNum;
	}

	public void setAllNum(Long allNum) {
		this.allNum = allNum;
	}

	public Long getActiveNum() {
		return activeNum;
	}

	public void setActiveNum(Long activeNum) {
		this.activeNum = activeNum;
	}

	@Override
	public String toString() {
		// The list prints through each DeviceApplyDetailInfoDTO's own toString.
		return "DeviceApplyDetailDTO{" +
				"allNum=" + allNum +
				", activeNum=" + activeNum +
				", deviceApplyDetailInfoDTOList=" + deviceApplyDetailInfoDTOList +
				'}';
	}
}
