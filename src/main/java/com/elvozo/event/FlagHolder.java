package com.elvozo.event;

/**
 * A separate type from BooleanHolder even though the fields match.
 */
public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
