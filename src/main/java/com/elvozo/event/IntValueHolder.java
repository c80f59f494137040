package com.elvozo.event;

/**
 * Not a ValueHolder; the primitive field can never be null.
 */
public class IntValueHolder {
    public int number;

    public IntValueHolder(int number) {
        this.number = number;
    }
}
