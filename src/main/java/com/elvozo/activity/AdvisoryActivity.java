/*
 * Collects a name and phone number for a goods item and submits them through AdvisoryPresenter.
 * initData first registers the commit click, then passes the intent's goods_id to the presenter. A
 * click calls submit, and the presenter answers through the PayResultView callbacks: showContent
 * toasts success and closes the screen, and showError toasts failure. The typed text is handed out
 * through getOrderId and getPayType.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.presenter.AdvisoryPresenter;
import com.elvozo.view.callback.PayResultView;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.ViewInject;

public class AdvisoryActivity extends MVPBaseActivity implements PayResultView {
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.btn_commit)
    private Button commitButton;
    private String goodsId;

    @Override
    protected int initTitleBar() {
        return  R.layout.activity_advisory;
    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("提交信息");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        initListeners();
        loadGoodsInfo();
    }
    private void loadGoodsInfo() {
        if(getIntent() != null) {
            // goods_id may be absent from the intent, in which case setArgs receives null.
            goodsId = getIntent().getStringExtra("goods_id");
            ((AdvisoryPresenter) presenter).setArgs(goodsId);
        }
    }
    private void initListeners() {
        // The presenter is cast to AdvisoryPresenter, which holds as long as createPresenter keeps
        // returning that type.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AdvisoryPresenter) presenter).submit();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showLoading() {}

    @Override
    public void showContent() {
        ToastUtil.showMessage("提交成功, 我们会在1-3个工作日内联系您");
        finish();
    }

    @Override
    public void showError() {
        ToastUtil.showMessage("提交失败, 稍后再试");
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showLoading(boolean isShow) {
        // true shows the inherited loading dialog; false dismisses it.
        if (isShow) {
            showLoadingDialog();
        } else {
            hideLoading();
        }
    }

    @Override
    public String getOrderId() {
        // Returns the name field's current text, read fresh on each call.
        return etName.getText().toString();
    }
    @Override
    public String getPayType() {
        return etPhone.getText().toString();
    }
    /**
     * Subclasses may override this to supply a different AdvisoryPresenter, since createPresenter
     * delegates here.
     */
    protected AdvisoryPresenter newPresenter() {
        return new AdvisoryPresenter();
    }
}
