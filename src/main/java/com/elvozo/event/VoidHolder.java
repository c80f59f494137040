package com.elvozo.event;

/**
 * 值为null的{@link ValueHolder}.
 */
public class VoidHolder extends ValueHolder<Void> {
    /**
     * Void has no instances, so null is the only value this holder can carry.
     */
    public VoidHolder() {
        super(null);
    }
}
