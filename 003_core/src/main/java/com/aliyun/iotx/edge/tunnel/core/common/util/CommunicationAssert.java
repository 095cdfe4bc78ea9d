/*
 * Guard helpers that turn a failed check into a CommunicationException carrying the given
 * CommunicationCode. When addCloseFuture is true, the exception also carries ChannelUtils.CLOSE;
 * otherwise it carries null. Each method either returns normally or throws.
 */
package com.aliyun.iotx.edge.tunnel.core.common.util;

import com.aliyun.iotx.edge.tunnel.core.common.constant.CommunicationCode;
import com.aliyun.iotx.edge.tunnel.core.common.exception.CommunicationException;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 断言
 * 断言和异常关联
 */
public abstract class CommunicationAssert {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommunicationAssert.class);

    /**
     * For example, assertNotNull(null, code, true) throws with the CLOSE listener attached, and
     * assertNotNull(x, code, false) with a non-null x returns quietly.
     */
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

    public static void assertEquals(Object object1, Object object2, CommunicationCode code, boolean addCloseFuture) {
        // Objects.equals treats two nulls as equal, so assertEquals(null, null, ...) passes and
        // assertNotEquals(null, null, ...) throws.
        if (!Objects.equals(object1, object2)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static void assertNotEquals(Object object1, Object object2, CommunicationCode code, boolean addCloseFuture) {
        if (Objects.equals(object1, object2)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static <T> void assertNotEmpty(Collection<T> collection, CommunicationCode code, boolean addCloseFuture) {
        // CollectionUtils.isEmpty counts both null and a zero-size collection as empty.
        if (CollectionUtils.isEmpty(collection)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static <T> void assertEmpty(Collection<T> collection, CommunicationCode code, boolean addCloseFuture) {
        if (!CollectionUtils.isEmpty(collection)) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null);
        }
    }

    public static void assertNotBlank(String sequence, CommunicationCode code, boolean addCloseFuture) {
        // StringUtils.isBlank counts null, "" and whitespace-only strings such as "  " as blank,
        // so all three fail this check.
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
     * Returns whatever the callable returns. Any Throwable, Errors included, is wrapped and kept
     * as the cause.
     */
    public static <T> T assertSuccess(Callable<T> call, CommunicationCode code, boolean addCloseFuture) {
        try {
            return call.call();
        } catch (Throwable anyError) {
            throw new CommunicationException(code, addCloseFuture ? ChannelUtils.CLOSE : null, anyError);
        }
    }

    /**
     * Same as assertSuccess, except that the thrown code is a new CommunicationCode built from the
     * given code plus the failure's message, which may be null.
     */
    public static <T> T assertSuccessWithErrorMessage(Callable<T> call, CommunicationCode code, boolean addCloseFuture) {
        try {
            return call.call();
        } catch (Throwable anyError) {
            throw new CommunicationException(
                    new CommunicationCode(
                            code,
                            anyError.getMessage()
                    ),
                    addCloseFuture ? ChannelUtils.CLOSE : null,
                    anyError);
        }
    }
}
