/*
 * Contract for a tunnel peer: an id string plus its device or application type.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

/**
 * 通道对端标识符
 *
 */
public interface Identifier {
    String getId();

    AuthType getType();
}
