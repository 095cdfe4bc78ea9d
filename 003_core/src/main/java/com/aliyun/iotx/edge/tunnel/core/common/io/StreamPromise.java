/*
 * A completion flag for one queued task. StreamWorker sets it after the task runs, and
 * StreamSelector reads it before queuing another.
 */
package com.aliyun.iotx.edge.tunnel.core.common.io;

/**
 * 异步任务句柄
 */
@SuppressWarnings("WeakerAccess")
class StreamPromise {

    private volatile boolean isDone;

    StreamPromise() {
        isDone = false;
    }

    boolean isDone() {
        return isDone;
    }

    void finish() {
        isDone = true;
    }
}
