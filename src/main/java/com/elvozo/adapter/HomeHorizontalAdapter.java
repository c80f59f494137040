/*
 * Lays out a row of home entries, each with a name and a local drawable resource, from a list of
 * HomeHorizontalBean. createHolder inflates item_home_horizontal, and bindHolder reads the bean by
 * position from the base list getData(). If a listener was passed in, a click on the whole item
 * reports the view, the bound position and the value 5.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.been.HomeHorizontalBean;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.ArrayList;

public class HomeHorizontalAdapter extends BaseRecyclerAdapter2 {
    private Context context;
    private CourseCardView.OnItemClickListener listener;

    public HomeHorizontalAdapter(ArrayList<HomeHorizontalBean> items, Context context, CourseCardView.OnItemClickListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    /**
     * 创建ViewHolder
     */
    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_horizontal, parent, false);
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


        HomeHorizontalBean item = (HomeHorizontalBean) getData().get(position);
        holder.setText(R.id.item_home_horizontal_text, item.name);
        // imageId is used directly as a drawable resource id, so no image loader is involved here,
        // unlike the other card adapters.
        holder.setImageResource(R.id.item_home_horizontal_image, item.imageId);

        // 点击条目监听
        if (listener != null) {
            // The listener is fixed at construction. When it is null, no click handler is ever
            // attached and rows do not react to taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, 5);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the base list, so it matches what bindHolder can index.
        return getData().size();
    }
}
