/*
 * Serializable class with no fields beyond its serialVersionUID constant.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

public class ProductApplyDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
