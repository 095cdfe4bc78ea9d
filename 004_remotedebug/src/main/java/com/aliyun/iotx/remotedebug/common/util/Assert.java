package com.aliyun.iotx.remotedebug.common.util;

/**
 * 参数断言，与 edge tunnel core 的断言相同
 */
public abstract class Assert extends com.aliyun.iotx.edge.tunnel.core.common.util.Assert {
}
