/*
 * Guard checks for message handling: each method tests one condition and, when it fails, throws a
 * CommunicationException carrying the given code. If addCloseFuture is true the exception also
 * carries the ChannelUtils.CLOSE listener, otherwise null. The two assertSuccess variants instead
 * run a Callable, return its value, and turn any throwable it raises into that exception after
 * writing it to the error log. No method returns normally on failure, so code after a call can
 * rely on the condition holding.
 */
package com.aliyun.iotx.remotedebug.common.util;

import com.aliyun.iotx.remotedebug.common.constant.CommunicationCode;
import com.aliyun.iotx.remotedebug.common.constant.LoggerName;
import com.aliyun.iotx.remotedebug.common.exception.CommunicationException;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 断言工具类
 */
public class CommunicationAssert {

    private static final Logger ERROR_LOGGER = LoggerFactory.getLogger(LoggerName.ERROR);

    public static void assertNotNull(Object object, CommunicationCode code, boolean addCloseFuture) {
        if (object == null) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static void assertNull(Object object, CommunicationCode code, boolean addCloseFuture) {
        if (object != null) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static void assertTrue(boolean condition, CommunicationCode code, boolean addCloseFuture) {
        if (!condition) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static void assertFalse(boolean condition, CommunicationCode code, boolean addCloseFuture) {
        if (condition) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so assertEquals(null, null, ...) passes and
     * assertNotEquals(null, null, ...) throws.
     */
    public static void assertEquals(Object object1, Object object2, CommunicationCode code, boolean addCloseFuture) {
        if (!Objects.equals(object1, object2)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static void assertNotEquals(Object object1, Object object2, CommunicationCode code, boolean addCloseFuture) {
        if (Objects.equals(object1, object2)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    /**
     * CollectionUtils.isEmpty counts null as empty, so a null collection fails assertNotEmpty and
     * passes assertEmpty.
     */
    public static <T> void assertNotEmpty(Collection<T> collection, CommunicationCode code, boolean addCloseFuture) {
        if (CollectionUtils.isEmpty(collection)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static <T> void assertEmpty(Collection<T> collection, CommunicationCode code, boolean addCloseFuture) {
        if (!CollectionUtils.isEmpty(collection)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    /**
     * StringUtils.isBlank is true for null, empty and whitespace-only strings, so "  " fails
     * assertNotBlank and passes assertBlank.
     */
    public static void assertNotBlank(String sequence, CommunicationCode code, boolean addCloseFuture) {
        if (StringUtils.isBlank(sequence)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static void assertBlank(String sequence, CommunicationCode code, boolean addCloseFuture) {
        if (!StringUtils.isBlank(sequence)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    /**
     * Catches Throwable, Errors included, so any failure in call ends as a CommunicationException
     * with the fixed code; the original exception reaches only the log.
     */
    public static <T> T assertSuccess(Callable<T> call, CommunicationCode code, boolean addCloseFuture) {
        try {
            return call.call();
        } catch (Throwable e) {
            ERROR_LOGGER.error("assert catch error. errorMsg={}", e.getMessage(), e);
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    /**
     * Like assertSuccess, but builds a new CommunicationCode from code and the caught exception's
     * message, so the exception carries that text; the message is null when the exception has
     * none.
     */
    public static <T> T assertSuccessWithErrorMessage(Callable<T> call, CommunicationCode code, boolean addCloseFuture) {
        try {
            return call.call();
        } catch (Throwable e) {
            ERROR_LOGGER.error("assert catch error. errorMsg={}", e.getMessage(), e);
            throw new CommunicationException(new CommunicationCode(code, e.getMessage()), addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }
}
