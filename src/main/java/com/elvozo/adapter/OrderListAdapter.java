/*
 * Shows the goods of an order from a list of GoodsDetailBean.ResesBean held by the base adapter.
 * createHolder inflates item_order_lst, and bindHolder reads the bean by position to set title,
 * price with a "¥" prefix and image. Clicks on the layout child are forwarded to the base class's
 * onItemClickListener together with the item and its position.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.been.GoodsDetailBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.List;

public class OrderListAdapter extends BaseRecyclerAdapter2 {

    Context context;

    public OrderListAdapter(List<GoodsDetailBean.ResesBean> mDatas, Context context) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    /**
     * 创建ViewHolder
     */
    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_lst, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    /**
     * 数据绑定
     */
    public void bindHolder(final BaseViewHolder holder, final int position) {
        final GoodsDetailBean.ResesBean bean = (GoodsDetailBean.ResesBean) getData().get(position);
        holder.setText(R.id.item_order_lst_title, bean.title);
        holder.setText(R.id.item_order_lst_price, "¥" + bean.price);
        x.image().bind((ImageView) holder.getView(R.id.item_order_lst_img), bean.image);
        // Only the child with id layout takes clicks. The listener is read when the click happens,
        // so it may be assigned after binding; if it is null, the click does nothing.
        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The item is looked up again at click time with the position captured at
                    // bind. If the list shrinks before a stale click, get can throw
                    // IndexOutOfBoundsException.
                    onItemClickListener.onItemClick(v, getData().get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

}
