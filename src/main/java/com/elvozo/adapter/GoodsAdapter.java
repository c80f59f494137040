package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.been.GoodsBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.List;

/**
 * Binds GoodsBean items. The base class passes the model into bindItem, so this adapter does
 * no getData() lookup.
 */
public class GoodsAdapter extends BaseRecyclerAdapter {

    private Context context;

    public GoodsAdapter(List<GoodsBean> mDatas, Context context) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object model, int position) {
        bindHolder((BaseViewHolder) holder, (GoodsBean) model, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_course_card_adapter, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, final GoodsBean goods, final int position) {
        x.image().bind((ImageView) holder.itemView.findViewById(R.id.iv_img),
                goods.image, AccountApplication.getInstance().getImageOptions());
        // 课程标题
        holder.setText(R.id.tv_goods_name, goods.title);
         // 价格
        holder.setText(R.id.tv_price, context.getString(R.string.RMB) + goods.price);

        // Only the buy button takes clicks, not the whole row. onItemClickListener is the base class
        // field and is read at click time, so it may be set after binding.
        holder.setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, goods, position);
                }
            }
        });
    }

}
