package com.elvozo.callback;

/**
 * Desc : 数据详情model回调接口
 */
public interface DetailCallback extends ViewCallback {
}
