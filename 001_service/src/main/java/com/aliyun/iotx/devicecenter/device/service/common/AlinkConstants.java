/*
 * Holds string constants for Alink messages: the raw uplink and downlink topic suffixes and the
 * JSON field names params, request and method.
 */
package com.aliyun.iotx.devicecenter.device.service.common;

import java.io.Serializable;

public class AlinkConstants implements Serializable {
    private static final long serialVersionUID = 2023795013049755282L;

    public static final String RAW_UP_TOPIC = "thing/model/up_raw";
    public static final String RAW_DOWN_TOPIC = "thing/model/down_raw";

    public static final String ALINK_PARAMS = "params";
    public static final String ALINK_REQUEST = "request";
    public static final String ALINK_METHOD = "method";
}
