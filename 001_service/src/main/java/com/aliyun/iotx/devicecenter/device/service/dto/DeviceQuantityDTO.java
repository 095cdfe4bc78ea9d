/*
 * Holds a Long quantity tagged with an action of DELETE, CREATE or TOTAL, plus the product key,
 * rbacTenantId, group id and group type it applies to. Only accessors and toString are defined,
 * and nothing checks the fields against each other.
 */
package com.aliyun.iotx.devicecenter.device.service.dto;

import java.io.Serializable;

public class DeviceQuantityDTO implements Serializable {

    private Long             quantity;

    private QuantityACTION   quantityACTION;

    private String           productKey;

    private String           rbacTenantId;

    private String           groupId;

    private String           groupType;

    /**
     * Codes follow declaration order from 0 to 2, so reordering the constants changes how stored
     * codes are read.
     */
    public enum QuantityACTION {

        DELETE,
        CREATE,
        TOTAL;

        public static QuantityACTION valueOf(Integer value) {
            for (QuantityACTION type : values()) {
                // Compares the unboxed code with each ordinal, so for example 1 returns CREATE;
                // null throws NullPointerException.
                if (type.ordinal() == value) {
                    return type;
                }
            }
            // Any code outside 0 to 2, such as 3, is read as DELETE.
            return DELETE;
        }
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getRbacTenantId() {
        return rbacTenantId;
    }

    public void setRbacTenantId(String rbacTenantId) {
        this.rbacTenantId = rbacTenantId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public QuantityACTION getQuantityACTION() {
        return quantityACTION;
    }

    public void setQuantityACTION(QuantityACTION quantityACTION) {
        this.quantityACTION = quantityACTION;
    }

    @Override
    public String toString() {
        return "ProductQuantityDTO{" + "quantity=" + quantity + ", quantityACTION=" + quantityACTION
               + ", productKey='" + productKey + '\'' + ", rbacTenantId='" + rbacTenantId + '\'' + ", groupId='"
               + groupId + '\'' + ", groupType='" + groupType + '\'' + '}';
    }

}
