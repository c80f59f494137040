/*
 * Reuses the course-card row layout to show ShopBean shops: the shop logo, a masked owner name and
 * a styled child count. The charge tag and time views of that layout are hidden on every bind.
 * Taps go to the CourseCardView.OnItemClickListener given at construction, with the position and a
 * fixed value of 5.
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
import com.elvozo.been.ShopBean;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import org.xutils.x;

import java.util.ArrayList;

public class ShopCourseAdapter extends BaseRecyclerAdapter2<ShopBean> {

    private Context context;
    /**
     * When null, rows get no click handler at all.
     */
    private CourseCardView.OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ShopCourseAdapter(ArrayList<ShopBean> list, Context context, CourseCardView.OnItemClickListener clickListener) {
        super(list);
        this.context = context;
        this.clickListener = clickListener;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_study_course_card_adapter,parent,false));
    }

    public void bindItem(BaseViewHolder baseViewHolder, final int position) {
        // getData() is typed by the generic ShopBean parameter, so no cast is needed here, unlike
        // the raw adapters.
        ShopBean item = getData().get(position);

        x.image().bind((ImageView) baseViewHolder.itemView.findViewById(R.id.course_image), item.logourl, AccountApplication.getInstance().getImageOptions());
        // These two views are hidden on every bind, so a recycled row never shows them.
        baseViewHolder.setVisible(R.id.charge_tag,false);
        baseViewHolder.setVisible(R.id.course_details_time,false);
        // show only the last four characters of the login name
        baseViewHolder.setText(R.id.course_title,"****"+item.loginname.substring(item.loginname.length()-4,item.loginname.length()) + " 的店铺");
        // childrenCount is formatted into shop_child_count. Only the text before the first space
        // is then colored and sized at 11, so a formatted "12 children" styles just "12".
        String str = String.format(context.getString(R.string.shop_child_count),item.childrenCount);
        ((TextView) baseViewHolder.itemView.findViewById(R.id.course_details_people)).setText(
                AppInfoUtils.buildStyledText(str, 0,str.indexOf(" "),
                context.getResources().getColor(R.color.color_fb7e23), 11.0F, false));


        // The listener is checked once at bind time, so a row bound without a listener stays
        // unclickable until it is rebound.
        if (clickListener != null) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Every row of this adapter passes 5 as the third argument, along with its
                        // bind-time position.
                        clickListener.onItemClick(v,position,5);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

}
