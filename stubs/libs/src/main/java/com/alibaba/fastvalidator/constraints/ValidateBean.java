/*
 * Stand-in for the fastvalidator library (not served by Maven Central): the bean-level constraint
 * annotation that generated validators such as ThingIdDTOValidator are bound to.
 */
package com.alibaba.fastvalidator.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidateBean {
}
