/*
 * Binds a list of CacheBean withdrawal records into a RecyclerView. The base adapter calls
 * createItemViewHolder and bindItem, which cast the holder and model and pass them on to
 * createItemView and bindCache. Each row inflates cached_item_layout, fills three labelled text
 * fields and hides a fourth view.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.been.CacheBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

public class CacheAdapter extends BaseRecyclerAdapter {
    private Context context;

    public CacheAdapter(List<CacheBean> data, Context context) {
        super(data);
        this.context = context;

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object model, int position) {
        // The cast throws ClassCastException if the list holds anything other than CacheBean.
        CacheBean itemModel = (CacheBean) model;
        bindCache((BaseViewHolder) viewHolder, itemModel, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public void bindCache(BaseViewHolder holder, CacheBean itemModel, int position) {
        holder.setText(R.id.cache, "提现金额: " + itemModel.cash + "元");
        // An accountType of 1 picks the first payment-channel label. Every other value, including
        // 0 or an unknown code, shows the second label.
        holder.setText(R.id.cache_type, "提现类型: " + ((itemModel.accountType) == 1 ? "微信" : "支付宝"));
        holder.setText(R.id.cache_time, "提现时间: " + itemModel.addTime);
        // class_num is part of the row layout but has no data here, so it is hidden for every row.
        holder.setVisible(R.id.class_num,false);
    }


    public BaseViewHolder createItemView(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.cached_item_layout, parent, false));
    }
}
