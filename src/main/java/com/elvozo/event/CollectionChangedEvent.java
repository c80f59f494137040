package com.elvozo.event;

/**
 * Same shape as FollowChangedEvent, but a separate type, so one cannot stand in for the other.
 */
public class CollectionChangedEvent {
    /**
     * Public and mutable; any holder of the object can flip it.
     */
    public boolean collected;

    public CollectionChangedEvent(boolean collected) {
        this.collected = collected;
    }
}
