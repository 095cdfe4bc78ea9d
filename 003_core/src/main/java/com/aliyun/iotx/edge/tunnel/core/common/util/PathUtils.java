/*
 * Normalizes a path as a string. Empty and "." segments are dropped, and ".." removes the previous
 * segment but never climbs above the start. For example, "/a/./b/../c" gives "/a/c", "a/../../b"
 * gives "b", and "/" stays "/". The other two methods normalize first and then ask java.io.File.
 */
package com.aliyun.iotx.edge.tunnel.core.common.util;

import java.io.File;
import java.util.LinkedList;
import java.util.Objects;
import java.util.regex.Pattern;

public abstract class PathUtils {

    public static String simplifyPath(String originPath) {
        // 以/分割
        String[] segments = originPath.split(Pattern.quote(File.separator));
        // The LinkedList is used as a stack: push and pop work at its head, so the rebuild below
        // inserts at the front to restore the original order.
        LinkedList<String> stack = new LinkedList<>();
        for (String segment : segments) {
            if (Objects.equals("..", segment)) {
                if (!stack.isEmpty()) {
                    stack.pop();
                }
            } else if (!(Objects.equals(".", segment) || Objects.equals("", segment))) {
                stack.push(segment);
            }
        }

        StringBuilder sb = new StringBuilder();
        while (!stack.isEmpty()) {
            sb.insert(0, File.separator + stack.pop());
        }

        // 如果是 / 则放行
        if (sb.length() == 0) {
            sb.append(File.separator);
        }

        // 不是以/开头表明相对路径, 通过delete操作移除/
        if (!originPath.trim().startsWith(File.separator)) {
            // Removes the leading separator for a relative input, so "a/b" comes out as "a/b". For
            // ".", the "/" added above is removed, leaving "".
            sb.delete(0, 1);
        }
        return sb.toString();
    }

    public static boolean isAbsolutePath(String path) {
        if (path == null) {
            return false;
        }

        // The path is normalized first, then java.io.File decides whether the result is absolute.
        File file = new File(simplifyPath(path));
        return file.isAbsolute();
    }

    public static String getParentPath(String path) {
        Assert.assertNotNull(path);
        File file = new File(simplifyPath(path));
        // getParent returns null when the normalized path has no parent, for example "/" or a
        // single relative name such as "a".
        return file.getParent();
    }
}
