package com.elvozo.event;

/**
 * Same shape as FlagHolder, but a separate type, so one cannot stand in for the other.
 */
public class BooleanHolder {
    /**
     * Public and mutable; any holder of the object can flip it.
     */
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
