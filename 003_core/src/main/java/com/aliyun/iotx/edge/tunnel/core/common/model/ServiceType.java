/*
 * Maps the integer service codes carried in a message header to named services, with lookups that
 * either throw or return null on an unknown code.
 */
package com.aliyun.iotx.edge.tunnel.core.common.model;

/**
 * 服务类型
 */
public enum ServiceType {

    /**
     * 默认
     */
    DEFAULT(0),

    /**
     * SSH
     */
    SSH(1),

    /**
     * SFTP
     */
    SFTP(2),

    /**
     * TELNET
     */
    TELNET(3),

    /**
     * HTTP
     */
    HTTP(4),
    ;

    private final int type;

    ServiceType(int type) {
        this.type = type;
    }

    /**
     * 转换服务类型，未知类型抛出异常
     * @param type
     * @return 服务类型
     */
    public static ServiceType typeOf(int type) {
        ServiceType serviceType = typeOfOrNull(type);
        if (serviceType == null) {
            throw new UnsupportedOperationException("unsupported service type='" + type + "'");
        }

        return serviceType;
    }

    /**
     * 转换服务类型，未知类型返回null
     * @param type
     * @return 服务类型
     */
    public static ServiceType typeOfOrNull(int type) {
        // Scans the five constants in order, and the first with a matching code wins, so codes
        // must stay unique. typeOf wraps this and throws UnsupportedOperationException when it
        // gets null.
        for (ServiceType value : ServiceType.values()) {
            if (value.type == type) {
                return value;
            }
        }

        return null;
    }

    public int type() {
        return this.type;
    }
}
