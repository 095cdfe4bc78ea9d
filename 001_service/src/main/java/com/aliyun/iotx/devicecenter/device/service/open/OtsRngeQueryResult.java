/*
 * Generic serializable class whose body declares nothing but serialVersionUID.
 */
package com.aliyun.iotx.devicecenter.device.service.open;

import java.io.Serializable;

public class OtsRngeQueryResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;
}
