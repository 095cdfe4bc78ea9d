/*
 * Generic serializable class whose body declares nothing but serialVersionUID.
 */
package com.aliyun.iotx.devicecenter.device.service.common;

import java.io.Serializable;

public class RangeQueryResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;
}
