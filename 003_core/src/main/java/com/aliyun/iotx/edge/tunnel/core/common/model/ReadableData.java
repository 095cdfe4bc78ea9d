/*
 * Wraps text content as a payload whose summary is the full content, unshortened.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

import java.nio.charset.Charset;

/**
 * 可读数据
 */
public class ReadableData implements Payload {

    private String content;

    private ReadableData(String content) {
        this.content = content;
    }

    /**
     * 构造可读数据包装器
     */
    public static ReadableData wrapped(byte[] bytes) {
        // Bytes are decoded with the platform default charset, so the summary depends on the
        // runtime's default encoding.
        return wrapped(new String(bytes, Charset.defaultCharset()));
    }

    /**
     * 构造可读数据包装器
     */
    public static ReadableData wrapped(String data) {
        return new ReadableData(data);
    }

    @Override
    public String toAbstractInfo() {
        return content;
    }

}
