/*
 * Normalises file system paths by resolving . and .. segments with a stack, and answers
 * absolute-path and parent-path questions on the normalised form.
 */
package com.aliyun.iotx.remotedebug.common.util;

import java.io.File;
import java.util.LinkedList;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 文件系统工具类
 */
public class PathUtils {

    /**
     * Splits on the platform separator. With "/", "/a/./b/../c" pushes a and b, pops b on ..,
     * pushes c, and rebuilds "/a/c". A .. with nothing to pop is dropped, so "../x" becomes "x".
     * For relative input the leading separator is then removed, so "a/.." gives "/" and then "".
     */
    public static String simplifyPath(String originPath) {
        String[] segments = originPath.split(Pattern.quote(File.separator));
        LinkedList<String> stack = new LinkedList<>();
        for (String segment: segments) {
            if (Objects.equals("..", segment)) {
                if (!stack.isEmpty()) {
                    stack.pop();
                }
            } else if (Objects.equals(".", segment) || Objects.equals("", segment)) {
                continue;
            } else {
                stack.push(segment);
            }
        }
        StringBuilder sb = new StringBuilder();
        while (!stack.isEmpty()) {
            sb.insert(0, File.separator + stack.pop());
        }
        if (sb.length() == 0) {
            sb.append(File.separator);
        }
        if (!originPath.trim().startsWith(File.separator)) {
            sb.delete(0, 1);
        }
        return sb.toString();
    }

    public static boolean isAbsolutePath(String path) {
        if (path == null) {
            return false;
        }
        return new File(simplifyPath(path)).isAbsolute();
    }

    public static String getParentPath(String path) {
        Assert.assertNotNull(path);
        // File.getParent returns null when the simplified path has no parent, for example "/" or a
        // single name such as "a".
        return new File(simplifyPath(path)).getParent();
    }
}
