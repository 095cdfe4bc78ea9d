/*
 * Wraps a message body as text so that toAbstractInfo returns the whole content as its summary.
 */
package com.aliyun.iotx.remotedebug.common.model;

import java.nio.charset.Charset;

/**
 * 可读的消息
 *
 */
public class ReadableData implements Payload {

    private String content;

    private ReadableData(String content) {
        this.content = content;
    }

    /**
     * Byte input is decoded with the platform default charset before it is wrapped.
     */
    public static ReadableData wrapped(byte[] content) {
        return wrapped(new String(content, Charset.defaultCharset()));
    }

    public static ReadableData wrapped(String content) {
        return new ReadableData(content);
    }

    @Override
    public String toAbstractInfo() {
        return content;
    }
}
