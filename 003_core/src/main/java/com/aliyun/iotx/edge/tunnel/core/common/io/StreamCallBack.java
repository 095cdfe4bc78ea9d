package com.aliyun.iotx.edge.tunnel.core.common.io;

import java.io.IOException;

/**
 * 通道回调
 */
public interface StreamCallBack {

    /**
     * 当通道有待读取的数据时
     *
     * @throws IOException ex
     */
    public void onSelected() throws IOException;

    /**
     * 当通道被关闭时
     */
    public void onRemoved();
}
