package com.aliyun.iotx.devicecenter.device.service.utils;

import com.aliyun.iotx.common.base.code.IoTxCode;
import com.aliyun.iotx.devicecenter.device.service.common.DeviceGroupTypeContants;
import com.aliyun.iotx.devicecenter.device.service.common.IoTxDeviceCodes;
import com.aliyun.iotx.prod.service.dto.ProductQuantityDTO;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PublicHelpersTest {

    @Test
    void genProductQuantityDTOFillsEveryField() {
        // The arguments map in order to action, quantity, product key, group type, group id and
        // RBAC tenant id; 5L comes back as Long 5.
        ProductQuantityDTO dto = GenDTO.genProductQuantityDTO(ProductQuantityDTO.QuantityACTION.CREATE, 5L,
                "pk", "LINKEDGE", "g1", "t1");
        assertEquals(ProductQuantityDTO.QuantityACTION.CREATE, dto.getQuantityACTION());
        assertEquals(Long.valueOf(5), dto.getQuantity());
        assertEquals("pk", dto.getProductKey());
        assertEquals("LINKEDGE", dto.getGroupType());
        assertEquals("g1", dto.getGroupId());
        assertEquals("t1", dto.getRbacTenantId());
    }

    @Test
    void checkTypeAcceptsOnlyTheThreeGroupTypes() {
        assertTrue(DeviceGroupTypeContants.checkType(DeviceGroupTypeContants.ISOLATION));
        assertTrue(DeviceGroupTypeContants.checkType("LINKEDGE"));
        assertTrue(DeviceGroupTypeContants.checkType("ILOP"));
        // Matching is case-sensitive: "ilop" fails while "ILOP" passes.
        assertFalse(DeviceGroupTypeContants.checkType("ilop"));
        assertFalse(DeviceGroupTypeContants.checkType(null));
    }

    @Test
    void everyDeviceCodeHasItsOwnNumber() throws IllegalAccessException {
        Map<Integer, String> names = new HashMap<>();
        // get(null) reads static fields only, so the loop requires each public field to be a
        // static IoTxCode. An instance field would throw, and another type would fail the cast.
        for (Field field : IoTxDeviceCodes.class.getFields()) {
            // put returns the name already stored under the same code, so a non-null result marks
            // a duplicate and fails with the later field's name as message.
            String earlier = names.put(((IoTxCode) field.get(null)).getCode(), field.getName());
            assertNull(earlier, field.getName());
        }
    }
}
