/*
 * Carries a response code plus an optional data body, framed like Message: code JSON, CR LF CR LF,
 * then raw bytes. parse splits at the first separator and passes the code part to
 * CommunicationCode.parse. serialize builds the same layout from JSON.toJSONString(code). All
 * factory methods go through the private constructor, which replaces null data with an empty
 * array.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;
import com.aliyun.iotx.edge.tunnel.core.common.constant.LoggerName;
import com.aliyun.iotx.edge.tunnel.core.common.util.Assert;
import com.google.common.primitives.Bytes;

import java.util.Arrays;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用响应体
 */
@Data
public class Response implements Payload {

    private static final Logger ERROR_LOGGER = LoggerFactory.getLogger(LoggerName.ERROR);

    private static final String SEPARATOR = "\r\n\r\n";

    private static final byte[] SEPARATOR_BYTES = SEPARATOR.getBytes();

    private static final String ERROR_MESSAGE_FORMAT = "response format error";

    private final CommunicationCode code;

    /**
     * Excluded from fastjson serialization of the response itself, so raw body bytes do not appear
     * in its JSON form.
     */
    @JSONField(serialize = false)
    private final byte[] data;

    private Response(CommunicationCode code, byte[] data) {
        Assert.assertNotNull(code);
        this.code = code;

        if (data == null) {
            this.data = new byte[0];
        } else {
            this.data = data;
        }
    }

    /**
     * 从响应数据中解析响应码和响应体数据
     */
    public static Response parse(byte[] bytes) {
        int indexOfSeparator = Bytes.indexOf(bytes, SEPARATOR_BYTES);

        if (indexOfSeparator == -1) {
            throw new IllegalArgumentException(ERROR_MESSAGE_FORMAT);
        }

        byte[] codeBytes = new byte[indexOfSeparator];
        // For example, 20 bytes with the separator at index 8 give an 8-byte code part and 20 - 8
        // - 4 = 8 data bytes. Any later separators stay inside data.
        byte[] data = new byte[bytes.length - indexOfSeparator - SEPARATOR_BYTES.length];

        System.arraycopy(bytes, 0, codeBytes, 0, indexOfSeparator);
        System.arraycopy(bytes, indexOfSeparator + SEPARATOR_BYTES.length, data, 0, data.length);

        CommunicationCode code = CommunicationCode.parse(codeBytes);
        return new Response(code, data);
    }

    /**
     * 构造响应数据，不包含任何响应主体
     * @param code 请求响应码
     * @return 响应体
     */
    public static Response valueOf(CommunicationCode code) {
        return new Response(code, null);
    }

    /**
     * 构造响应数据，包含响应主体
     * @param code 请求响应码
     * @param data 请求响应主体
     * @return 响应体
     */
    public static Response valueOf(CommunicationCode code, byte[] data) {
        return new Response(code, data);
    }

    /**
     * 成功的响应数据，不包含任何响应主体
     * @param message 响应信息
     * @return 响应体
     */
    public static Response successOf(String message) {
        // The message text goes into the code built by CommunicationCode.successOf, not into data,
        // which stays empty.
        return valueOf(CommunicationCode.successOf(message));
    }

    /**
     * 成功的响应数据，包含响应主体
     * @param message 响应信息
     * @param data 请求响应主体
     * @return 响应体
     */
    public static Response successOf(String message, byte[] data) {
        return valueOf(CommunicationCode.successOf(message), data);
    }

    @Override
    public String toAbstractInfo() {
        return JSON.toJSONString(code);
    }

    /**
     * 序列化响应数据
     */
    public byte[] serialize() {
        byte[] codeBytes = JSON.toJSONString(code).getBytes();

        // The buffer length is exact: a 15-byte code JSON with 5 data bytes gives 15 + 4 + 5 = 24
        // bytes, and the three copies fill offsets 0, 15 and 19.
        byte[] bytes = new byte[codeBytes.length + SEPARATOR_BYTES.length + data.length];

        System.arraycopy(codeBytes, 0, bytes, 0, codeBytes.length);
        System.arraycopy(SEPARATOR_BYTES, 0, bytes, codeBytes.length, SEPARATOR_BYTES.length);
        System.arraycopy(data, 0, bytes, codeBytes.length + SEPARATOR_BYTES.length, data.length);

        return bytes;
    }

    /**
     * 是否为成功的响应数据
     */
    public boolean isSuccess() {
        return code.isSuccess();
    }

    /**
     * 获取响应码
     */
    public CommunicationCode getCode() {
        return code;
    }

    /**
     * 获取响应主体
     */
    public byte[] getData() {
        // Returns the stored array itself, so changes the caller makes show up in this response.
        // The final modifier only fixes the reference.
        return data;
    }

    @Override
    public String toString() {
        return "Response(code=" + this.getCode() + ", data=" + Arrays.toString(this.getData()) + ")";
    }

}
