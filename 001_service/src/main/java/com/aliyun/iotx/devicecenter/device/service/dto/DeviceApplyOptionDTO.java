/*
 * Pairs an application id with an Integer count, and only stores, returns and prints them.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

public class DeviceApplyOptionDTO implements Serializable {

	private String applyId;

	/**
	 * Boxed, so it stays null until it is set.
	 */
	private Integer num;

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "DeviceApplyConditionDTO{" +
				"applyId='" + applyId + '\'' +
				", num=" + num +
				'}';
	}
}
