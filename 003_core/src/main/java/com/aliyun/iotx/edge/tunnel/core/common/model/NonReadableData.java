/*
 * Provides shared payload markers for message content that has no text to show, each carrying only
 * a fixed label that toAbstractInfo returns for summaries.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

/**
 * 不可读数据
 */
public abstract class NonReadableData implements Payload {

    /**
     * Each is built once and typed as Payload, so every caller reuses the same instance. The
     * nested classes are private and final, so these four are their only instances.
     */
    public static final Payload RAW = new Raw();
    public static final Payload EMPTY = new Empty();
    public static final Payload PING = new Ping();
    public static final Payload RELEASE_SESSION = new ReleaseSession();

    /**
     * 原始数据
     */
    private static final class Raw extends NonReadableData {
        @Override
        public String toAbstractInfo() {
            return "raw data";
        }
    }

    /**
     * 空数据
     */
    private static final class Empty extends NonReadableData {
        @Override
        public String toAbstractInfo() {
            return "empty";
        }
    }


    /**
     * Ping
     */
    private static final class Ping extends NonReadableData {
        @Override
        public String toAbstractInfo() {
            return "ping";
        }
    }

    /**
     * 释放会话
     */
    private static final class ReleaseSession extends NonReadableData {
        @Override
        public String toAbstractInfo() {
            return "release session";
        }
    }

}
