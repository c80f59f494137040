/*
 * Event wrapping a primitive int that is boxed at construction, so the held value starts non-null.
 */
package com.elvozo.event;

/**
 * 整数事件对象.
 */
public class NetworkChangeEvent extends ValueHolder<Integer> {
    public NetworkChangeEvent(int value) {
        super(Integer.valueOf(value));
    }
}
