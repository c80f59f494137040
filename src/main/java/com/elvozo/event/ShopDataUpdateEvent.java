package com.elvozo.event;

/**
 * 店铺数据更新事件.
 */
public class ShopDataUpdateEvent {
}
