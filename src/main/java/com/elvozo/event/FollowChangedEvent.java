package com.elvozo.event;

/**
 * A separate type from CollectionChangedEvent even though the fields match.
 */
public class FollowChangedEvent {
    public boolean followed;

    public FollowChangedEvent(boolean followed) {
        this.followed = followed;
    }
}
