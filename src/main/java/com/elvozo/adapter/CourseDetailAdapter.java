/*
 * Lists a course's lessons in a RecyclerView, overriding onBindViewHolder and onCreateViewHolder
 * directly on BaseRecyclerAdapter2. Each row's title color, status label, status color and icon
 * follow the lesson's playstatus string. A tap on the row layout is passed to onItemClickListener
 * with the lesson and its position.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.been.StudyCourseBean;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

/**
 * 课程课节列表
 */
public class CourseDetailAdapter extends BaseRecyclerAdapter2<StudyCourseBean.ClassesBean> {
    Context context;

    public CourseDetailAdapter(List<StudyCourseBean.ClassesBean> data, Context context) {
        super(data);
        this.context = context;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        bindClass((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public BaseViewHolder createItemView(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.class_detail_item, parent, false));
    }

    public void bindClass(final BaseViewHolder holder, final int position) {
        final StudyCourseBean.ClassesBean item = getData().get(position);
        // playstatus must not be null, because a switch on a null String throws
        // NullPointerException.
        String playStutas = getData().get(position).playstatus;
        // "1" marks a finished lesson with grey text and the play1 icon, and "2" marks the lesson
        // now playing with orange text and play2. Any other value uses the grey colors and play1
        // with an empty label.
        switch (playStutas) {
            case "1":
                holder.setTextColor(R.id.title, context.getResources().getColor(R.color.color_888888));
                holder.setTextColor(R.id.play_status, context.getResources().getColor(R.color.color_text_666666));
                holder.setText(R.id.play_status, "已学完");
                holder.setImageResource(R.id.vd_play_stutas_img, R.mipmap.play1);
                break;
            case "2":
                holder.setTextColor(R.id.title, context.getResources().getColor(R.color.color_ff7e00));
                holder.setTextColor(R.id.play_status, context.getResources().getColor(R.color.color_fb7e23));
                holder.setText(R.id.play_status, "正在播放");
                holder.setImageResource(R.id.vd_play_stutas_img, R.mipmap.play2);
                break;
            default:
                holder.setTextColor(R.id.title, context.getResources().getColor(R.color.color_888888));
                holder.setTextColor(R.id.play_status, context.getResources().getColor(R.color.color_text_666666));
                holder.setText(R.id.play_status, "");
                holder.setImageResource(R.id.vd_play_stutas_img, R.mipmap.play1);
                break;
        }
        // The title is set after the switch, which only chose its color.
        holder.setText(R.id.title, item.title);
        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored. The lesson is read from getData again at
                // click time, so the position captured at bind time must still index the same
                // list.
                if (onItemClickListener != null) {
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
