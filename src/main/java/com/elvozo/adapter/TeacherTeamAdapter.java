/*
 * Shows teacher team entries as item_teacher_team rows, each with a level, a title, a styled
 * student count and a logo. The constructor builds the ImageOptions that every row uses.
 * onCreateViewHolder and onBindViewHolder forward to createTeamHolder and bindTeam, and
 * getItemCount reports getData().size(). When a click listener is supplied, tapping a row reports
 * its position with the constant 7.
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
import com.elvozo.modle.TeacherTeamItemModel;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter2;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TeacherTeamAdapter extends BaseRecyclerAdapter2<TeacherTeamItemModel> {


    /**
     * Stretches the logo to the view bounds with FIT_XY and no crop. It uses course_null as the
     * placeholder for both loading and failure, with the memory cache turned on.
     */
    ImageOptions imageOptions;
    Context context;
    /**
     * May be null, in which case bindTeam attaches no row click handler.
     */
    private CourseCardView.OnItemClickListener clickListener;

    public TeacherTeamAdapter(List<TeacherTeamItemModel> data, Context context, CourseCardView.OnItemClickListener clickListener) {
        super(data);
        this.context = context;
        this.clickListener = clickListener;
        imageOptions = new ImageOptions
                .Builder()
                .setCrop(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.course_null)
                .setFailureDrawableId(R.drawable.course_null)
                .setUseMemCache(true)
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int viewType) {
        // RecyclerView passes the adapter position as the second argument, so viewType here holds
        // the row index.
        bindTeam((BaseViewHolder) holder, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeamHolder(parent, viewType);
    }

    public BaseViewHolder createTeamHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_team, parent, false));
    }

    public void bindTeam(BaseViewHolder holder, final int position) {
        TeacherTeamItemModel model = getData().get(position);
        // The course_introduce view shows the model's level, not a description.
        holder.setText(R.id.course_introduce, model.level);
        //课程学习人数
        if (TextUtils.isEmpty(model.stucount)) {
            // Writes "0" back into the model, so the shared list itself is changed and later binds
            // of this entry find "0" already set.
            model.stucount = "0";
        }
        TextView stuCountText = (TextView) holder.itemView.findViewById(R.id.course_details_people);
        String countText = model.stucount + " 学生";
        // The span ends at the first space, which for a count with no spaces is the one appended
        // above. For example, "15" colours characters 0 to 2 at size 11.
        stuCountText.setText(AppInfoUtils.buildStyledText(countText, 0, countText.indexOf(" "), context.getResources().getColor(R.color.color_fb7e23), 11, false));
        holder.setText(R.id.course_title,model.title);
        ImageView imageView =  (ImageView) holder.itemView.findViewById(R.id.course_image);
        x.image().bind(imageView, model.logo, imageOptions);
        if (clickListener != null) {
            // The handler captures position at bind time and reports it with the constant 7.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position, 7);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }
}
