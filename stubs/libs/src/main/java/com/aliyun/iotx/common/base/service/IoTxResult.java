/*
 * Stand-in for the IoTx common base library (not served by Maven Central): a service result, either
 * success (code 200) with data, or a refusal carrying an IoTxCode's number and message.
 */
package com.aliyun.iotx.common.base.service;

import com.aliyun.iotx.common.base.code.IoTxCode;

import java.io.Serializable;

public class IoTxResult<T> implements Serializable {

    public static final int SUCCESS = 200;

    private final int code;
    private final String message;
    private final T data;

    public IoTxResult(T data) {
        this.code = SUCCESS;
        this.message = "success";
        this.data = data;
    }

    public IoTxResult(IoTxCode code, String message) {
        this.code = code.getCode();
        this.message = message;
        this.data = null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
