package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.SubscribeTeacherModel;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Lists subscribed teachers. Only the first row shows the section title above it.
 */
public class SubscribeTeacherAdapter extends BaseRecyclerAdapter {

    Context context;
    ArrayList<SubscribeTeacherModel> teachers = new ArrayList<>();
    ImageOptions imageOptions;

    public SubscribeTeacherAdapter(List<SubscribeTeacherModel> data, Context context) {
        super(data);
        this.context = context;
        // data must be an ArrayList, or the cast throws.
        teachers = (ArrayList<SubscribeTeacherModel>) data;
        imageOptions = new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.teacher_null).setFailureDrawableId(R.drawable.teacher_null).build();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        SubscribeTeacherViewHolder viewHolder = (SubscribeTeacherViewHolder) holder;
        // Holders are recycled, so every other row must hide the title explicitly. Otherwise a
        // holder last used at position 0 would keep showing it.
        if(position==0){
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.titleView.setVisibility(View.GONE);
        }
        SubscribeTeacherModel teacher = (SubscribeTeacherModel) item;
        viewHolder.nameView.setText(teacher.teacherName);
        x.image().bind(viewHolder.icon,teacher.teacherAvattarUrl,imageOptions);
        viewHolder.descView.setText(teacher.teacherDesc);
        // left_time is a format string, and timeStr fills its placeholder as the remaining-time
        // text.
        String time = String.format(context.getResources().getString(R.string.left_time),teacher.timeStr);
        viewHolder.timeView.setText(time);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        SubscribeTeacherViewHolder viewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_subscribe_teacher, null);
        viewHolder = new SubscribeTeacherViewHolder(view);
        return viewHolder;
    }

    public class SubscribeTeacherViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView nameView;
        TextView descView;
        TextView timeView;
        View titleView;

        public SubscribeTeacherViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.teacher_icon);
            nameView = (TextView) itemView.findViewById(R.id.teacher_name);
            descView = (TextView) itemView.findViewById(R.id.teacher_desc);
            timeView = (TextView) itemView.findViewById(R.id.order_time);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
