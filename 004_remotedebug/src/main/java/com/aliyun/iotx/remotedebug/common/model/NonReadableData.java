/*
 * Supplies three shared payload instances, RAW, EMPTY and PING, for messages whose bytes are not
 * meant to be read by people; each reports only a fixed label from toAbstractInfo.
 */
package com.aliyun.iotx.remotedebug.common.model;

/**
 * 特定的数据，没有数据适合人看
 *
 */
public abstract class NonReadableData implements Payload {

    private static final class Raw extends NonReadableData {
        @Override
        public String toAbstractInfo() {
            return "raw data";
        }
    }

    private static final class Empty extends NonReadableData {
        @Override
        public String toAbstractInfo() {
            return "empty";
        }
    }

    private static final class Ping extends NonReadableData {
        @Override
        public String toAbstractInfo() {
            return "ping";
        }
    }

    /**
     * These are the only instances of their private classes, so callers can compare against them
     * by reference.
     */
    public static final Payload RAW = new Raw();

    public static final Payload EMPTY = new Empty();

    public static final Payload PING = new Ping();

}
