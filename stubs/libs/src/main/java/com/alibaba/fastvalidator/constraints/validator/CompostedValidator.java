/*
 * Stand-in for the fastvalidator library (not served by Maven Central): one field constraint made
 * of several composing validators, each initialized with its own annotation; a value is valid only
 * when every composing validator accepts it.
 */
package com.alibaba.fastvalidator.constraints.validator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class CompostedValidator implements ConstraintValidator<Annotation, Object> {

    private final List<Annotation> annotations = new ArrayList<>();
    private final List<ConstraintValidator<Annotation, Object>> validators = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void addComposingConstraintValidator(Annotation annotation, ConstraintValidator<?, ?> validator) {
        annotations.add(annotation);
        validators.add((ConstraintValidator<Annotation, Object>) validator);
    }

    @Override
    public void initialize(Annotation constraintAnnotation) {
        for (int i = 0; i < validators.size(); i++) {
            validators.get(i).initialize(annotations.get(i));
        }
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        for (ConstraintValidator<Annotation, Object> validator : validators) {
            if (!validator.isValid(value, context)) {
                return false;
            }
        }
        return true;
    }
}
