/*
 * Lists learning records grouped by node type, with a header row at the start of each run of equal
 * types. The base adapter passes each LearnRecordModel into bindItem. bindHolder chooses the
 * header text from nodetype, decides header visibility by comparing with the previous row, and
 * fills title, student and chapter counts. It also loads the picture with image options built once
 * in the constructor and shows a split line under every row but the last.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.LearnRecordModel;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.List;

import org.xutils.image.ImageOptions;

public class LearnRecordAdapter extends BaseRecyclerAdapter {

    Context context;
    /**
     * This field is built by initImageOptions during construction and shared by every bind, so the
     * options are not rebuilt per row.
     */
    private ImageOptions imageOptions;


    public LearnRecordAdapter(List<LearnRecordModel> mDatas, Context context) {
        super(mDatas);
        this.context = context;
        initImageOptions();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object model, int position) {
        bindHolder((BaseViewHolder) holder, (LearnRecordModel) model, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    /**
     * 创建ViewHolder
     */
    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_learn_record, parent, false);
        return new BaseViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, final LearnRecordModel model, final int position) {

        // nodetype must be an integer string, or Integer.valueOf throws NumberFormatException.
        // Only 3, 7 and 9 set header text. Any other value leaves whatever text the recycled
        // holder last showed.
        switch (Integer.valueOf(model.nodetype)) {
            case 3:
                holder.setText(R.id.record_title_tv, context.getResources().getString(R.string.class_video));
                break;
            case 7:
                holder.setText(R.id.record_title_tv, context.getResources().getString(R.string.class_live));
                break;
            case 9:
                holder.setText(R.id.record_title_tv, context.getResources().getString(R.string.class_package));
                break;
            default:
                break;
        }
        // A header shows on the first row and wherever nodetype differs from the row above. For
        // nodetypes [3, 3, 7], headers appear on rows 0 and 2. Because each row depends on its
        // predecessor, the row after an inserted or removed item needs rebinding too.
        if (position==0){
            holder.itemView.findViewById(R.id.record_title_ll).setVisibility(View.VISIBLE);
        }else if (model.nodetype.equals(((LearnRecordModel) getData().get(position - 1)).nodetype)){
            holder.itemView.findViewById(R.id.record_title_ll).setVisibility(View.GONE);
        }else {
            holder.itemView.findViewById(R.id.record_title_ll).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.record_name_tv, model.title);
        holder.setText(R.id.record_chap_name_tv, model.summary);

        // The summary is written but the view is made INVISIBLE rather than GONE, so it still
        // takes up its space in the layout.
        holder.getView(R.id.record_chap_name_tv).setVisibility(View.INVISIBLE);

        // A null stucount or classcount hides the matching line. Missing counts are checked only
        // for null, not for empty text.
        holder.getView(R.id.record_stu_num_tv).setVisibility(model.stucount == null ? View.GONE : View.VISIBLE);
        holder.getView(R.id.record_chap_num_tv).setVisibility(model.classcount == null ? View.GONE : View.VISIBLE);

        ((RelativeLayout.LayoutParams) holder.getView(R.id.record_chap_num_tv).getLayoutParams()).leftMargin = model.stucount == null ? 0
                : context.getResources().getDimensionPixelSize(R.dimen.dp10);

        // As in the course cards, the formatted string is styled from 0 to its first space. A null
        // stucount is formatted as the text "null", but that view is already GONE.
        String sPeopleDetail = String.format(context.getString(R.string.teacher_or_institution_student), model.stucount);
        CharSequence spPeopleDetail = AppInfoUtils.buildStyledText(sPeopleDetail, 0, sPeopleDetail.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11, false);
        ((TextView) holder.itemView.findViewById(R.id.record_stu_num_tv)).setText(spPeopleDetail);

        String sTimeDetail = String.format(context.getString(R.string.course_time_details), model.classcount);
        CharSequence spTimeDetail = AppInfoUtils.buildStyledText(sTimeDetail, 0, sTimeDetail.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11, false);
        ((TextView) holder.itemView.findViewById(R.id.record_chap_num_tv)).setText(spTimeDetail);

        x.image().bind((ImageView) holder.itemView.findViewById(R.id.record_pic_iv), model.image, imageOptions);

        // the last row has no split line below it
        if (position < getData().size() - 1) {
            holder.itemView.findViewById(R.id.split_Line).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.split_Line).setVisibility(View.GONE);
        }

    }

    /**
     * Turns cropping off and enables the memory cache. This is called from the constructor, so
     * imageOptions is set before any bind.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setCrop(false)
                .setUseMemCache(true)
                .build();
    }

}
