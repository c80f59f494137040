package com.elvozo.event;

/**
 * 店铺列表刷新事件.
 */
public class ShopRefreshEvent {
}
