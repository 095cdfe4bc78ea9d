package com.aliyun.iotx.edge.tunnel.core.common.constant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.StandardCharsets;

/**
 * 通讯响应码，序列化为 {"code":...,"message":...}
 */
public class CommunicationCode {

    /**
     * Only 0 counts as success in isSuccess; 500 and every other code count as failure.
     */
    public static final int SUCCESS = 0;

    public static final int SERVER_ERROR = 500;

    private final int code;

    private final String message;

    @JSONCreator
    public CommunicationCode(@JSONField(name = "code") int code, @JSONField(name = "message") String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 同一响应码，新的响应信息
     */
    public CommunicationCode(CommunicationCode code, String message) {
        // Only the number is taken from the given code: new CommunicationCode(serverErrorOf("x"),
        // "y") has code 500 and message "y".
        this(code.getCode(), message);
    }

    public static CommunicationCode successOf(String message) {
        return new CommunicationCode(SUCCESS, message);
    }

    public static CommunicationCode serverErrorOf(String message) {
        return new CommunicationCode(SERVER_ERROR, message);
    }

    public static CommunicationCode parse(byte[] bytes) {
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), CommunicationCode.class);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Kept out of the JSON so the serialized form stays just code and message.
     */
    @JSONField(serialize = false)
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
