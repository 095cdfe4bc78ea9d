/*
 * Checks a ThingIdDTO for a non-blank deviceName and productKey as a hand-written
 * ConstraintValidator for the fastvalidator library. initialize must run first. It reads each
 * field's NotBlank annotation by reflection and builds one composed validator per field, pairing a
 * NotBlankValidator with a NotNullValidator for the NotNull meta-annotation on NotBlank. isValid
 * then reads the fail-fast and group flags from the context and sends the bean down one of four
 * paths. Only the default group has checks, and failures are reported with a custom message on the
 * named field.
 */
package com.aliyun.iotx.devicecenter.device.service.dto.validator;

import com.alibaba.fastvalidator.constraints.ValidateBean;
import com.alibaba.fastvalidator.constraints.exception.ValidatorInitialException;
import com.alibaba.fastvalidator.constraints.validator.CompostedValidator;
import com.alibaba.fastvalidator.constraints.validator.bv.NotNullValidator;
import com.alibaba.fastvalidator.constraints.validator.context.FastValidatorBeanContext;
import com.alibaba.fastvalidator.constraints.validator.hv.NotBlankValidator;
import com.aliyun.iotx.devicecenter.device.service.dto.ThingIdDTO;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public class ThingIdDTOValidator implements ConstraintValidator<ValidateBean, ThingIdDTO> {
    /**
     * Filled once in initialize and only read afterwards by the isValid paths, so one instance
     * serves many beans after setup.
     */
    private final CompostedValidator deviceName_NotBlank_Validator = new CompostedValidator();
    private final CompostedValidator productKey_NotBlank_Validator = new CompostedValidator();

    @Override
    public void initialize(ValidateBean constraintAnnotation) {
        try {
            // field: deviceName, annotation: @org.hibernate.validator.constraints.NotBlank
            {
                // Field names are looked up as strings, so renaming a ThingIdDTO field makes this
                // lookup throw NoSuchFieldException.
                Field deviceName = ThingIdDTO.class.getDeclaredField("deviceName");
                Annotation deviceName_NotBlank = deviceName.getAnnotation(NotBlank.class);
                deviceName_NotBlank_Validator.addComposingConstraintValidator(deviceName_NotBlank,
                    new NotBlankValidator());
                {
                    // Reads NotNull from the NotBlank annotation type itself, so the composed
                    // check also carries the null rule that NotBlank declares.
                    Annotation deviceName_NotBlank_NotNull = deviceName_NotBlank.annotationType()
                        .getAnnotation(NotNull.class);
                    deviceName_NotBlank_Validator.addComposingConstraintValidator(deviceName_NotBlank_NotNull,
                        new NotNullValidator());
                }
                deviceName_NotBlank_Validator.initialize(null);
            }

            // field: productKey, annotation: @org.hibernate.validator.constraints.NotBlank
            {
                Field productKey = ThingIdDTO.class.getDeclaredField("productKey");
                Annotation productKey_NotBlank = productKey.getAnnotation(NotBlank.class);
                productKey_NotBlank_Validator.addComposingConstraintValidator(productKey_NotBlank,
                    new NotBlankValidator());
                {
                    Annotation productKey_NotBlank_NotNull = productKey_NotBlank.annotationType()
                        .getAnnotation(NotNull.class);
                    productKey_NotBlank_Validator.addComposingConstraintValidator(productKey_NotBlank_NotNull,
                        new NotNullValidator());
                }
                productKey_NotBlank_Validator.initialize(null);
            }

        } catch (NoSuchFieldException e) {
            // Wraps the reflective lookup failure so that a mismatch between this validator and
            // ThingIdDTO shows up at initialization rather than during validation.
            throw new ValidatorInitialException("validator(ThingIdDTOValidator) initialize failed", e);
        }
    }

    @Override
    public boolean isValid(ThingIdDTO bean, ConstraintValidatorContext context) {
        // The context must be a FastValidatorBeanContext; any other ConstraintValidatorContext
        // fails this cast with ClassCastException.
        boolean failFast = ((FastValidatorBeanContext)context).isFailFast();
        if (failFast) {
            return isValidInFailFast(bean, context);
        } else {
            return isValidInNonFailFast(bean, context);
        }
    }

    public boolean isValidInFailFast(ThingIdDTO bean, ConstraintValidatorContext context) {
        // Turns off the default violation so that only the field-specific messages built below are
        // reported.
        context.disableDefaultConstraintViolation();

        if (!((FastValidatorBeanContext)context).isDefaultGroup()) {
            return isValidInFailFastInNonDefaultGroup(bean, context);
        }

        // field: deviceName, annotation: org.hibernate.validator.constraints.NotBlank
        if (!deviceName_NotBlank_Validator.isValid(bean.getDeviceName(), context)) {
            // deviceName is checked first, so when both fields are blank, fail-fast reports only
            // deviceName and returns false.
            context.buildConstraintViolationWithTemplate("deviceName cannot be null").addNode("deviceName")
                .addConstraintViolation();
            return false;
        }

        // field: productKey, annotation: org.hibernate.validator.constraints.NotBlank
        if (!productKey_NotBlank_Validator.isValid(bean.getProductKey(), context)) {
            context.buildConstraintViolationWithTemplate("productKey cannot be null").addNode("productKey")
                .addConstraintViolation();
            return false;
        }

        return true;
    }

    public boolean isValidInNonFailFast(ThingIdDTO bean, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        boolean result = true;

        // The group check comes before any field check, so outside the default group no violation
        // is ever added and the result stays true.
        if (!((FastValidatorBeanContext)context).isDefaultGroup()) {
            return isValidInNonFailFastInNonDefaultGroup(bean, context);
        }

        // field: deviceName, annotation: org.hibernate.validator.constraints.NotBlank
        if (!deviceName_NotBlank_Validator.isValid(bean.getDeviceName(), context)) {
            context.buildConstraintViolationWithTemplate("deviceName cannot be null").addNode("deviceName")
                .addConstraintViolation();
            // Records the failure but keeps going, so with both fields blank two violations are
            // added, one per node, and false is returned.
            result = false;
        }

        // field: productKey, annotation: org.hibernate.validator.constraints.NotBlank
        if (!productKey_NotBlank_Validator.isValid(bean.getProductKey(), context)) {
            context.buildConstraintViolationWithTemplate("productKey cannot be null").addNode("productKey")
                .addConstraintViolation();
            result = false;
        }

        return result;
    }

    // fail fast, non-default group: no constraints to check
    public boolean isValidInFailFastInNonDefaultGroup(ThingIdDTO bean, ConstraintValidatorContext context) {
        return true;
    }

    // non fail fast, non-default group: no constraints to check
    public boolean isValidInNonFailFastInNonDefaultGroup(ThingIdDTO bean, ConstraintValidatorContext context) {
        return true;
    }
}
