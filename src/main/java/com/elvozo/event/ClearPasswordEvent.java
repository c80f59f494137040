package com.elvozo.event;

/**
 * 清空密码输入框事件.
 */
public class ClearPasswordEvent {
}
