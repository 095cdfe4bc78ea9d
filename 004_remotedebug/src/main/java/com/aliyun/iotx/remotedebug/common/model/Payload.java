/*
 * Common type for message bodies, each summarised as text by toAbstractInfo.
 */
package com.aliyun.iotx.remotedebug.common.model;

/**
 * 载荷
 *
 */
public interface Payload {
    String toAbstractInfo();
}
