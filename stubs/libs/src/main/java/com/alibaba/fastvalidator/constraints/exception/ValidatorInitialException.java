/*
 * Stand-in for the fastvalidator library (not served by Maven Central): thrown when a validator
 * cannot be initialized.
 */
package com.alibaba.fastvalidator.constraints.exception;

public class ValidatorInitialException extends RuntimeException {

    public ValidatorInitialException(String message, Throwable cause) {
        super(message, cause);
    }
}
