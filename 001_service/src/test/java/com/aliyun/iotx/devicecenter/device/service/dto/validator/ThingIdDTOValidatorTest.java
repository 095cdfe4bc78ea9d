package com.aliyun.iotx.devicecenter.device.service.dto.validator;

import com.alibaba.fastvalidator.constraints.validator.context.FastValidatorBeanContext;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ThingIdDTOValidatorTest {

    private final ThingIdDTOValidator validator = new ThingIdDTOValidator();

    @BeforeEach
    void initialize() {
        // Each test initializes the validator with a null annotation, so the tests only pass if
        // initialize tolerates null.
        validator.initialize(null);
    }

    private static ThingIdDTO thingId(String productKey, String deviceName) {
        ThingIdDTO thingId = new ThingIdDTO();
        thingId.setProductKey(productKey);
        thingId.setDeviceName(deviceName);
        return thingId;
    }

    @Test
    void reportsEveryBlankOrMissingFieldUnlessFailFast() {
        FastValidatorBeanContext all = new FastValidatorBeanContext(false, true);
        // A null productKey and a whitespace-only deviceName both fail, and the expected list
        // fixes their order: deviceName first.
        assertFalse(validator.isValid(thingId(null, "  "), all));
        assertEquals(Arrays.asList("deviceName: deviceName cannot be null", "productKey: productKey cannot be null"),
                all.getViolations());

        FastValidatorBeanContext failFast = new FastValidatorBeanContext(true, true);
        // With fail-fast set, checking stops at deviceName, so the empty productKey never shows up
        // in the violations.
        assertFalse(validator.isValid(thingId("", null), failFast));
        assertEquals(Collections.singletonList("deviceName: deviceName cannot be null"), failFast.getViolations());
    }

    @Test
    void acceptsFilledFieldsAndAnyNonDefaultGroup() {
        FastValidatorBeanContext context = new FastValidatorBeanContext(false, true);
        assertTrue(validator.isValid(thingId("pk", "dn"), context));
        assertTrue(context.getViolations().isEmpty());

        // With the second constructor flag false, isValid returns true for two nulls, whichever
        // value the first flag has.
        assertTrue(validator.isValid(thingId(null, null), new FastValidatorBeanContext(true, false)));
        assertTrue(validator.isValid(thingId(null, null), new FastValidatorBeanContext(false, false)));
    }
}
