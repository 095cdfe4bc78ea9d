/*
 * Builds a ProductQuantityDTO from six values in one static call, so callers need not chain the
 * setters themselves.
 */
package com.aliyun.iotx.devicecenter.device.service.utils;

import com.aliyun.iotx.prod.service.dto.ProductQuantityDTO;

public class GenDTO {//生成数据
    /**
     * Each argument goes unchecked to its matching setter. Note that tenantId is stored through
     * setRbacTenantId, and quantity stays a boxed Long.
     */
    public static final ProductQuantityDTO genProductQuantityDTO(ProductQuantityDTO.QuantityACTION action, Long quantity, String productKey,
                                                                    String groupType,
                                                                    String groupId, String tenantId) {

        ProductQuantityDTO productQuantityDTO = new ProductQuantityDTO();
        productQuantityDTO.setQuantityACTION(action);
        productQuantityDTO.setQuantity(quantity);
        productQuantityDTO.setProductKey(productKey);
        productQuantityDTO.setGroupType(groupType);
        productQuantityDTO.setGroupId(groupId);
        productQuantityDTO.setRbacTenantId(tenantId);

        return productQuantityDTO;

    }
}
