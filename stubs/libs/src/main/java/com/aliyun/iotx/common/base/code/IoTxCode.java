/*
 * Stand-in for the IoTx common base library (not served by Maven Central): a numbered result code
 * with its message.
 */
package com.aliyun.iotx.common.base.code;

import java.io.Serializable;

public class IoTxCode implements Serializable {

    private final int code;
    private final String message;

    public IoTxCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
