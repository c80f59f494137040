package com.elvozo.event;

/**
 * Not a ValueHolder; the primitive field can never be null.
 */
public class LevelChangedEvent {
    public int level;

    public LevelChangedEvent(int level) {
        this.level = level;
    }
}
