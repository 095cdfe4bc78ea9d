/*
 * Pins how PathUtils handles paths: simplifyPath resolves "." and ".." and collapses repeated and
 * trailing slashes. isAbsolutePath and getParentPath judge the simplified form, not the raw
 * string.
 */
package com.aliyun.iotx.edge.tunnel.core.common.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PathUtilsTest {

    @Test
    void simplifyPathResolvesDotsWithoutClimbingAboveTheStart() {
        assertEquals("/a/c", PathUtils.simplifyPath("/a/./b/../c"));
        // In a/../../b the first ".." removes a, and the second has nothing left to remove. It is
        // dropped instead of climbing above the start. A lone "." simplifies to the empty string.
        assertEquals("b", PathUtils.simplifyPath("a/../../b"));
        assertEquals("/", PathUtils.simplifyPath("/../"));
        assertEquals("a/b", PathUtils.simplifyPath("a//b/"));
        assertEquals("", PathUtils.simplifyPath("."));
    }

    @Test
    void absoluteAndParentPathsAreTakenAfterSimplifying() {
        assertTrue(PathUtils.isAbsolutePath("/x/../y"));
        assertFalse(PathUtils.isAbsolutePath("x/y"));
        assertFalse(PathUtils.isAbsolutePath(null));
        assertEquals("/a", PathUtils.getParentPath("/a/b/./"));
        // The root has no parent, so getParentPath gives null. Above, /a/b/./ first simplifies to
        // /a/b, whose parent is /a.
        assertNull(PathUtils.getParentPath("/"));
    }
}
