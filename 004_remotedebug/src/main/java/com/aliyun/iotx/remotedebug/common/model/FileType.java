/*
 * File kinds, each with a fixed integer code from 1 to 9 (returned by type()) that follows the
 * declaration order.
 */
package com.aliyun.iotx.remotedebug.common.model;

public enum FileType {
    REGULAR(1),
    DIRECTORY(2),
    SYMLINK(3),
    SPECIAL(4),
    UNKNOWN(5),
    SOCKET(6),
    CHAR_DEVICE(7),
    BLOCK_DEVICE(8),
    FIFO(9),
    ;
    private int type;

    FileType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
