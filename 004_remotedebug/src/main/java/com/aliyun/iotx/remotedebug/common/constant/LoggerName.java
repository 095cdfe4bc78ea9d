/*
 * Names of the logger categories passed to LoggerFactory.getLogger, such as ERROR, which FileFrame
 * uses for its error logger.
 */
package com.aliyun.iotx.remotedebug.common.constant;

public abstract class LoggerName {
    public static final String CONSOLE = "console";
    public static final String PROVIDER = "provider";
    public static final String CONSUMER = "consumer";
    public static final String QUARTZ = "quartz";
    public static final String SSH = "ssh";
    public static final String CHANNEL = "channel";
    public static final String TRACE = "trace";
    public static final String ERROR = "error";
}
