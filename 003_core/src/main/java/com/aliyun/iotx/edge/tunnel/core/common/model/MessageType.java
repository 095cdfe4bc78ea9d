package com.aliyun.iotx.edge.tunnel.core.common.model;

/**
 * 网络消息类型
 */
public enum MessageType {
    MSG_RESPONSE(0b0000_0000),
    MSG_BACKEND_CONN_REQ(0b0000_0001),
    MSG_FRONTEND_CONN_REQ(0b0000_0010),
    MSG_LOGIN(0b0000_0011),
    MSG_NEW_SESSION(0b0000_0100),
    MSG_RELEASE_SESSION(0b0000_0101),
    /**
     * 0b0001_0101 is 21 and 0b0001_0110 is 22; the file constants below run from 41 to 46.
     */
    MSG_FROM_BACKEND_TO_FRONTEND(0b0001_0101),
    MSG_FROM_FRONTEND_TO_BACKEND(0b0001_0110),
    MSG_MAKE_DIR(0b0010_1001),
    MSG_REMOVE_DIR(0b0010_1010),
    MSG_READ_DIR(0b0010_1011),
    MSG_UPLOAD_FILE(0b0010_1100),
    MSG_DOWNLOAD_FILE(0b0010_1101),
    MSG_REMOVE_FILE(0b0010_1110),
    /**
     * 0b0001_0000_0000 is 256, the only value here that does not fit in one unsigned byte.
     */
    MSG_PING(0b0001_0000_0000);

    private final int type;

    MessageType(int type) {
        this.type = type;
    }

    /**
     * 转换消息类型，未知类型抛出异常
     */
    public static MessageType typeOf(int type) {
        // typeOf(5) returns MSG_RELEASE_SESSION, while typeOf(6) matches nothing and throws with
        // type='6'.
        MessageType messageType = typeOfOrNull(type);
        if (messageType == null) {
            throw new UnsupportedOperationException("unsupported message type='" + type + "'");
        }
        return messageType;
    }

    /**
     * 转换消息类型，未知类型返回null
     */
    public static MessageType typeOfOrNull(int type) {
        // Linear scan over all 15 constants, returning the first whose number matches, so the
        // numbers must stay unique.
        for (MessageType messageType : MessageType.values()) {
            if (messageType.type == type) {
                return messageType;
            }
        }
        return null;
    }

    public int type() {
        return type;
    }
}
