package com.elvozo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.MainItemModel;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.x;

/**
 * Live and playback lessons on the live card row, labelled by liveStatus: 0 not started, 1 live,
 * 2 replay.
 */
public class FocusAdapter extends BaseRecyclerAdapter<MainItemModel> {

    private Context context;
    /**
     * The server's time of the list, "yyyy-MM-dd HH:mm:ss". Lessons on that day show only their
     * hours; others show their full start and end.
     */
    private String systemTime;

    public FocusAdapter(List<MainItemModel> data, Context context) {
        super(data);
        this.context = context;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.itemliving_broadcast_card, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        MainItemModel model = (MainItemModel) item;
        holder.setText(R.id.course_name, model.title);
        holder.setText(R.id.course_price, model.price == null || model.price.isEmpty() ? "" : "￥" + model.price);
        holder.setText(R.id.techer_name, String.format(context.getString(R.string.course_teacher), model.teacher == null ? "" : model.teacher));
        holder.setText(R.id.time, isOnServerDay(model)
                ? model.liveStartTime + " 至 " + model.liveEndTime
                : model.starttime + " 至 " + model.endtime);
        holder.setVisible(R.id.limit_people, model.limit != null && !model.limit.isEmpty());
        if (model.limit != null && !model.limit.isEmpty()) {
            holder.setText(R.id.limit_people, String.format(context.getString(R.string.course_limit_people), model.limit));
        }
        holder.setVisible(R.id.left_people, false);
        x.image().bind((ImageView) holder.getView(R.id.teach_icon), model.image, AccountApplication.getInstance().getImageOptions());
        switch (model.liveStatus) {
            case 1:
                holder.setText(R.id.order_button, "直播中");
                holder.setTextColor(R.id.order_button, Color.WHITE);
                holder.getView(R.id.order_button).setBackgroundResource(R.drawable.button_broadcasting);
                break;
            case 2:
                holder.setText(R.id.order_button, "回放");
                holder.setTextColor(R.id.order_button, context.getResources().getColor(R.color.color_fb7e23));
                holder.getView(R.id.order_button).setBackgroundResource(R.drawable.button_order);
                break;
            default:
                holder.setText(R.id.order_button, "未开课");
                holder.setTextColor(R.id.order_button, context.getResources().getColor(R.color.color_fb7e23));
                holder.getView(R.id.order_button).setBackgroundResource(R.drawable.button_order);
                break;
        }
    }

    private boolean isOnServerDay(MainItemModel model) {
        return systemTime != null && systemTime.length() >= 10 && model.starttime != null
                && model.starttime.startsWith(systemTime.substring(0, 10));
    }
}
