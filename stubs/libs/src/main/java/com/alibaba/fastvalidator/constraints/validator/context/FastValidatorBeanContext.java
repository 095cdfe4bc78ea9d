/*
 * Stand-in for the fastvalidator library (not served by Maven Central): the context a bean
 * validator runs in. It carries the fail-fast and default-group flags and collects the violations
 * that the validator builds, as "node: message" (or the bare message when no node is named).
 */
package com.alibaba.fastvalidator.constraints.validator.context;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

public class FastValidatorBeanContext implements ConstraintValidatorContext {

    private final boolean failFast;
    private final boolean defaultGroup;
    private final List<String> violations = new ArrayList<>();

    public FastValidatorBeanContext(boolean failFast, boolean defaultGroup) {
        this.failFast = failFast;
        this.defaultGroup = defaultGroup;
    }

    public boolean isFailFast() {
        return failFast;
    }

    public boolean isDefaultGroup() {
        return defaultGroup;
    }

    public List<String> getViolations() {
        return violations;
    }

    /**
     * Empty in this stub, because this context never adds a default violation; under Bean
     * Validation this call suppresses the default violation built from the constraint's message.
     */
    @Override
    public void disableDefaultConstraintViolation() {
    }

    @Override
    public String getDefaultConstraintMessageTemplate() {
        // Gives null in this stub, while Bean Validation contexts return the constraint's
        // uninterpolated message template.
        return null;
    }

    @Override
    public ConstraintViolationBuilder buildConstraintViolationWithTemplate(String messageTemplate) {
        return new ViolationBuilder(messageTemplate);
    }

    @Override
    public <T> T unwrap(Class<T> type) {
        // A type this context cannot be cast to throws ClassCastException here, whereas the Bean
        // Validation contract throws ValidationException.
        return type.cast(this);
    }

    private final class ViolationBuilder implements ConstraintViolationBuilder {
        private final String messageTemplate;

        private ViolationBuilder(String messageTemplate) {
            this.messageTemplate = messageTemplate;
        }

        @Override
        public NodeBuilderDefinedContext addNode(String name) {
            return new NodeContext(name, messageTemplate);
        }

        @Override
        public NodeBuilderCustomizableContext addPropertyNode(String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public LeafNodeBuilderCustomizableContext addBeanNode() {
            throw new UnsupportedOperationException();
        }

        @Override
        public NodeBuilderDefinedContext addParameterNode(int index) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConstraintValidatorContext addConstraintViolation() {
            violations.add(messageTemplate);
            return FastValidatorBeanContext.this;
        }
    }

    private final class NodeContext implements ConstraintViolationBuilder.NodeBuilderDefinedContext {
        private final String node;
        private final String messageTemplate;

        private NodeContext(String node, String messageTemplate) {
            this.node = node;
            this.messageTemplate = messageTemplate;
        }

        @Override
        public ConstraintViolationBuilder.NodeBuilderCustomizableContext addNode(String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConstraintViolationBuilder.NodeBuilderCustomizableContext addPropertyNode(String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConstraintViolationBuilder.LeafNodeBuilderCustomizableContext addBeanNode() {
            throw new UnsupportedOperationException();
        }

        @Override
        public ConstraintValidatorContext addConstraintViolation() {
            violations.add(node + ": " + messageTemplate);
            return FastValidatorBeanContext.this;
        }
    }
}
