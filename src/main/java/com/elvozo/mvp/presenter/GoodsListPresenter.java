/*
 * Loads one category's goods page by page for GoodsListView, tracking the paging offset and
 * whether a fetch is in flight. loadGoods chooses between a first load and a load-more, clears the
 * page buffer and calls fetchGoods. The callback hands the page to the view and advances offset,
 * and onFinished clears the loading flag and refreshes the view. setArgs must supply channel and
 * category before the first load.
 */
package com.elvozo.mvp.presenter;

import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.been.GoodsBean;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.base.RequestModel;
import com.elvozo.mvp.model.GoodsListModel;
import com.elvozo.view.callback.GoodsListView;
import com.elvozo.network.ICallBack;
import com.elvozo.network.NetParams;
import com.elvozo.utils.HttpLoadNum;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

public class GoodsListPresenter extends BasePresenter<GoodsListView> {
    private RequestModel<GoodsBean> model;
    private String channel;
    private String category;
    /**
     * Holds only the latest page, since loadGoods clears it before each fetch; getGoodsList
     * returns this same list.
     */
    private ArrayList<GoodsBean> goodsList;
    /**
     * Start index sent with the next request; a first load resets it to 0.
     */
    private int offset = 0;
    /**
     * Set before each fetch and cleared in onFinished, so overlapping loads are refused.
     */
    private boolean loading = false;
    private boolean hasMore = true;

    public GoodsListPresenter() {
        model = new GoodsListModel();
        goodsList = new ArrayList<>();
    }

    public void loadGoods(HttpLoadNum httpLoadNum) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(AccountApplication.getGlobalContext())) {
            handler.sendEmptyMessage(257);
        } else {
            // A first load requested while a fetch is still running only asks the view to refresh;
            // it does not start a second request.
            if (httpLoadNum == HttpLoadNum.LOADFIRST) {
                if (loading) {
                    getView().reloadGoods();
                    return;
                }
                offset = 0;
            }

            if (httpLoadNum == HttpLoadNum.LOADMORE) {
                if (loading) {
                    return;
                }
                // A last page shorter than 10 items ends paging without a request; for example, a
                // 7-item page stops load-more here.
                if (goodsList.size() < 10) {
                    getView().showLoading(false);
                    getView().showLoadMore(false);
                    return;
                }
            }

            loading = true;
            goodsList.clear();
            fetchGoods();
        }
    }

    private void fetchGoods() {
        // Only category is put in the path, and offset is sent as the start. channel is stored
        // but not sent.
        NetParams postParams = new NetParams("goods/lst/" + category);
        postParams.addBodyParameter("start", String.valueOf(offset));
        L.e("goodspresenterparamsurl: %s", postParams);
        model.request(postParams, GoodsBean.class, new ICallBack.CommonCallback<ArrayList<GoodsBean>>() {
            @Override
            public void onSuccess(ArrayList<GoodsBean> goodss) {
                handleGoods(goodss);
            }

            public void handleGoods(ArrayList<GoodsBean> goodss) {
                if (goodss == null) {
                    handler.sendEmptyMessage(257);
                } else {
                    goodsList.addAll(goodss);
                    if (goodss.size() == 0) {
                        // An empty page at offset 0 means the category has nothing and shows the
                        // empty state; at a later offset it only ends load-more.
                        if (offset == 0) {
                            handler.sendEmptyMessage(261);
                        } else {
                            getView().showLoading(false);
                            getView().showLoadMore(false);
                        }
                    } else {
                        if (offset == 0) {
                            getView().showGoods(goodss);
                        } else {
                            getView().showMoreGoods(goodss);
                        }
                        // goodsList holds just this page, so offset grows by the page size: a
                        // first page of 10 moves it from 0 to 10, and a second page of 10 moves it
                        // to 20.
                        offset += goodsList.size();

                        // The final state depends on the adapter's total item count, not on this
                        // page alone.
                        if (getView().getRecyclerAdapter().getData().size() < 1) {
                            handler.sendEmptyMessage(261);
                        } else {
                            handler.sendEmptyMessage(256);
                        }
                    }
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
                loading = false;
                getView().reloadGoods();
            }
        });
    }

    public ArrayList<GoodsBean> getGoodsList() {
        return goodsList;
    }


    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        channel = (String) args[0];
        category = (String) args[1];
    }
}
