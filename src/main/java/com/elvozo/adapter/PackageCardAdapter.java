/*
 * Shows course-package cards from a list of MainItemModel kept by the base adapter, reusing the
 * course-card fields with a different layout. bindHolder looks the model up by position in
 * getData(). It loads the image with the application's shared options, toggles the charge tag from
 * the price, and shows the title, the summary text and the student-count line, while the
 * chapter-count line stays hidden. A listener given at construction receives the view, the bound
 * position and the value 9 on each item click.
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
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.MainItemModel;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.ArrayList;

public class PackageCardAdapter extends BaseRecyclerAdapter2{
    Context context;
    private CourseCardView.OnItemClickListener listener;

    public PackageCardAdapter(ArrayList<MainItemModel> items, Context context, CourseCardView.OnItemClickListener listener) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_package_card, parent, false);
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
        MainItemModel item = (MainItemModel) getData().get(position);
        x.image().bind((ImageView) holder.itemView.findViewById(R.id.course_image),
                item.image, AccountApplication.getInstance().getImageOptions());
        // The tag is hidden for a null or empty price or a value of zero or less; "0" hides it and
        // "120" shows it. Integer.valueOf needs an integer string and throws NumberFormatException
        // on anything else, such as "12.5".
        if (StringUtils.isNullOrEmpty(item.price) || Integer.valueOf(item.price) <= 0) {
            holder.setVisible(R.id.charge_tag,false);
        } else {
            holder.setVisible(R.id.charge_tag,true);
        }

        // The introduction is made visible on every bind, so it shows even when summary is empty.
        holder.setVisible(R.id.course_introduce, true);
        holder.setText(R.id.course_title, item.title);
        // 学生人数
        String sPeopleDetail = String.format(context.getString(R.string.course_people_details), item.stucount);
        // The student line is styled from index 0 to the first space, as in the course cards.
        // Unlike there, its visibility is never changed, so it shows even when stucount is empty.
        CharSequence spPeopleDetail = AppInfoUtils.buildStyledText(sPeopleDetail, 0, sPeopleDetail.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11, false);
        ((TextView) holder.itemView.findViewById(R.id.course_details_people)).setText(spPeopleDetail);
        // 章节数量
        holder.setVisible(R.id.course_details_time, false);
        holder.setText(R.id.course_introduce, item.summary);

        // 点击条目监听
        if (listener != null) {
            // The listener is fixed at construction; a null listener means no click handler is
            // ever attached.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 9 here is the value CourseCardAdapter2 and HomeHorizontalAdapter pass as
                    // 5. position is the one captured at bind time.
                    listener.onItemClick(v, position, 9);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the base list, matching the range bindHolder indexes.
        return getData().size();
    }
}
