/*
 * Abstract box for one value set in the constructor; outside this package the value is readable
 * only through getValue.
 */
package com.elvozo.event;

/**
 * 用以存放单一值的对象.
 */
public abstract class ValueHolder<T> {
    /**
     * 获取存储对象.
     *
     * @return Value.
     */
    public T getValue() {
        return value;
    }

    /**
     * 存储对象.
     */
    T value;

    public ValueHolder(T value) {
        this.value = value;
    }

}
