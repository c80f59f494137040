/*
 * Fills a list of students from placeholder data created inside the adapter, not from a list given
 * by the caller. The constructor builds 20 identical StudentItem entries with a fixed head image,
 * name and subject. Each StudentViewHolder looks up its three views once at creation, and
 * bindHolder copies one entry's values into them by position.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;

import java.util.ArrayList;

public class MineStudentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Private and only filled in the constructor, so getItemCount always returns 20 for this class
     * as shown.
     */
    private ArrayList<StudentItem> items = new ArrayList<>();

    /**
     * A plain data holder; it is an inner class, so each instance is tied to an adapter instance.
     */
    public class StudentItem {
        int imageRes;
        String name;
        String content;
    }

    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView nameView;
        TextView contentView;

        /**
         * The views are found once here and kept in fields, so binding does no findViewById
         * lookups.
         */
        public StudentViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.head);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }

    public MineStudentAdapter(Context context) {
        this.context = context;

        // Every entry gets the same values, so all 20 rows look alike.
        for (int i = 0; i < 20; i++) {
            StudentItem item = new StudentItem();
            item.imageRes = R.mipmap.student;
            item.name = "张三";
            item.content = "会计学原理";
            items.add(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建ViewHolder
     */
    public StudentViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_studnet, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StudentViewHolder) holder, position);
    }

    /**
     * 数据绑定
     */
    public void bindHolder(final StudentViewHolder holder, int position) {
        StudentItem item = items.get(position);
        holder.headView.setImageResource(item.imageRes);
        holder.nameView.setText(item.name);
        holder.contentView.setText(item.content);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
