/*
 * Lists the three accepted device group type names and offers a membership check against them.
 */
package com.aliyun.iotx.devicecenter.device.service.common;

import java.io.Serializable;

public class DeviceGroupTypeContants implements Serializable{

    private static final long serialVersionUID = 6657624402181290759L;

    public static final String ISOLATION = "ISOLATION";

    public static final String LINKEDGE = "LINKEDGE";

    public static final String ILOP = "ILOP";

    /**
     * Matching is exact and case-sensitive, so null, "isolation" or any other string returns
     * false.
     */
    public static boolean checkType(String type){
        return ISOLATION.equals(type) || LINKEDGE.equals(type) || ILOP.equals(type);
    }
}
