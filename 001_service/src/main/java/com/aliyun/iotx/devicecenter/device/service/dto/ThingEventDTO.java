/*
 * Holds one event reported for a device, keyed by iotId, with its code, optional name and type, a
 * timestamp, a free-form body and a batch id. It is serializable and prints itself as JSON through
 * fastjson.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ThingEventDTO implements Serializable {
    private static final long serialVersionUID = -5046529417113002815L;
    private String iotId;
    private String eventCode;
    private String eventName;
    private String eventType;
    /**
     * A Long that may be null, so unboxing it without a check can throw NullPointerException.
     */
    private Long timestamp;
    /**
     * Typed Object so any payload fits; for Java serialization of the DTO to succeed, the body
     * placed here must itself be Serializable.
     */
    private Object eventBody;
    private String batchId;

    public ThingEventDTO() {
    }

    /**
     * Leaves eventName and eventType null; use the seven-argument form when those are known.
     */
    public ThingEventDTO(String iotId, String eventCode, Long timestamp, Object eventBody, String batchId) {
        this.iotId = iotId;
        this.eventCode = eventCode;
        this.timestamp = timestamp;
        this.eventBody = eventBody;
        this.batchId = batchId;
    }

    public ThingEventDTO(String iotId, String eventCode, String eventName, String eventType, Long timestamp,
            Object eventBody, String batchId) {
        this.iotId = iotId;
        this.eventCode = eventCode;
        this.timestamp = timestamp;
        this.eventBody = eventBody;
        this.batchId = batchId;
        this.eventName = eventName;
        this.eventType = eventType;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Object getEventBody() {
        return eventBody;
    }

    public void setEventBody(Object eventBody) {
        this.eventBody = eventBody;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        // fastjson serializes through the getters, so the output covers all seven properties plus
        // the body's own JSON form.
        return JSONObject.toJSONString(this);
    }
}
