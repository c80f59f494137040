/*
 * Fetches one goods item by id, shows its image, title and price on ContactInfoView, and keeps the
 * bean for getGoods. load checks connectivity before calling fetchGoods. The callback posts 256
 * for a non-null bean and 257 for null or an error.
 */
package com.elvozo.mvp.presenter;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.been.GoodsBean;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.mvp.model.GoodsModel;
import com.elvozo.view.callback.ContactInfoView;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetParams;

public class GoodsPresenter extends BasePresenter<ContactInfoView> {
    private RequestModel<GoodsBean> model;
    private String goodsId;
    private GoodsBean goods;

    public GoodsPresenter() {
        model = new GoodsModel();
        // Holds an empty bean until a fetch succeeds and is only replaced by non-null beans, so
        // getGoods never returns null.
        goods = new GoodsBean();
    }

    public void load() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(AccountApplication.getGlobalContext())) {
            handler.sendEmptyMessage(257);
        } else {
            fetchGoods();
        }
    }

    private void fetchGoods() {
        // The id goes into the path; no body parameters are added.
        NetParams postParams = new NetParams("goods/get/" + goodsId);
        model.request(postParams, GoodsBean.class, new ICallBack.CommonCallback<GoodsBean>() {
            @Override
            public void onSuccess(GoodsBean goodsBean) {
                handleGoods(goodsBean);
            }

            public void handleGoods(GoodsBean goodsBean) {
                if (goodsBean == null) {
                    handler.sendEmptyMessage(257);
                } else {
                    goods = goodsBean;
                    // Image goes to showName and title to showPhone; showAddress gets the price
                    // after the RMB string resource, so a price of 12 shows that prefix followed
                    // by 12.
                    getView().showName(goodsBean.image);
                    getView().showPhone(goodsBean.title);
                    getView().showAddress(AccountApplication.getGlobalContext().getResources().getString(R.string.RMB) + goodsBean.price);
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

            }
        });
    }


    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        // Needs args[0] as a String before load is called.
        goodsId = (String) args[0];
    }

    public GoodsBean getGoods() {
        return goods;
    }
}
