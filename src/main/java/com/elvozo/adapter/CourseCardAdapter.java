/*
 * Shows recommended course cards from HomeBean.RemenBean entries in item_course_card rows.
 * onCreateViewHolder and onBindViewHolder forward to createCourseCardHolder and bindCourseCard.
 * bindCourseCard loads the cover image, shows or hides the charge tag based on the price, sets the
 * title and hides the time and people details. When a CourseCardView.OnItemClickListener is
 * supplied, tapping a row reports its position together with the constant 5.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.been.HomeBean;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.ArrayList;

import org.xutils.x;

public class CourseCardAdapter extends BaseRecyclerAdapter2<HomeBean.RemenBean> {

    private Context context;
    /**
     * May be null, in which case bindCourseCard attaches no row click handler.
     */
    private CourseCardView.OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // The second argument is the adapter position supplied by RecyclerView, passed on as the
        // row index.
        bindCourseCard((BaseViewHolder) holder, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseCardHolder(parent, viewType);
    }

    public CourseCardAdapter(ArrayList<HomeBean.RemenBean> lst, Context context, CourseCardView.OnItemClickListener clickListener) {
        super(lst);
        this.context = context;
        this.clickListener = clickListener;
    }

    public BaseViewHolder createCourseCardHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_card, parent, false));
    }

    public void bindCourseCard(BaseViewHolder holder, final int position) {
        HomeBean.RemenBean courseModel = getData().get(position);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.course_image);
        x.image().bind(imageView, courseModel.image, AccountApplication.getInstance().getImageOptions());
        // price is turned into text with + "" before both checks, so the blank test and
        // Integer.parseInt both work on its string form. For example, 0 or -1 hides the charge tag
        // and 30 shows it.
        if (StringUtils.isNullOrEmpty(courseModel.price + "") || (Integer.parseInt(courseModel.price + "") <= 0)) {
            holder.setVisible(R.id.charge_tag, false);
        } else {
            holder.setVisible(R.id.charge_tag, true);
        }
        holder.setText(R.id.course_title, courseModel.title);
        // The time and people detail views are hidden on every bind for this card type.
        holder.setVisible(R.id.course_details_time, false);
        holder.setVisible(R.id.course_details_people, false);
        if (clickListener != null) {
            // The handler captures position at bind time and passes it with the constant 5 as the
            // third argument.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position, 5);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }
}
