/*
 * Reports an application's status together with a map from string keys to lists of strings that
 * holds check results.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DeviceApplyStatusDTO implements Serializable {

	private ApplyStatus status;

	private Map<String,List<String>> checkResultMap;

	/**
	 * A separate type from DeviceApplyInfoDTO.ApplyStatus with the same constants in the same
	 * order, so codes 0 to 5 read the same in both.
	 */
	public enum ApplyStatus {

		CHECNK,
		CHECK_SUCCESS,
		CHECK_FAILED,
		CREATE,
		CREATE_SUCCESS,
		CREATE_FAILED;

		/**
		 * Same ordinal lookup: an out-of-range code gives CHECNK, and null throws
		 * NullPointerException.
		 */
		public static ApplyStatus valueOf(Integer value) {
			for (ApplyStatus type : values()) {
				if (type.ordinal() == value) {
					return type;
				}
			}
			return CHECNK;
		}
	}

	public Map<String, List<String>> getCheckResultMap() {
		return checkResultMap;
	}

	public void setCheckResultMap(Map<String, List<String>> checkResultMap) {
		this.checkResultMap = checkResultMap;
	}

	public ApplyStatus getStatus() {
		return status;
	}

	public void setStatus(ApplyStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "DeviceApplyStatusDTO{" + "status=" + status + ", checkResultMap=" + checkResultMap + '}';
	}
}
