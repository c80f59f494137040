/*
 * Shows order summaries in a RecyclerView. Each row is an item_order_pay view filled from an
 * OrderModel with the order time, price, subject, order id and picture. Pictures load through
 * xUtils with the ImageOptions held by the application instance.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.OrderModel;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.x;

public class OrderPayAdapter extends BaseRecyclerAdapter{

    Context context;

    public OrderPayAdapter(List<OrderModel> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, final int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // Adds a top gap equal to the dp15 dimension, converted to pixels and truncated to an int,
        // above each row.
        viewHolder.itemView.setPadding(0, (int) context.getResources().getDimension(R.dimen.dp15), 0, 0);
        // The model is read from getData() at position. The item argument is not used.
        OrderModel model = (OrderModel) getData().get(position);
        viewHolder.setText(R.id.order_title_tv,model.ordertime);
        // The price gets a full-width yen sign as prefix, and ordertime fills the title view.
        viewHolder.setText(R.id.order_price,"￥"+model.price);
        viewHolder.setText(R.id.order_name,model.subject);
        viewHolder.setText(R.id.order_id_tv,"订单编号:"+model.orderId);
        ImageView icon = (ImageView) viewHolder.itemView.findViewById(R.id.order_pic_iv);
        x.image().bind(icon,model.image, AccountApplication.getInstance().getImageOptions());
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // The row is inflated against parent without attaching, so it keeps its XML layout params.
        View view =LayoutInflater.from(context).inflate(R.layout.item_order_pay, parent, false);
        viewHolder = new BaseViewHolder(view);
        return viewHolder;
    }
}
