/*
 * Pairs a MessageHeader with payload bytes and converts them to and from WebSocket binary frames.
 * Every construction path goes through the private constructor, which replaces a null payload with
 * an empty array and writes the actual payload length into the header. The header therefore always
 * matches its payload, even when parsed input declared another length. The session, message and
 * service-type getters read from the header and are marked not to serialize, so they never appear
 * as extra JSON fields.
 */
package com.aliyun.iotx.remotedebug.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iotx.remotedebug.common.util.Assert;
import com.google.common.primitives.Bytes;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;

import java.nio.charset.Charset;

import lombok.Data;

/**
 * Wire format: header JSON, then "\r\n\r\n", then the payload bytes.
 */
@Data
public class Message {
    private static final String SEPARATOR = "\r\n\r\n";
    private static final byte[] SEPARATOR_BYTES = SEPARATOR.getBytes();
    private static final String ERROR_MESSAGE_FORMAT = "message format error";

    private MessageHeader messageHeader;
    private byte[] payload;

    private Message(MessageHeader messageHeader, byte[] payload) {
        // A header is required; the payload is optional.
        Assert.assertNotNull(messageHeader);
        this.messageHeader = messageHeader;
        this.payload = payload == null ? new byte[0] : payload;
        // This mutates the caller's header. For example, valueOf(header) always leaves
        // payloadLength set to 0.
        messageHeader.setPayloadLength(this.payload.length);
    }

    public static Message valueOf(MessageHeader messageHeader, byte[] payload) {
        return new Message(messageHeader, payload);
    }

    public static Message valueOf(MessageHeader messageHeader) {
        return new Message(messageHeader, null);
    }

    public static Message parse(byte[] bytes) {
        // Only the first separator counts, so the payload may itself contain CRLF CRLF.
        int indexOfSeparator = Bytes.indexOf(bytes, SEPARATOR_BYTES);
        if (indexOfSeparator == -1) {
            throw new IllegalArgumentException(ERROR_MESSAGE_FORMAT);
        }

        byte[] headerBytes = new byte[indexOfSeparator];
        // For example, 50 bytes with the separator at 12 give a 12-byte header and 50 - 12 - 4 =
        // 34 payload bytes.
        byte[] payload = new byte[bytes.length - indexOfSeparator - SEPARATOR_BYTES.length];

        System.arraycopy(bytes, 0, headerBytes, 0, indexOfSeparator);
        System.arraycopy(bytes, indexOfSeparator + SEPARATOR_BYTES.length, payload, 0, payload.length);

        MessageHeader messageHeader = MessageHeader.parse(headerBytes);
        // Any payload length declared in the parsed header is overwritten with the real byte
        // count.
        return new Message(messageHeader, payload);
    }

    @JSONField(
            serialize = false
    )
    public String getMessageId() {
        return messageHeader.getMessageId();
    }

    @JSONField(
            serialize = false
    )
    public String getSessionId() {
        // The session id is held in the header's token field.
        return messageHeader.getToken();
    }

    @JSONField(
            serialize = false
    )
    public int getServiceType() {
        return messageHeader.getServiceType();
    }

    public BinaryWebSocketFrame toBinaryWebSocketFrame() {
        // The buffer grows as needed, so no size is precomputed.
        ByteBuf byteBuf = Unpooled.buffer();
        // Uses the platform default charset, like the decoding in parse.
        byteBuf.writeBytes(messageHeader.toJSONString().getBytes());
        byteBuf.writeBytes(SEPARATOR_BYTES);
        byteBuf.writeBytes(payload);
        return new BinaryWebSocketFrame(byteBuf);
    }

    @Override
    public String toString() {
        // The payload is decoded as text only for display and does not affect the wire bytes.
        return messageHeader.toJSONString() + SEPARATOR + new String(payload, Charset.defaultCharset());
    }
}
