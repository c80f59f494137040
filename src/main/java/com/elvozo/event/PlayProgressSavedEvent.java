/*
 * Event class with no fields, whose type alone carries the signal.
 */
package com.elvozo.event;

public class PlayProgressSavedEvent {
}
