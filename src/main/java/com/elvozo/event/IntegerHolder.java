package com.elvozo.event;

/**
 * Takes a boxed Integer, so the value may be null, unlike PrimitiveIntHolder.
 */
public class IntegerHolder extends ValueHolder<Integer> {
    public IntegerHolder(Integer value) {
        super(value);
    }
}
