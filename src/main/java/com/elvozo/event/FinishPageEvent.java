package com.elvozo.event;

/**
 * 关闭个人信息页事件.
 */
public class FinishPageEvent {
}
