/*
 * Declares product device-quantity operations: updating the used and total quantities, reading
 * both back as Longs, and a decrease keyed by iotId, product, tenant and wallet details.
 */
package com.aliyun.iotx.devicecenter.device.service.service;

import com.aliyun.iotx.common.base.service.IoTxResult;
import com.aliyun.iotx.prod.service.dto.ProductQuantityDTO;

/**
 * 调用商城接口，同步产品设备量
 */
public interface DeviceQuantityService {

    /**
     * 产品设备量增长，更新数据数量，同步到Redis
     * @param productQuantityDTO
     * @return
     */
    IoTxResult<Void> updateProductUsedQuantity(ProductQuantityDTO productQuantityDTO);

    /**
     * 产品设备量减少，更新数据数量，同步到Redis
     * @param iotId
     * @param productKey
     * @param tenantId
     * @param productType
     * @param walletType
     * @return
     */
    IoTxResult<Void> sendProductUsedQuantity(Long iotId, String productKey,String tenantId,String productType,String walletType);

    IoTxResult<Void> updateProductTotalQuantity(ProductQuantityDTO productQuantityDTO);

    /**
     * The read methods take the same ProductQuantityDTO as the update methods and return the
     * quantity as a Long.
     */
    IoTxResult<Long> selectProductUsedQuantity(ProductQuantityDTO productQuantityDTO);

    IoTxResult<Long> selectProductTotalQuantity(ProductQuantityDTO productQuantityDTO);

}
