/*
 * Defines the unit exchanged between services: a JSON header, a CR LF CR LF separator, then raw
 * payload bytes. parse splits incoming bytes at the first separator and hands the header part to
 * MessageHeader.parse. toBinaryWebSocketFrame writes the same layout back out, so the two mirror
 * each other. Every construction path goes through the private constructor, which writes the
 * payload size into the header it is given.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iotx.edge.tunnel.core.common.util.Assert;
import com.google.common.primitives.Bytes;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.nio.charset.Charset;

import lombok.Data;

/**
 * 定义服务之间交互的基本数据单元
 * message = messageHeader + separator + payload
 */
@Data
public class Message {

    private static final String SEPARATOR = "\r\n\r\n";

    private static final byte[] SEPARATOR_BYTES = SEPARATOR.getBytes();

    private static final String ERROR_MESSAGE_FORMAT = "message format error";

    private MessageHeader messageHeader;

    private byte[] payload;

    private Message(MessageHeader messageHeader, byte[] payload) {
        Assert.assertNotNull(messageHeader);
        this.messageHeader = messageHeader;
        // A null payload becomes an empty array, so payload is never null and later length reads
        // and writes need no check. setPayloadLength then changes the caller's header object
        // itself.
        this.payload = payload == null ? new byte[0] : payload;

        // 写入消息负载字节大小
        messageHeader.setPayloadLength(this.payload.length);
    }

    /**
     * 构造消息体
     */
    public static Message valueOf(MessageHeader messageHeader, byte[] payload) {
        return new Message(messageHeader, payload);
    }

    /**
     * 构造不含负载的消息体
     */
    public static Message valueOf(MessageHeader messageHeader) {
        return new Message(messageHeader, null);
    }

    /**
     * 从字节流解析消息数据
     */
    public static Message parse(byte[] bytes) {
        // Only the first separator splits, so the payload may itself contain CR LF CR LF. For
        // example, 30 bytes with the separator at index 10 give a 10-byte header and a 30 - 10 - 4
        // = 16-byte payload. Input ending in the separator gives an empty payload.
        int indexOfSeparator = Bytes.indexOf(bytes, SEPARATOR_BYTES);

        if (indexOfSeparator == -1) {
            throw new IllegalArgumentException(ERROR_MESSAGE_FORMAT);
        }

        byte[] headerBytes = new byte[indexOfSeparator];
        byte[] payload = new byte[bytes.length - indexOfSeparator - SEPARATOR_BYTES.length];

        System.arraycopy(bytes, 0, headerBytes, 0, indexOfSeparator);
        System.arraycopy(bytes, indexOfSeparator + SEPARATOR_BYTES.length, payload, 0, payload.length);

        MessageHeader messageHeader = MessageHeader.parse(headerBytes);
        return new Message(messageHeader, payload);
    }

    /**
     * 获取消息ID
     */
    @JSONField(serialize = false)
    public String getMessageId() {
        return messageHeader.getMessageId();
    }

    /**
     * 获取会话ID
     */
    @JSONField(serialize = false)
    public String getSessionId() {
        return messageHeader.getToken();
    }

    /**
     * 获取服务类型
     */
    @JSONField(serialize = false)
    public int getServiceType() {
        return messageHeader.getServiceType();
    }

    /**
     * 处理成二进制WebSocket帧
     */
    public BinaryWebSocketFrame toBinaryWebSocketFrame() {
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeBytes(messageHeader.toJSONString().getBytes());
        byteBuf.writeBytes(SEPARATOR_BYTES);
        byteBuf.writeBytes(payload);

        return new BinaryWebSocketFrame(byteBuf);
    }

    @Override
    public String toString() {
        return messageHeader.toJSONString() + SEPARATOR + new String(payload, Charset.defaultCharset());
    }

}
