/*
 * View contract for a paged goods list. showGoods presents a first set of goods and showMoreGoods
 * presents added goods. The loading and load-more indicators are toggled separately, and
 * reloadGoods asks for the data again.
 */
package com.elvozo.view.callback;

import com.elvozo.been.GoodsBean;
import com.elvozo.mvp.base.BaseView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

public interface GoodsListView extends BaseView {

    /**
     * 显示商品
     */
    void showGoods(ArrayList<GoodsBean> list);

    /**
     * 显示加载视图
     */
    void showLoading(boolean show);

    /**
     * 显示添加商品
     */
    void showMoreGoods(ArrayList<GoodsBean> list);

    /**
     * 显示加载更多
     */
    void showLoadMore(boolean show);

    /**
     * 重新加载数据
     */
    void reloadGoods();

    /**
     * Exposes the list's adapter so a presenter can reach the recycler view's data directly.
     */
    BaseRecyclerAdapter getRecyclerAdapter();
}
