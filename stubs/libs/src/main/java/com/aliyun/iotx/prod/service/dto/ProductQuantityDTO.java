/*
 * Stand-in for the IoTx product service library (not served by Maven Central): a change of a
 * product's device quantity, as GenDTO fills it.
 */
package com.aliyun.iotx.prod.service.dto;

import java.io.Serializable;

public class ProductQuantityDTO implements Serializable {

    private QuantityACTION quantityACTION;
    private Long quantity;
    private String productKey;
    private String groupType;
    private String groupId;
    private String rbacTenantId;

    public enum QuantityACTION {
        DELETE,
        CREATE,
        TOTAL
    }

    public QuantityACTION getQuantityACTION() {
        return quantityACTION;
    }

    public void setQuantityACTION(QuantityACTION quantityACTION) {
        this.quantityACTION = quantityACTION;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRbacTenantId() {
        return rbacTenantId;
    }

    public void setRbacTenantId(String rbacTenantId) {
        this.rbacTenantId = rbacTenantId;
    }
}
