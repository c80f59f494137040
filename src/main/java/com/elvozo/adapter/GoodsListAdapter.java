/*
 * Renders HomeBean.RemenBean items as goods rows through the base adapter's bindItem hook, which
 * supplies each model already cast by bindHolder. bindHolder sets the title, loads the image
 * without custom options, and shows the current price next to a struck-through old price.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.been.HomeBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.List;

public class GoodsListAdapter extends BaseRecyclerAdapter {

    private Context context;

    public GoodsListAdapter(List<HomeBean.RemenBean> mDatas, Context context) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object model, int position) {
        bindHolder((BaseViewHolder) holder, (HomeBean.RemenBean) model, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_lst, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, HomeBean.RemenBean bean, int position) {
        holder.setText(R.id.item_goods_lst_title, bean.title);
        x.image().bind((ImageView) holder.itemView.findViewById(R.id.img), bean.image);

        // When price2 is 0 only price is shown. Otherwise the two are joined as a range: price 10
        // and price2 20 give "¥10-20".
        holder.setText(R.id.now_price, "¥" + (bean.price2 == 0 ? bean.price : bean.price + "-" + bean.price2));
        // The old price always shows price alone. setFlags then sets the paint to strike-through
        // so this amount is drawn crossed out.
        holder.setText(R.id.old_price, "¥" + bean.price);
        ((TextView) holder.getView(R.id.old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

}
