/*
 * Maps each business service kind to its integer code, and typeOf turns a received code back into
 * a constant.
 */
package com.aliyun.iotx.remotedebug.common.model;

/**
 * 业务类型
 *
 */
public enum ServiceType {

    DEFAULT(0b0000),

    SSH(0b0001),

    SFTP(0b0010);

    private final int type;

    ServiceType(int type) {
        this.type = type;
    }

    /**
     * For example, typeOf(2) returns SFTP, and an unknown code throws
     * UnsupportedOperationException.
     */
    public static ServiceType typeOf(int type) {
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.type == type) {
                return serviceType;
            }
        }
        throw new UnsupportedOperationException("unsupported service type='" + type + "'");
    }

    public int type() {
        return type;
    }
}
