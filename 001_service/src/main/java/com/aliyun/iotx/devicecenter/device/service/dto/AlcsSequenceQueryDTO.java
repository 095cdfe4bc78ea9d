/*
 * Serializable bean of sequence query fields: the device iotId, a key prefix, an identity id, the
 * sequence string, and two integer codes for status and sequence type. It has no logic; every
 * field is a plain property, and toString prints all six.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

public class AlcsSequenceQueryDTO implements Serializable{

    /**
     * Fixed serial version id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6271143896808231069L;
    private String iotId;
    private String keyPrefix;
    private String identityId;

    private String sequence;

    private Integer status;

    private Integer sequenceType;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSequenceType() {
        return sequenceType;
    }

    public void setSequenceType(Integer sequenceType) {
        this.sequenceType = sequenceType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes even when null, giving output such as
        // sequence='null', while the two Integer codes print bare.
        return "AlcsSequenceQueryDTO{" +
            "iotId='" + iotId + '\'' +
            ", keyPrefix='" + keyPrefix + '\'' +
            ", identityId='" + identityId + '\'' +
            ", sequence='" + sequence + '\'' +
            ", status=" + status +
            ", sequenceType=" + sequenceType +
            '}';
    }
}
