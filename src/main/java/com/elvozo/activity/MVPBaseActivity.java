/*
 * Base activity for MVP screens. It creates the presenter and attaches this activity as the view
 * before super.onCreate, so anything that call runs can use the presenter. It detaches the view
 * after the base onDestroy.
 */
package com.elvozo.activity;

import android.os.Bundle;

import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.base.BaseView;

/**
 * 包括MVP结构的Activity基类
 */
public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenter<V>> extends BaseActivity {
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract T createPresenter();
}
