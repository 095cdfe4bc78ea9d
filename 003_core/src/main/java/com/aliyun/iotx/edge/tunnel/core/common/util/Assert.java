package com.aliyun.iotx.edge.tunnel.core.common.util;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 参数断言，断言失败时抛出 IllegalArgumentException
 */
public abstract class Assert {

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void assertNotBlank(String sequence, String message) {
        // isNotBlank is false for null, empty and whitespace-only text, so all three fail.
        assertTrue(StringUtils.isNotBlank(sequence), message);
    }

    public static void assertNotNull(Object object) {
        assertNotNull(object, "object must not be null");
    }

    public static void assertNotNull(Object object, String message) {
        assertTrue(object != null, message);
    }

    public static void assertEquals(Object expected, Object actual) {
        // Objects.equals treats two nulls as equal. The message is built even when the check
        // passes, for example "expected 'a' but was 'b'".
        assertTrue(Objects.equals(expected, actual), String.format("expected '%s' but was '%s'", expected, actual));
    }
}
