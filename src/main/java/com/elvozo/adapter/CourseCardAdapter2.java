/*
 * Shows course cards in a RecyclerView from a list of MainItemModel held by the base adapter.
 * createHolder inflates item_course_card, and bindHolder looks the model up by position in
 * getData(). It loads the image through the xUtils image loader using the application's shared
 * image options, toggles a charge tag from the price, and fills the title and the student-count
 * and chapter-count lines. When a listener is given at construction, tapping a card reports the
 * view, its bound position and the value 5.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class CourseCardAdapter2 extends BaseRecyclerAdapter2 {
    private Context context;
    private CourseCardView.OnItemClickListener listener;

    public CourseCardAdapter2(ArrayList<MainItemModel> items, Context context, CourseCardView.OnItemClickListener listener) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_card, parent, false);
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
        // The list given to the constructor must hold MainItemModel objects, or this cast throws.
        MainItemModel item = (MainItemModel) getData().get(position);
        x.image().bind((ImageView) holder.itemView.findViewById(R.id.course_image),
                item.image, AccountApplication.getInstance().getImageOptions());
        // The tag is hidden when price is null or empty, or parses to zero or less: "0" or "-5"
        // hide it, while "99" shows it. Any other price must be a plain integer string, because
        // parseInt throws NumberFormatException on text such as "9.9".
        if (StringUtils.isNullOrEmpty(item.price) || Integer.parseInt(item.price) <= 0) {
            holder.setVisible(R.id.charge_tag,false);
        } else {
            holder.setVisible(R.id.charge_tag,true);
        }
        // 课程标题
        holder.setText(R.id.course_title, item.title);
        // 学生人数
        String sPeopleDetail = String.format(context.getString(R.string.course_people_details), item.stucount);
        // buildStyledText receives the range from index 0 to the first space of the formatted
        // line, colour color_fb7e23 and size 11. If the line has no space, indexOf returns -1 and
        // that is what is passed on.
        CharSequence spPeopleDetail = AppInfoUtils.buildStyledText(sPeopleDetail, 0, sPeopleDetail.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11, false);
        ((TextView) holder.itemView.findViewById(R.id.course_details_people)).setText(spPeopleDetail);
        // Visibility is set in both branches because holders are recycled; a reused card would
        // otherwise keep the previous card's state. An empty stucount still gets its text set, but
        // the whole line is then gone.
        if (TextUtils.isEmpty(item.stucount)) {
            ((TextView) holder.itemView.findViewById(R.id.course_details_people)).setVisibility(View.GONE);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.course_details_people)).setVisibility(View.VISIBLE);
        }
        // 章节数量
        String sTimeDetail = String.format(context.getString(R.string.course_time_details), item.classcount);
        CharSequence spTimeDetail = AppInfoUtils.buildStyledText(sTimeDetail, 0, sTimeDetail.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11, false);
        ((TextView) holder.itemView.findViewById(R.id.course_details_time)).setText(spTimeDetail);

        // 点击条目监听
        if (listener != null) {
            // position is final and captured when the row is bound, so a click reports the
            // position from the last bind rather than a fresh adapter position.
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
       // The row count is read from the base list on each call, so it follows any change to that
       // list.
       return getData().size();
    }

}
