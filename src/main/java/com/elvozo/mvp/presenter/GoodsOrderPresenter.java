/*
 * Fetches one order by the id given in setArgs, fills ProfileFieldView's fields from it and keeps
 * the last order received. load checks connectivity and calls fetchOrder. Its callback stores the
 * bean, binds it and posts 256; it posts 257 on a null reply, on an error, or when binding throws.
 * toPayOrderResponse later repackages the stored order for payment.
 */
package com.elvozo.mvp.presenter;

import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.been.GoodsOrderBean;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.mvp.model.GoodsOrderModel;
import com.elvozo.view.callback.ProfileFieldView;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetParams;
import com.elvozo.network.response.PayOrderResponse;
import com.qian.re.android_base.log.L;

/**
 * GoodsOrderPresenter
 */
public class GoodsOrderPresenter extends BasePresenter<ProfileFieldView> {
    private RequestModel<GoodsOrderBean> model;
    private String orderId;
    /**
     * Starts as a freshly constructed bean, so calling toPayOrderResponse before a successful load
     * copies that bean's fields.
     */
    private GoodsOrderBean order;

    public GoodsOrderPresenter() {
        model = new GoodsOrderModel();
        order = new GoodsOrderBean();
    }

    public void load() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(AccountApplication.getGlobalContext())) {
            handler.sendEmptyMessage(257);
        } else {
            fetchOrder();
        }
    }

    private void fetchOrder() {
        NetParams postParams = new NetParams("order/get");
        postParams.addBodyParameter("orderId", orderId);
        L.e("GoodsOrderDetail: %s", postParams);

        model.request(postParams, GoodsOrderBean.class, new ICallBack.CommonCallback<GoodsOrderBean>() {
            @Override
            public void onSuccess(GoodsOrderBean orderBean) {
                handleOrder(orderBean);
            }

            public void handleOrder(GoodsOrderBean orderBean) {
                L.e("GoodsOrderDetail : %s", "" + orderBean);

                if (orderBean == null) {
                    handler.sendEmptyMessage(257);
                } else {
                    // Stored before binding, so the order is kept for toPayOrderResponse even if
                    // binding throws.
                    order = orderBean;
                    try {
                        bindOrder(orderBean);
                        handler.sendEmptyMessage(256);
                    } catch (Exception e) {
                        // A view call that throws is routed to onError, which turns it into the
                        // error state and a log line instead of an exception escaping the
                        // callback.
                        onError(e);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                handler.sendEmptyMessage(257);
                L.e("GoodsOrderDetail: %s", ex);
            }

            @Override
            public void onCancelled(RuntimeException exception) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The view method names differ from the fields they receive: address goes to showImage, image
     * to showTeacher, subject to showDate, price to showStatus, and count feeds both showCount and
     * showLevel.
     */
    private void bindOrder(GoodsOrderBean orderBean) {
        getView().showTitle(orderBean.orderId);
        // The flag is on for any state other than 0.
        getView().showFlag(!(orderBean.state == 0));
        getView().showSubtitle(orderBean.receiver);
        getView().showDescription(orderBean.mobile);
        getView().showImage(orderBean.address);
        getView().showTeacher(orderBean.image);
        getView().showDate(orderBean.subject);
        getView().showStatus(orderBean.price);
        getView().showCount(orderBean.count);
        getView().showLevel(orderBean.count);
        getView().showPrice(orderBean.totalFee);
        getView().showRemark(orderBean.ordertime);
    }


    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        orderId = (String) args[0];
    }

    /**
     * Builds a PayOrderResponse whose order is a field-by-field copy of the stored order, in the
     * constructor's argument order.
     */
    public PayOrderResponse toPayOrderResponse(){
        PayOrderResponse response = new PayOrderResponse();
        response.order = new PayOrderResponse.OrderBean(order.orderId,
                order.userId,
                order.goodsId,
                order.goodsType,
                order.price,
                order.ordertime,
                order.state,
                order.subject,
                order.payType,
                order.count,
                order.goodsAttr,
                order.totalFee,
                order.receiver,
                order.mobile,
                order.address);
        return response;
    }
}
