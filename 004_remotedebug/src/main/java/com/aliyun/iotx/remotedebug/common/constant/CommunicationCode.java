/*
 * Subclasses the core CommunicationCode so remote debug code can build and parse codes of the same
 * JSON shape, a code number and a message. Its factories and parse return this package's type.
 */
package com.aliyun.iotx.remotedebug.common.constant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.StandardCharsets;

/**
 * 通讯响应码，与 edge tunnel core 的响应码格式相同
 */
public class CommunicationCode extends com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode {

    /**
     * fastjson uses this constructor when parsing, mapping the JSON keys code and message onto the
     * arguments.
     */
    @JSONCreator
    public CommunicationCode(@JSONField(name = "code") int code, @JSONField(name = "message") String message) {
        super(code, message);
    }

    public CommunicationCode(CommunicationCode code, String message) {
        super(code, message);
    }

    public static CommunicationCode successOf(String message) {
        return new CommunicationCode(SUCCESS, message);
    }

    public static CommunicationCode serverErrorOf(String message) {
        return new CommunicationCode(SERVER_ERROR, message);
    }

    /**
     * Decodes the bytes as UTF-8 JSON into this subclass rather than the core type.
     */
    public static CommunicationCode parse(byte[] bytes) {
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), CommunicationCode.class);
    }
}
