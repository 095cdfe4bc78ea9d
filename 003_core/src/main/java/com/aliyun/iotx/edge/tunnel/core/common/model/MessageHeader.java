/*
 * Holds the message header that travels as JSON, with each field mapped to a snake_case key such
 * as msg_type or payload_len. parse decodes header bytes with the platform default charset and
 * checks the message type. toJSONString writes the mapped form back. toReadableJSONString produces
 * a log-friendly variant with enum names in place of numeric codes.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 消息头
 */
@Data
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MessageHeader {

    /**
     * 消息类型
     */
    @JSONField(name = "msg_type")
    private int messageType;

    /**
     * 指定服务类型
     */
    @JSONField(name = "service_type")
    private int serviceType;

    /**
     * 消息负载长度
     */
    @JSONField(name = "payload_len")
    private long payloadLength;

    /**
     * 消息id
     */
    @JSONField(name = "msg_id")
    private String messageId;

    /**
     * 消息产生的时间戳
     */
    @JSONField(name = "timestamp")
    private long timestamp;

    /**
     * 使用此字段用于会话标识
     */
    @JSONField(name = "token")
    private String token;

    /**
     * 从字节流中解析消息头
     */
    public static MessageHeader parse(byte[] bytes) {
        MessageHeader messageHeader = JSON.parseObject(new String(bytes, Charset.defaultCharset()), MessageHeader.class);
        // 校验消息类型是否已知
        MessageType.typeOf(messageHeader.getMessageType());

        return messageHeader;
    }

    @Override
    public MessageHeader clone() {
        // Copies field by field instead of calling super.clone. The fields are primitives or
        // immutable Strings, so the copy shares no mutable state with the original.
        MessageHeader messageHeader = new MessageHeader();
        messageHeader.setMessageType(getMessageType());
        messageHeader.setServiceType(getServiceType());
        messageHeader.setPayloadLength(getPayloadLength());
        messageHeader.setMessageId(getMessageId());
        messageHeader.setTimestamp(getTimestamp());
        messageHeader.setToken(getToken());
        return messageHeader;
    }

    /**
     * 转换成JSON字符串
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    /**
     * 转换成可读性JSON字符串
     */
    public String toReadableJSONString() {
        // When typeOfOrNull returns null, the key is left out rather than written as a number. For
        // example, serviceType 1 becomes "service_type":"SSH", while serviceType 9 gives no
        // service_type key. HashMap gives no fixed key order.
        Map<String, Object> jsonObject = new HashMap<>();

        final MessageType messageType = MessageType.typeOfOrNull(this.messageType);
        if (messageType != null) {
            jsonObject.put("msg_type", messageType.name());
        }

        final ServiceType serviceType = ServiceType.typeOfOrNull(this.serviceType);
        if (serviceType != null) {
            jsonObject.put("service_type", serviceType.name());
        }

        jsonObject.put("payload_len", payloadLength);
        jsonObject.put("msg_id", messageId);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("token", token);

        return JSON.toJSONString(jsonObject);
    }

}
