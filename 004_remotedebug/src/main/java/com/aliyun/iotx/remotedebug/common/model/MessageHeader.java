/*
 * Holds the header fields of a network message and converts them to and from JSON text, using the
 * snake_case keys set by the JSONField annotations, such as msg_type and payload_len. parse
 * decodes header bytes, toJSONString encodes them, and clone makes a separate copy whose fields
 * can be changed without touching the original.
 */
package com.aliyun.iotx.remotedebug.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.Charset;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 消息头
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Builder
@Getter
@Setter
public class MessageHeader {

    @JSONField(name = "msg_type")
    private int messageType;

    @JSONField(name = "service_type")
    private int serviceType;

    @JSONField(name = "payload_len")
    private long payloadLength;

    @JSONField(name = "msg_id")
    private String messageId;

    @JSONField(name = "timestamp")
    private long timestamp;

    @JSONField(name = "token")
    private String token;

    /**
     * Decodes with the platform default charset, so sender and receiver must use the same one.
     */
    public static MessageHeader parse(byte[] bytes) {
        return JSON.parseObject(new String(bytes, Charset.defaultCharset()), MessageHeader.class);
    }

    @Override
    public MessageHeader clone() {
        // Copies each field through its setter rather than calling super.clone.
        MessageHeader header = new MessageHeader();
        header.setMessageType(getMessageType());
        header.setServiceType(getServiceType());
        header.setPayloadLength(getPayloadLength());
        header.setMessageId(getMessageId());
        header.setTimestamp(getTimestamp());
        header.setToken(getToken());
        return header;
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
