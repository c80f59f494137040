/*
 * Binds course cards in a RecyclerView. Each row shows a cover, a title, an optional price, a time
 * range, a teacher or lesson-count line, seat counts and a status button. onBindViewHolder hands
 * each position to onBindCourseCardViewHolder, which sets texts and visibility from the
 * MainItemModel at that position and from the adapter's display flags. The row's liveStatus
 * chooses the button's text and style and the code passed to the shared click listener.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountApplication;
import com.elvozo.modle.MainItemModel;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.CourseCardView;
import com.qian.re.android_base.viewmapping.ViewMapping;

import org.xutils.x;

import java.util.ArrayList;

public class CourseCardAdapter3 extends RecyclerView.Adapter<CourseCardAdapter3.CourseCardViewHolder> {
    Context context;
    private ArrayList<MainItemModel> items = new ArrayList<>();
    /**
     * May be null, in which case no row gets a click listener.
     */
    private CourseCardView.OnItemClickListener clickListener;
    /**
     * Flags read on every bind: showTime hides the whole time row, showPrice hides the price even
     * when one is set, and showPracticeRate adds a completion line to the limit text.
     */
    private boolean showCourseDetail = true;
    private boolean showTime = true;
    private boolean showPracticeRate = false;
    private boolean showPrice = true;

    /**
     * The context is used for inflation, string formats and colors; the listener receives the
     * tapped view, the position and a status code.
     */
    public CourseCardAdapter3(Context context, CourseCardView.OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public ArrayList<MainItemModel> getItems() {
        return items;
    }

    /**
     * Clears the current list in place and then keeps a reference to the passed list itself, so
     * later changes the caller makes to it show up here. No change notification is sent, so the
     * caller must refresh the view.
     */
    public void setItems(ArrayList<MainItemModel> items) {
        this.items.clear();
        this.items = items;
    }


    @Override
    public CourseCardAdapter3.CourseCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new CourseCardAdapter3.CourseCardViewHolder(LayoutInflater.from(context).inflate(R.layout.itemliving_broadcast_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseCardAdapter3.CourseCardViewHolder holder, int position) {
        this.onBindCourseCardViewHolder(holder, position);
    }

    /**
     * Each view is looked up once when the holder is created, so binding only has to set values.
     */
    public class CourseCardViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;//封面图片
        TextView teacherName;//老师名字
        TextView courseName;//课程名字
        TextView coursePrice;//课程价格
        TextView time;//直播时间
        TextView limitPeople;//限定人数
        TextView leftPeople;//剩余人数
        @ViewMapping(R.id.order_button)
        TextView mOrderButton;//立即预约
        LinearLayout timeLayout;

        public CourseCardViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.teach_icon);//封面图片
            teacherName = (TextView) itemView.findViewById(R.id.techer_name);//老师名字
            courseName = (TextView) itemView.findViewById(R.id.course_name);//课程名字
            coursePrice = (TextView) itemView.findViewById(R.id.course_price);//课程价格
            time = (TextView) itemView.findViewById(R.id.time);//直播时间
            limitPeople = (TextView) itemView.findViewById(R.id.limit_people);//限定人数
            leftPeople = (TextView) itemView.findViewById(R.id.left_people);//剩余人数
            mOrderButton = (TextView) itemView.findViewById(R.id.order_button);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.time_layout);
        }
    }

    //绑定课程卡片视图
    public void onBindCourseCardViewHolder(CourseCardViewHolder holder, final int position) {


        // position is final because the click listeners created below read it later.
        MainItemModel model = items.get(position);
        holder.courseName.setText(model.title);

        // A null or empty price hides the price field; otherwise it is shown with a ￥ prefix, so
        // 99 becomes ￥99.
        if (!StringUtils.isNullOrEmpty(model.price)) {
            holder.coursePrice.setVisibility(View.VISIBLE);
            holder.coursePrice.setText("￥" + model.price);
        } else {
            holder.coursePrice.setVisibility(View.GONE);

        }
        // Loads model.image into the cover through xUtils with the application's image options.
        x.image().bind(holder.cover, model.image, AccountApplication.getInstance().getImageOptions());
        if (!showTime) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            // If liveStartTime and liveEndTime are both 00:00, the row shows starttime 至 endtime;
            // otherwise it shows liveStartTime 至 liveEndTime.
            if ("00:00".equals(model.liveStartTime) && "00:00".equals(model.liveEndTime)) {
                holder.time.setText(model.starttime + " 至 " + model.endtime);
            } else {
                holder.time.setText(model.liveStartTime + " 至 " + model.liveEndTime);
            }
        }
        if (showPracticeRate) {
            holder.limitPeople.setVisibility(View.VISIBLE);
            int practiceRatePercent = 4;
            String temp = String.format(context.getString(R.string.practice_questions_arrive), practiceRatePercent) + "%";
            // buildStyledText gets the range from the first space to the end of the text, the
            // orange color and size 11.
            Spanned limitText = AppInfoUtils.buildStyledText(temp, temp.indexOf(" "), temp.length(), context.getResources().getColor(R.color.color_fb7e23), 11, false);
            holder.limitPeople.setText(limitText);
        }
        if (!showPrice) {
            holder.coursePrice.setVisibility(View.GONE);
        }

        // A non-empty classcount puts the lesson count in the teacher line; otherwise the
        // teacher's name fills it.
        if (!StringUtils.isNullOrEmpty(model.classcount)) {
            String temp = String.format(context.getString(R.string.course_count), model.classcount);
            Spanned countText = AppInfoUtils.buildStyledText(temp, temp.indexOf(" "), temp.length(), context.getResources().getColor(R.color.color_fb7e23), 11, false);
            holder.teacherName.setText(countText);

        } else {

            String temp = String.format(context.getString(R.string.course_teacher), model.teacher);
            Spanned teacherText = AppInfoUtils.buildStyledText(temp, temp.indexOf(" "), temp.length(), context.getResources().getColor(R.color.color_fb7e23), 11, false);
            holder.teacherName.setText(teacherText);
        }
        // The third argument to onItemClick tells the listener which state was tapped: 1 for
        // status 0, 0 for status 1, 4 for status 2. Any other status sets no new click listener on
        // this bind.
        switch (model.liveStatus) {
            case 0:
                holder.mOrderButton.setBackgroundResource(R.drawable.button_order);
                holder.mOrderButton.setText("未开课");
                holder.mOrderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                if (clickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(v, position, 1);
                        }
                    });

                }
                if (!StringUtils.isNullOrEmpty(model.stucount) && !StringUtils.isNullOrEmpty(model.limit)) {
                    holder.leftPeople.setVisibility(View.VISIBLE);
                    // Seats left is limit minus stucount, both parsed as integers, so both must
                    // hold whole-number text: a limit of 30 with 12 students shows 18.
                    String temp = String.format(context.getString(R.string.course_left_people), (Integer.parseInt(model.limit) - Integer.parseInt(model.stucount)));
                    Spanned leftText = AppInfoUtils.buildStyledText(temp, temp.indexOf(" "), temp.length(), context.getResources().getColor(R.color.color_fb7e23), 11, false);
                    holder.leftPeople.setText(leftText);
                }
                // Status 0 cards show the seat limit whenever limit is set.
                if (!StringUtils.isNullOrEmpty(model.limit)) {
                    holder.limitPeople.setVisibility(View.VISIBLE);
                    String temp = String.format(context.getString(R.string.course_limit_people), model.limit);
                    Spanned limitText = AppInfoUtils.buildStyledText(temp, temp.indexOf(" "), temp.length(), context.getResources().getColor(R.color.color_fb7e23), 11, false);
                    holder.limitPeople.setText(limitText);
                }
                break;
            case 1:
                holder.mOrderButton.setBackgroundResource(R.drawable.button_broadcasting);
                holder.mOrderButton.setText("直播中");
                holder.mOrderButton.setTextColor(Color.WHITE);
                if (clickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(v, position, 0);
                        }
                    });

                }
                // Status 1 cards hide the limit line but still show seats left when both counts
                // are present.
                holder.limitPeople.setVisibility(View.GONE);
                if (!StringUtils.isNullOrEmpty(model.stucount) && !StringUtils.isNullOrEmpty(model.limit)) {
                    holder.leftPeople.setVisibility(View.VISIBLE);
                    String temp = String.format(context.getString(R.string.course_left_people), (Integer.parseInt(model.limit) - Integer.parseInt(model.stucount)));
                    Spanned leftText = AppInfoUtils.buildStyledText(temp, temp.indexOf(" "), temp.length(), context.getResources().getColor(R.color.color_fb7e23), 11, false);
                    holder.leftPeople.setText(leftText);
                }
                break;
            case 2:
                holder.mOrderButton.setBackgroundResource(R.drawable.button_order);
                holder.mOrderButton.setText("回放");
                holder.mOrderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                if (clickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(v, position, 4);
                        }
                    });

                }
                // Status 2 cards use the limit line for an attendance percentage and hide seats
                // left: 12 students against a limit of 30 gives 12 / 30 * 100 = 40.
                if (!StringUtils.isNullOrEmpty(model.stucount) && !StringUtils.isNullOrEmpty(model.limit)) {
                    holder.limitPeople.setVisibility(View.VISIBLE);
                    holder.leftPeople.setVisibility(View.GONE);
                    float practiceRatePercent = Float.parseFloat(model.stucount) / Float.parseFloat(model.limit) * 100;
                    String temp = String.format(context.getString(R.string.practice_questions_arrive), practiceRatePercent) + "%";
                    Spanned limitText = AppInfoUtils.buildStyledText(temp, temp.indexOf(" "), temp.length(), context.getResources().getColor(R.color.color_fb7e23), 11, false);
                    holder.limitPeople.setText(limitText);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Counts the list last passed to setItems, or the initial empty list.
        return items.size();
    }
}
