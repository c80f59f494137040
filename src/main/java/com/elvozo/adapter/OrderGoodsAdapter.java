/*
 * Lists orders in a RecyclerView using two row layouts chosen per item: goodsType 2 gets the goods
 * layout, and every other item gets the wait-pay layout. getItemViewType picks the type,
 * createItemViewHolder inflates the matching layout, and bindItem fills the type-specific fields
 * before the fields both layouts share. Pay and row taps go to optional listeners along with the
 * bound position. Pay controls are made visible for state 0, which is also the state shown as
 * unpaid.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.been.OrderListBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OrderGoodsAdapter extends BaseRecyclerAdapter {
    Context context;
    /**
     * View type for goods rows. Other rows use the base adapter's type, and createItemViewHolder
     * picks the layout from this value.
     */
    private int goodsViewType = 100;
    public OnPayClickListener payClickListener;
    private final ImageOptions imageOptions;
    private OnItemClickListener itemClickListener;
     public void setPayClickListener(OnPayClickListener payClickListener){
         this.payClickListener =payClickListener;
     }

    public void setItemClickListener(OnItemClickListener clickListener){
        this.itemClickListener =clickListener;
    }

    public interface OnItemClickListener{
        public void onItemClick(int position,OrderListBean orderListBean);
    }
    public interface OnPayClickListener{
        public void onPayClick(int position);
    }
    public OrderGoodsAdapter(List<OrderListBean> data,Context context) {
        super(data);
        this.context = context;
        imageOptions =new ImageOptions.Builder().setCrop(false).setUseMemCache(true).build();
    }
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, final int position) {
        OrderListBean orderListBean = (OrderListBean) item;
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        final OrderListBean listBean = orderListBean;
        // This branch must agree with getItemViewType so that each view id written here exists in
        // the layout that was inflated.
        if(getItemViewType(position)==goodsViewType){
            viewHolder.setText(R.id.tv_goods_count,"X "+listBean.count);
            viewHolder.setText(R.id.tv_total_count,"共 "+listBean.count+" 件商品");
            viewHolder.setText(R.id.tv_total_price,"¥"+listBean.totalFee);
            // The pay container is visible while state is 0. Any other state, for example 1, hides
            // it.
            viewHolder.setVisible(R.id.rl_goto_pay_container,listBean.state==0);
        }else {
            // The top padding comes from the dp15 dimension in pixels, truncated to an int, and is
            // set again on every bind.
            viewHolder.itemView.setPadding(0, (int) context.getResources().getDimension(R.dimen.dp15), 0, 0);
            viewHolder.setText(R.id.order_title_tv,"订单编号"+ listBean.orderId);
            viewHolder.setVisible(R.id.btn_goto_pay,listBean.state==0);
            // The countdown view in the wait-pay layout is kept hidden for these rows.
            viewHolder.setVisible(R.id.order_wait_pay_time,false);
            viewHolder.setText(R.id.order_time,listBean.ordertime);
        }
        // These fields are written for both row types, so order_price, order_pic_iv, order_name_tv
        // and order_status are expected in both layouts.
        viewHolder.setText(R.id.order_price,"¥"+ listBean.price);
        x.image().bind((ImageView) viewHolder.itemView.findViewById(R.id.order_pic_iv),  listBean.image,imageOptions);
        viewHolder.setText(R.id.order_name_tv,listBean.subject);
        viewHolder.setText(R.id.order_status,"订单状态 : "+(listBean.state==0? "未支付" : "已支付"));
        // The listeners are created on each bind so that they capture this bind's position and
        // bean, and a recycled row reports its current order.
        viewHolder.setOnClickListener(R.id.btn_goto_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payClickListener != null){
                    payClickListener.onPayClick(position);
                }
            }
        });
        viewHolder.setOnClickListener(R.id.click_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position,listBean);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null item falls back to the base type. For example, goodsType 2 yields 100, while
        // goodsType 1 yields whatever the base adapter returns for that position.
        return getItem(position) != null && ((OrderListBean) getItem(position)).goodsType == 2 ? goodsViewType : super.getItemViewType(position);
    }
    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if(viewType == goodsViewType){
            viewHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list_goods,parent,false));
        }else {
            viewHolder = new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_wait_pay,parent,false));
        }
        return viewHolder;
    }

}
