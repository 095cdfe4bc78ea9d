package com.aliyun.iotx.remotedebug.common;

import com.aliyun.iotx.remotedebug.common.model.Message;
import com.aliyun.iotx.remotedebug.common.model.Response;

public interface MessageCallback {
    /**
     * <pre>
     * 1. 回调会在新的线程池中执行, 非 Netty 的 EventLoop 执行
     * 2. 回调不可能执行多次, 不需要考虑同时被多个线程执行
     * </pre>
     *
     * @param message  请求 Message
     * @param response 响应信息
     */
    void onSuccess(Message message, Response response);

    /**
     * <pre>
     * 1. 回调会在新的线程池中执行, 非 Netty 的 EventLoop 执行
     * 2. 回调不可能执行多次, 不需要考虑同时被多个线程执行
     * </pre>
     *
     * @param message  请求 Message
     * @param response 响应信息
     */
    void onFailure(Message message, Response response);

    /**
     * 回调不可能执行多次, 不需要考虑同时被多个线程执行
     */
    void onTimeout();
}
