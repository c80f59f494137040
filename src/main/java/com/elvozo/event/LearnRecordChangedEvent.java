package com.elvozo.event;

/**
 * Takes a boxed Integer, so the value may be null, unlike NetworkChangeEvent.
 */
public class LearnRecordChangedEvent extends ValueHolder<Integer> {
    public LearnRecordChangedEvent(Integer value) {
        super(value);
    }
}
