/*
 * Validates a two-field consult form from PayResultView and posts it together with the goods id
 * supplied through setArgs, then maps the reply onto the base view states. submit checks, in this
 * order, connectivity, both form fields and goodsId, then shows the loading indicator and calls
 * sendAdvisory. The callback posts 256 or 257, and onFinished hides the indicator. setArgs must
 * run before submit, or goodsId is null and submit posts 257.
 */
package com.elvozo.mvp.presenter;

import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.been.AdvisoryBean;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.mvp.model.AdvisoryModel;
import com.elvozo.view.callback.PayResultView;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetParams;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

/**
 * AdvisoryPresenter
 */
public class AdvisoryPresenter extends BasePresenter<PayResultView> {
    private RequestModel<AdvisoryBean> model;
    private String goodsId;


    public AdvisoryPresenter() {
        model = new AdvisoryModel();
    }

    public void submit() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(AccountApplication.getGlobalContext())) {
            handler.sendEmptyMessage(257);
            return;
        }
        if (StringUtils.isNullOrEmpty(getView().getOrderId())) {
            ToastUtil.showMessage("联系人不能为空");
            return;
        }
        if (StringUtils.isNullOrEmpty(getView().getPayType())) {
            ToastUtil.showMessage("手机/QQ不能为空");
            return;
        }


        // Unlike the two form fields, a missing goodsId shows the error state instead of a toast.
        if (StringUtils.isNullOrEmpty(goodsId)) {
            handler.sendEmptyMessage(257);
            return;
        }
        getView().showLoading(true);
        sendAdvisory();
    }

    private void sendAdvisory() {
        NetParams postParams = new NetParams("consult/add");
        // The view's getOrderId value is sent as the name and getPayType as the contact, the same
        // two values that submit checked.
        postParams.addBodyParameter("name", getView().getOrderId()); // 姓名
        postParams.addBodyParameter("contact", getView().getPayType());
        postParams.addBodyParameter("goodsId", goodsId);
        L.e("advisory: %s", postParams);

        model.request(postParams, AdvisoryBean.class, new ICallBack.CommonCallback<AdvisoryBean>() {
            @Override
            public void onSuccess(AdvisoryBean advisoryBean) {
                handleAdvisory(advisoryBean);
            }

            public void handleAdvisory(AdvisoryBean advisoryBean) {
                // Only a non-null reply whose status is 0 counts as success.
                if (advisoryBean == null || advisoryBean.status != 0) {
                    handler.sendEmptyMessage(257);
                } else {
                    handler.sendEmptyMessage(256);
                }
            }

            @Override
            public void onError(Throwable ex) {
                handler.sendEmptyMessage(257);
            }

            @Override
            public void onCancelled(RuntimeException exception) {

            }

            @Override
            public void onFinished() {
                getView().showLoading(false);
            }
        });
    }


    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        // Needs at least one argument, and args[0] must be a String or the cast throws.
        goodsId = (String) args[0];
    }
}
