/*
 * Serializable holder for a paged query: a filter payload of type T plus num and offset as Long.
 * All three stay null until set, and the one-argument constructor sets only the data.
 */
package com.aliyun.iotx.devicecenter.device.service.common;

import java.io.Serializable;

public class RangeQueryCondition<T> implements Serializable {

    private Long num;

    private Long offset;

    private T data;

    public RangeQueryCondition() {
    }

    public RangeQueryCondition(T data) {
        this.data = data;
    }

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
