/*
 * Describes one device application record: its id, the product key, name and model, the creation
 * time, success and active counts, the creator, an ossKey and a status. The nested ApplyStatus
 * enum turns a stored integer code into a status by declaration position.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;
import java.util.Date;

public class DeviceApplyInfoDTO implements Serializable{
	
	private String applyId;

	private String productKey;

	private String productName;

	private String productModel;

	private Date gmtCreate;

	private Long successCount;

	private Long activeCount;

	private String creator;

	private String ossKey;

	private ApplyStatus status;

	/**
	 * Constants map to codes 0 to 5 by position, so inserting or reordering them changes how every
	 * stored code is read.
	 */
	public enum ApplyStatus {
		CHECNK,
		CHECK_SUCCESS,
		CHECK_FAILED,
		CREATE,
		CREATE_SUCCESS,
		CREATE_FAILED;

		/**
		 * Overloads the built-in valueOf(String); a null argument throws NullPointerException when
		 * it is unboxed for the comparison.
		 */
		public static ApplyStatus valueOf(Integer value) {
			for (ApplyStatus type : values()) {
				// Compares the unboxed value with each ordinal in turn, so for example 4 returns
				// CREATE_SUCCESS.
				if (type.ordinal() == value) {
					return type;
				}
			}
			// Any code outside 0 to 5, such as -1 or 9, falls back to the first constant.
			return CHECNK;
		}
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getProductModel() {
		return productModel;
	}

	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Long getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(Long successCount) {
		this.successCount = successCount;
	}

	public Long getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(Long activeCount) {
		this.activeCount = activeCount;
	}

	public String getOssKey() {
		return ossKey;
	}

	public void setOssKey(String ossKey) {
		this.ossKey = ossKey;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public ApplyStatus getStatus() {
		return status;
	}

	public void setStatus(ApplyStatus status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "DeviceApplyInfoDTO{" +
				"applyId='" + applyId + '\'' +
				", productKey='" + productKey + '\'' +
				", productName='" + productName + '\'' +
				", productModel='" + productModel + '\'' +
				", gmtCreate=" + gmtCreate +
				", successCount=" + successCount +
				", activeCount=" + activeCount +
				", creator='" + creator + '\'' +
				", ossKey='" + ossKey + '\'' +
				", status=" + status +
				'}';
	}
}
