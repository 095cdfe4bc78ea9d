/*
 * Stand-in for the fastvalidator library (not served by Maven Central): @NotBlank check. null is
 * left to the composing @NotNull check; any other value needs a non-whitespace character.
 */
package com.alibaba.fastvalidator.constraints.validator.hv;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.hibernate.validator.constraints.NotBlank;

public class NotBlankValidator implements ConstraintValidator<NotBlank, CharSequence> {

    @Override
    public void initialize(NotBlank constraintAnnotation) {
    }

    @Override
    public boolean isValid(CharSequence value, ConstraintValidatorContext context) {
        return value == null || value.toString().trim().length() > 0;
    }
}
