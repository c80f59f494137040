/*
 * Four screen states that a presenter switches between, driven by BasePresenter's message codes.
 */
package com.elvozo.mvp.base;

public interface BaseView {

    /**
     * 显示正在加载状态
     */
    void showLoading();

    /**
     * 请求成功
     */
    void showContent();

    /**
     * 请求失败
     */
    void showError();

    /**
     * 请求成功,但没有内容
     */
    void showEmpty();
}
