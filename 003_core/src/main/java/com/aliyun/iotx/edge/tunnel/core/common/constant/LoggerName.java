/*
 * Holds the logger names passed to the SLF4J LoggerFactory; StreamSelector and StreamWorker log
 * under ERROR.
 */
package com.aliyun.iotx.edge.tunnel.core.common.constant;

/**
 * 日志名称
 */
@SuppressWarnings("WeakerAccess")
public abstract class LoggerName {

    public static final String CHANNEL = "channel";
    public static final String TRACE = "trace";
    public static final String ERROR = "error";
    public static final String CONSOLE = "console";
}
