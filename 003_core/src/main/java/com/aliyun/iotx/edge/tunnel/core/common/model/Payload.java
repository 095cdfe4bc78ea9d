package com.aliyun.iotx.edge.tunnel.core.common.model;

/**
 * 消息负载体
 */
public interface Payload {

    /**
     * 用作摘要信息
     */
    String toAbstractInfo();

}
