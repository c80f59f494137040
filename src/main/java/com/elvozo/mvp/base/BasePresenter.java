/*
 * Keeps the view in a weak reference and turns integer codes posted to its Handler into BaseView
 * state calls, on the thread that built the presenter. Subclasses call attachView first, post
 * codes from their network callbacks, and call detachView at teardown; messages that arrive after
 * that are dropped.
 */
package com.elvozo.mvp.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends BaseView> {

    protected Reference<T> viewRef;

    // 256: success, 257/259/260: error, 258: loading, 261: empty
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads viewRef once, so a detach between the null check and the switch cannot null
            // the view mid-use; with no view, the message is dropped.
            Reference<T> ref = viewRef;
            T view = ref == null ? null : ref.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 256:
                    view.showContent();
                    break;
                case 257:
                case 259:
                case 260:
                    view.showError();
                    break;
                case 258:
                    view.showLoading();
                    break;
                case 261:
                    view.showEmpty();
                    break;
            }
        }
    };

    /**
     * 绑定目标View
     *
     * @param view 目标View
     */
    public void attachView(T view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * 获取View
     */
    protected T getView() {
        // Throws if called before attachView or after detachView, because viewRef is null then.
        return viewRef.get();
    }

    /**
     * 解绑View
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 给 presenter 传递参数
     */
    public void setArgs(Object... args) {
        if (args == null || args.length <= 0) {
            return;
        }
    }

}
