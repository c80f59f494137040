package com.elvozo.event;

/**
 * 登录成功事件.
 */
public class LoginSuccessEvent {
}
