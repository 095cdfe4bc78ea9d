/*
 * Records one service invocation on a device, keyed by iotId: the service code and name, a
 * timestamp, the input arguments, the result and a batch id. It is serializable and renders itself
 * as JSON through fastjson.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ThingServiceDTO implements Serializable {
    private static final long serialVersionUID = -7481787871059844136L;

    private String iotId;
    private String serviceCode;
    private String serviceName;
    private Long timestamp;
    /**
     * argsValues and resultValues are typed Object, so any structure can be stored; Java
     * serialization of the DTO needs both to be Serializable as well.
     */
    private Object argsValues;
    private Object resultValues;
    private String batchId;

    public ThingServiceDTO() {
    }

    /**
     * Arguments come before results in the parameter list; both are Object, so swapping them
     * compiles without warning.
     */
    public ThingServiceDTO(String iotId, String serviceCode, String serviceName, Long timestamp, Object argsValues,
            Object resultValues, String batchId) {
        this.iotId = iotId;
        this.serviceCode = serviceCode;
        this.serviceName = serviceName;
        this.timestamp = timestamp;
        this.argsValues = argsValues;
        this.resultValues = resultValues;
        this.batchId = batchId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public Object getArgsValues() {
        return argsValues;
    }

    public void setArgsValues(Object argsValues) {
        this.argsValues = argsValues;
    }

    public Object getResultValues() {
        return resultValues;
    }

    public void setResultValues(Object resultValues) {
        this.resultValues = resultValues;
    }

    @Override
    public String toString() {
        // Builds the JSON from the getters on each call, so a large argument or result object
        // makes this string just as large.
        return JSONObject.toJSONString(this);
    }
}
