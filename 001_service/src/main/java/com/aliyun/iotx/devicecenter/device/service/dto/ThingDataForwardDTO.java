/*
 * Describes one data forwarding setting as a serializable record: a scope, an identifier within
 * that scope, a status, and the usual id and create/modify timestamps. Scope and status are plain
 * Strings; the constants give the expected values, but nothing here enforces them.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;
import java.util.Date;

public class ThingDataForwardDTO implements Serializable {
    private static final long serialVersionUID = -7812489232394961454L;

    public static final String SCOPE_PRODUCT = "PRODUCT";
    public static final String SCOPE_DEVICE = "DEVICE";
    /**
     * Status is stored as a string code, so compare it with equals against these constants rather
     * than by parsing; "0" means enabled and "1" means disabled.
     */
    public static final String STATUS_ENABLE = "0";
    public static final String STATUS_DISABLE = "1";

    private Long id;
    /**
     * Date objects are mutable and are stored and returned exactly as passed through the
     * constructor and accessors, so a caller that changes one also changes this object's value.
     */
    private Date gmtCreate;
    private Date gmtModified;
    private String forwardScope;
    private String forwardIdentifier;
    private String status;

    public ThingDataForwardDTO() {
    }

    public ThingDataForwardDTO(Long id, Date gmtCreate, Date gmtModified, String forwardScope,
            String forwardIdentifier, String status) {
        this.id = id;
        this.gmtCreate = gmtCreate;
        this.gmtModified = gmtModified;
        this.forwardScope = forwardScope;
        this.forwardIdentifier = forwardIdentifier;
        this.status = status;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getForwardScope() {
        return forwardScope;
    }

    public void setForwardScope(String forwardScope) {
        this.forwardScope = forwardScope;
    }

    public String getForwardIdentifier() {
        return forwardIdentifier;
    }

    public void setForwardIdentifier(String forwardIdentifier) {
        this.forwardIdentifier = forwardIdentifier;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
