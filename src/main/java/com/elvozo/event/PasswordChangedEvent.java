/*
 * Void-valued event; getValue and getVoid both return the constructor argument, which for type
 * Void can only be null.
 */
package com.elvozo.event;

/**
 * 值类型为Void的{@link ValueHolder}.
 */
public class PasswordChangedEvent extends ValueHolder<Void> {
    @Override public Void getValue() {
        return getVoid();
    }

    public Void getVoid() {
        return super.getValue();
    }

    public PasswordChangedEvent(Void value) {
        super(value);
    }
}
