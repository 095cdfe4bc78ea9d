/*
 * Represents a reply payload made of a CommunicationCode and optional raw bytes. On the wire it is
 * the code's JSON, then the separator "\r\n\r\n", then the data. serialize builds this form and
 * parse splits it back. Every factory method goes through the private constructor, which turns
 * null data into an empty array.
 */
package com.aliyun.iotx.remotedebug.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iotx.remotedebug.common.constant.CommunicationCode;
import com.aliyun.iotx.remotedebug.common.constant.LoggerName;
import com.aliyun.iotx.remotedebug.common.util.Assert;
import com.google.common.primitives.Bytes;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 返回响应信息格式
 *
 */
@Getter
@ToString
@EqualsAndHashCode
public class Response implements Payload {

    private static final Logger ERROR_LOGGER = LoggerFactory.getLogger(LoggerName.ERROR);

    private static final String SEPARATOR = "\r\n\r\n";

    private static final byte[] SEPARATOR_BYTES = SEPARATOR.getBytes();

    private static final String ERROR_MESSAGE_FORMAT = "response format error";

    private final CommunicationCode code;

    /**
     * Kept out of any JSON form of a Response; these bytes travel only after the separator in
     * serialize.
     */
    @JSONField(serialize = false)
    private final byte[] data;

    public static Response parse(byte[] serialized) {
        // Splits at the first separator only, so the data part may itself contain "\r\n\r\n".
        // Example: 17 bytes with the separator at index 10 give a 10-byte code and 17 - 10 - 4 = 3
        // data bytes.
        int indexOfSeparator = Bytes.indexOf(serialized, SEPARATOR_BYTES);
        if (indexOfSeparator == -1) {
            throw new IllegalArgumentException(ERROR_MESSAGE_FORMAT);
        }
        byte[] code = new byte[indexOfSeparator];
        byte[] data = new byte[serialized.length - indexOfSeparator - SEPARATOR_BYTES.length];
        System.arraycopy(serialized, 0, code, 0, indexOfSeparator);
        System.arraycopy(serialized, indexOfSeparator + SEPARATOR_BYTES.length, data, 0, data.length);
        return new Response(CommunicationCode.parse(code), data);
    }

    private Response(CommunicationCode code, byte[] data) {
        Assert.assertNotNull(code);
        this.code = code;
        // Turning null into an empty array lets serialize copy data and parse round-trip it
        // without null checks.
        if (data == null) {
            this.data = new byte[0];
        } else {
            this.data = data;
        }
    }

    public static Response valueOf(CommunicationCode code) {
        return new Response(code, null);
    }

    public static Response valueOf(CommunicationCode code, byte[] data) {
        return new Response(code, data);
    }

    public static Response successOf(String message) {
        return valueOf(CommunicationCode.successOf(message));
    }

    public static Response successOf(String message, byte[] data) {
        return valueOf(CommunicationCode.successOf(message), data);
    }

    public byte[] serialize() {
        // getBytes uses the platform default charset, so it matches the decoding side only when
        // both ends use the same one.
        byte[] codeBytes = JSON.toJSONString(code).getBytes();

        byte[] serialized = new byte[codeBytes.length + SEPARATOR_BYTES.length + data.length];

        System.arraycopy(codeBytes, 0, serialized, 0, codeBytes.length);
        System.arraycopy(SEPARATOR_BYTES, 0, serialized, codeBytes.length, SEPARATOR_BYTES.length);
        System.arraycopy(data, 0, serialized, codeBytes.length + SEPARATOR_BYTES.length, data.length);

        return serialized;
    }

    public boolean isSuccess() {
        return code.isSuccess();
    }

    @Override
    public String toAbstractInfo() {
        return JSON.toJSONString(code);
    }
}
