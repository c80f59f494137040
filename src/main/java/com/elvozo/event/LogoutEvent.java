package com.elvozo.event;

/**
 * 标记事件.
 */
public class LogoutEvent {
}
