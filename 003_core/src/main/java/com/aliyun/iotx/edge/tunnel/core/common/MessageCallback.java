package com.aliyun.iotx.edge.tunnel.core.common;

import com.aliyun.iotx.edge.tunnel.core.common.model.Message;
import com.aliyun.iotx.edge.tunnel.core.common.model.Response;

/**
 * 消息回调接口
 * <p>
 * 发送消息后，可提供该回调接口来处理响应，需注意的是：回调函数若抛出异常则会被调用方忽略
 */
public interface MessageCallback {

    /**
     * 收到{@link Message}响应(且响应的状态码为成功)时，该方法会被异步调用
     * <p>
     *
     * @param message  消息
     * @param response {@link Message}的响应实例，不为空且状态码为成功状态
     * @throws Exception 回调方法执行出错时抛出异常
     */
    void onSuccess(Message message, Response response) throws Exception;

    /**
     * 收到{@link Message}响应(且响应的状态码为失败)时，该方法会被异步调用
     * <p>
     *
     * @param message  消息
     * @param response {@link Message}的响应实例，不为空且状态码为失败状态
     * @throws Exception 回调方法执行出错时抛出异常
     */
    void onFailure(Message message, Response response) throws Exception;

    /**
     * 发送{@link Message}超时时，该方法会被异步调用
     *
     * @throws Exception 回调方法执行出错时抛出异常
     */
    void onTimeout() throws Exception;

}
